/*
 * Robolectric tests of the background picker screens. They run against a CatalogServer that serves
 * a temporary folder of generated PNGs. Before each test the catalog holds City with one image and
 * Nature with two images of opposite aspect ratios, and BGS gets that server's URL with previews
 * switched on. The tests drive the screens from categories through browsing and preview, and back
 * to MainActivity. They wait with Screens.waitUntil for network work that completes on other
 * threads and posts back to the main looper.
 */
package com.quareto.backgroundsystem;

import static com.talsaria.remover.Screens.giveBack;
import static com.talsaria.remover.Screens.next;
import static com.talsaria.remover.Screens.png;
import static com.talsaria.remover.Screens.tap;
import static com.talsaria.remover.Screens.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.quareto.catalog.CatalogServer;
import com.talsaria.remover.MainActivity;
import com.talsaria.remover.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class BackgroundPickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CatalogServer server;
    private File catalog;

    @Before
    public void serveCatalog() throws Exception {
        catalog = folder.newFolder("catalog");
        // The tests expect each subfolder to appear as a category. Nature gets one landscape image
        // (64 x 40) and one portrait image (40 x 64), so cell heights and ratios differ between
        // them.
        png(new File(catalog, "City"), "street.png", 60, 60, 0xFF616161);
        png(new File(catalog, "Nature"), "forest.png", 64, 40, 0xFF2E7D32);
        png(new File(catalog, "Nature"), "lake.png", 40, 64, 0xFF1565C0);
        server = new CatalogServer(catalog);
        BGS.setUrl(server.getUrl());
        // With previews on, a tap in the browse grid opens DisplayImageActivity instead of
        // returning at once. Running this before each test undoes
        // withoutPreviewATapReturnsTheLargeUrlAtOnce.
        BGS.setPreview(true);
    }

    @After
    public void stopCatalog() {
        server.stop();
    }

    private CategoriesActivity categories() throws InterruptedException {
        Intent intent = new Intent().putExtra("packageName", "com.talsaria.remover");
        CategoriesActivity activity = Robolectric.buildActivity(CategoriesActivity.class, intent).setup().get();
        // The progress bar hides once the catalog answer or its error has been handled, so the
        // list or error text can be read after this.
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    private ActivityController<BrowseBackgroundsActivity> browsing(String category) throws InterruptedException {
        Intent intent = new Intent().putExtra("DisplayCategoryName", category).putExtra("packageName", "p");
        ActivityController<BrowseBackgroundsActivity> controller = Robolectric.buildActivity(BrowseBackgroundsActivity.class, intent).setup();
        // Same wait as in categories(). The controller is returned so a test can later destroy the
        // screen.
        waitUntil(() -> controller.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return controller;
    }

    private BrowseBackgroundsActivity browse(String category) throws InterruptedException {
        return browsing(category).get();
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads. Tests use this to check that loading
        // another page reuses the request queue and that destroying the screen stops the queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesShowNameThumbnailAndSquareCells() throws Exception {
        CategoriesActivity activity = categories();
        RecyclerView list = activity.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is Nature, the second of the two folders. Cells are laid out after the
        // adapter fills, hence the wait.
        waitUntil(() -> list.getLayoutManager().findViewByPosition(1) != null);
        View cell = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Nature", ((TextView) cell.findViewById(R.id.textView)).getText().toString());
        // A square cell is half the screen width less 2 dp. For example, a 320 px wide screen at
        // density 1 gives 160 - 2 = 158 px on each side.
        int side = Utils.getScreenWidth() / 2 - Utils.dpToPx(activity, 2);
        assertEquals(side, cell.getLayoutParams().width);
        assertEquals(side, cell.getLayoutParams().height);
        ImageView thumb = cell.findViewById(R.id.imageView);
        // The thumbnail downloads separately, after the cell exists.
        waitUntil(() -> thumb.getDrawable() != null);
    }

    @Test
    public void failedOrMalformedCatalogAnswersShowTheError() throws Exception {
        // Pointing the catalog URL at the files path makes the catalog request fail with a client
        // error, shown as that error's class name.
        BGS.setUrl(server.getUrl().replace("catalog?id=", "files/"));
        assertEquals("Error ClientError. Please try again", text(categories(), R.id.textView));
        // A file named after the package makes the server answer with this JSON. Its empty rows
        // array leads to a NullPointerException, which the screen reports by class name.
        try (FileWriter writer = new FileWriter(new File(catalog, "com.talsaria.remover"))) {
            writer.write("{\"rows\":[]}");
        }
        assertEquals("Error NullPointerException. Please try again", text(categories(), R.id.textView));
        BGS.setUrl(server.getUrl());
        // A category with no folder behind it also gets a client error.
        assertEquals("Error ClientError. Please try again", text(browse("Desert"), R.id.textView));
    }

    @Test
    public void browsingShowsHeaderAndCellsSizedByTheImageRatio() throws Exception {
        BrowseBackgroundsActivity activity = browse("Nature");
        assertEquals("Nature", text(activity, R.id.header_text));
        assertEquals(2, activity.recyclerView.getAdapter().getItemCount());
        waitUntil(() -> activity.recyclerView.getLayoutManager().findViewByPosition(1) != null);
        View lake = activity.recyclerView.getLayoutManager().findViewByPosition(1);
        int width = Utils.getScreenWidth() / 2 - Utils.dpToPx(activity, 2);
        assertEquals(width, lake.getLayoutParams().width);
        // Height follows the image's height-to-width ratio. lake is 40 x 64, so a 158 px wide cell
        // gets (int)(158 * 64 / 40) = 252 px.
        assertEquals((int) (width * 64f / 40f), lake.getLayoutParams().height);
    }

    @Test
    public void nextPageLoadsAtTheBottomUpToTheLastPage() throws Exception {
        for (int i = 0; i < 151; i++) {
            // 151 images fill one page of 150 plus a second page of 1, so maxPage is expected to
            // be 2.
            png(new File(catalog, "Many"), String.format("%03d.png", i), 8, 8, 0xFF000000 + i);
        }
        long before = volleyThreads();
        ActivityController<BrowseBackgroundsActivity> controller = browsing("Many");
        BrowseBackgroundsActivity activity = controller.get();
        long onePage = volleyThreads();
        assertEquals(150, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(2, activity.maxPage);
        // Reaching the bottom loads page 2, which adds the 151st item.
        scrollToTheBottom(activity.recyclerView);
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(151, activity.recyclerView.getAdapter().getItemCount());
        // A second scroll at the last page must not fetch again. The bar stays hidden and pageNo
        // rests at 3, one past maxPage.
        scrollToTheBottom(activity.recyclerView);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(3, activity.pageNo);
        // Page 2 came through the same request queue, so no new dispatcher threads were started.
        assertEquals(onePage, volleyThreads());
        controller.destroy();
        // Destroying the screen stops the queue's threads, bringing the count back to what it was
        // before the screen opened.
        waitUntil(() -> volleyThreads() == before);
    }

    private static void scrollToTheBottom(RecyclerView list) throws InterruptedException {
        // Jumps to the last item and waits until nothing is left below it. The one-pixel nudge
        // then produces a scroll event while the list is already at the bottom.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> !list.canScrollVertically(1));
        list.smoothScrollBy(0, 1);
    }

    @Test
    public void previewShowsTheImageAndSelectReturnsItsUrl() throws Exception {
        BrowseBackgroundsActivity browse = browse("Nature");
        tap(browse.recyclerView, 0);
        DisplayImageActivity preview = next(browse, DisplayImageActivity.class);
        // forest is 64 x 40, so the ratio handed to the preview is width over height, 1.6.
        assertEquals(64f / 40f, preview.getIntent().getFloatExtra("largeImageRatio", 0), 0.001f);
        waitUntil(() -> preview.progressBar.getVisibility() == View.GONE);
        // A source width of 64 shows that the full image replaced the placeholder.
        assertEquals(64, preview.imageView.getSWidth());
        preview.select.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The result URL points at the served file, not at the catalog query.
        assertTrue(shadowOf(preview).getResultIntent().getStringExtra("ImagePath").endsWith("/files/Nature/forest.png"));
    }

    @Test
    public void failedPreviewDownloadKeepsThePlaceholderAndHidesSelect() throws Exception {
        // A catalog id with no file behind it makes the large-image download fail.
        Intent intent = new Intent().putExtra("largeImageUrl", server.getUrl() + "x&PageNo=1")
                .putExtra("largeImageRatio", 2f);
        DisplayImageActivity preview = Robolectric.buildActivity(DisplayImageActivity.class, intent).setup().get();
        waitUntil(() -> preview.progressBar.getVisibility() == View.GONE);
        // The view keeps a placeholder of the given 2:1 ratio fitted to the screen. For example,
        // 320 x 470 gives 320 x 160.
        int[] placeholder = Utils.getResizeDimens(2f, Utils.getScreenWidth(), Utils.getScreenHeight());
        assertEquals(placeholder[0], preview.imageView.getSWidth());
        assertEquals(placeholder[1], preview.imageView.getSHeight());
        assertEquals(View.GONE, preview.select.getVisibility());
        assertEquals("Error FileNotFoundException. Please try again", preview.textView.getText().toString());
    }

    @Test
    public void withoutPreviewATapReturnsTheLargeUrlAtOnce() throws Exception {
        // Without previews, a tap in the grid finishes the browse screen right away with the image
        // URL.
        BGS.setPreview(false);
        BrowseBackgroundsActivity browse = browse("Nature");
        tap(browse.recyclerView, 1);
        assertTrue(browse.isFinishing());
        assertTrue(shadowOf(browse).getResultIntent().getStringExtra("ImagePath").endsWith("/files/Nature/lake.png"));
    }

    @Test
    public void pickedImagePathComesBackThroughEveryScreenToMainActivity() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // MainActivity's content is a LinearLayout with the pick button as its first child and the
        // path text as its second.
        ViewGroup screen = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(0).performClick();
        CategoriesActivity categories = next(main, CategoriesActivity.class);
        // The launcher's package name is passed on to the category screen.
        assertEquals(main.getPackageName(), categories.packageName);
        tap(categories.recyclerView, 1);
        BrowseBackgroundsActivity browse = next(categories, BrowseBackgroundsActivity.class);
        waitUntil(() -> browse.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        tap(browse.recyclerView, 1);
        DisplayImageActivity preview = next(browse, DisplayImageActivity.class);
        waitUntil(() -> preview.progressBar.getVisibility() == View.GONE);
        preview.select.performClick();
        // Results are passed back by hand, innermost screen first, each to the screen that started
        // it.
        giveBack(preview, browse);
        giveBack(browse, categories);
        giveBack(categories, main);
        // The path returned by the preview reaches MainActivity's text.
        assertTrue(((TextView) screen.getChildAt(1)).getText().toString().endsWith("/files/Nature/lake.png"));
    }

    @Test
    public void spanCountsFollowOrientationAndTextsUseTheFonts() throws Exception {
        // These settings are read when the grid is created and again on a configuration change.
        BGS.setVerticalSpanCount(3);
        BGS.setHorizontalSpanCount(5);
        ActivityController<CategoriesActivity> controller = Robolectric.buildActivity(CategoriesActivity.class).setup();
        assertEquals(3, controller.get().staggeredGridLayoutManager.getSpanCount());
        // The +land qualifier switches the device to landscape, and configurationChange makes the
        // screen pick the horizontal span count.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(5, controller.get().staggeredGridLayoutManager.getSpanCount());
        BrowseBackgroundsActivity browse = browse("City");
        // A screen opened after the switch starts in landscape and uses 5 spans too.
        assertEquals(5, browse.staggeredGridLayoutManager.getSpanCount());
        Typeface header = ((TextView) browse.findViewById(R.id.header_text)).getTypeface();
        Typeface body = ((TextView) browse.findViewById(R.id.textView)).getTypeface();
        // The header uses a custom font, and the body text uses a different one.
        assertNotSame(Typeface.DEFAULT, header);
        assertNotSame(header, body);
        // Puts the span counts back to 2 and 4 so later tests see them.
        BGS.setVerticalSpanCount(2);
        BGS.setHorizontalSpanCount(4);
    }

    @Test
    public void utilsSizesAndTiles() {
        // 1080 / 1920 = 0.5625 is below 2, so the width is kept and the height becomes 1080 / 2 =
        // 540.
        assertArrayEquals(new int[]{1080, 540}, Utils.getResizeDimens(2f, 1080, 1920));
        // 1080 / 1000 = 1.08 is above 0.5, so the height is kept and the width becomes 1000 * 0.5
        // = 500.
        assertArrayEquals(new int[]{500, 1000}, Utils.getResizeDimens(0.5f, 1080, 1000));
        Bitmap tiles = Utils.getTiledBitmap(RuntimeEnvironment.getApplication(), R.drawable.ic_trans_background, 40, 24);
        assertEquals(40, tiles.getWidth());
        // The test expects the tile pattern to repeat every 16 px and to change within 8 px
        // across.
        assertEquals(tiles.getPixel(1, 1), tiles.getPixel(17, 17));
        assertTrue(tiles.getPixel(1, 1) != tiles.getPixel(9, 1));
    }
}

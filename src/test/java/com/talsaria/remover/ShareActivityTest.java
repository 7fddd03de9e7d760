/*
 * Robolectric tests of ShareActivity, the screen that shows and shares the finished picture,
 * offers removing the watermark, and collects ratings. Each test writes a 640 x 320 PNG as the
 * result file. It resets IabHelper's test store to no product and no payment, and sets
 * AddBackgroundActivity.resultBitmap. The intent carries the file path plus the showTbg and
 * fromAddBackground flags. Shadows fake connectivity and expose dialogs, toasts and started
 * intents. Preferences persist between screens opened within one test, which several tests rely
 * on.
 */
package com.talsaria.remover;

import static com.talsaria.remover.Screens.bitmap;
import static com.talsaria.remover.Screens.png;
import static com.talsaria.remover.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareto.adslibrary.Ads_init;
import com.talsaria.remover.util.IabHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the default preferences that MyBilling and the offer dialog write, such as "dont" and
     * "isAdsDisabled".
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private File result;

    @Before
    public void setUp() throws Exception {
        result = png(folder.getRoot(), "result.png", 640, 320, 0xFF3366CC);
        // No product, no price and no payment, so the offer shows "Price: Unknown" and a buy does
        // nothing.
        IabHelper.setTestStore(null, null, null, false);
        // The paid-purchase test expects a save from the add-background path to write this 50 px
        // wide bitmap.
        AddBackgroundActivity.resultBitmap = bitmap(50, 40, 0xFFFF0000);
    }

    private ActivityController<ShareActivity> controller(boolean showTbg, boolean fromAddBackground) {
        Intent intent = new Intent(app, ShareActivity.class).putExtra("path", result.getPath())
                .putExtra("showTbg", showTbg).putExtra("fromAddBackground", fromAddBackground);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // Runs work that onCreate posted to the main looper, such as dialogs, before any
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ShareActivity open(boolean showTbg) {
        return controller(showTbg, true).get();
    }

    private void online(boolean online) {
        // Setting a null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true)
                : null);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void waitForToast(String text) throws InterruptedException {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheResultAtScreenWidthWithTilesBehindAPng() {
        ShareActivity activity = open(true);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // A 640 x 320 image fitted to a screen width w is shown at w x w/2.
        assertEquals(width, activity.image.getSWidth());
        assertEquals(width / 2, activity.image.getSHeight());
        // The tiled pattern behind the picture has the same size as the shown picture.
        Bitmap tiles = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.tbg_img)).getDrawable()).getBitmap();
        assertEquals(width, tiles.getWidth());
        assertEquals(width / 2, tiles.getHeight());
        // With showTbg set, the remove-watermark row is hidden even though ads are on. With
        // showTbg false it shows, as in the offer test.
        assertEquals(View.GONE, visibility(activity, R.id.rwm_rel));
    }

    @Test
    public void shareSendsTheFileThroughTheProviderThenShowsAnInterstitial() throws Exception {
        ShareActivity activity = open(true);
        activity.share.performClick();
        // The share intent is started from background work, hence the wait.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The file is shared through the app's content provider under its root path, not as a file
        // URI.
        assertEquals("content://com.talsaria.remover.provider/root" + result.getCanonicalPath(),
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("Background Remover", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.talsaria.remover"));
        // Sharing also uses up the interstitial, so it ends up not loaded.
        waitUntil(() -> !activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void offlineTheBannerHidesAndSharingFallsBackToTheInHouseAd() throws Exception {
        // Starts the in-house interstitial. The first share waits until it loads, and the second
        // share uses it, after which it no longer reports loaded.
        Ads_init.showInterstitialAd(app, "", "");
        online(false);
        ShareActivity activity = open(true);
        // Offline, the banner is hidden.
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        activity.share.performClick();
        waitUntil(Ads_init::isLoaded);
        activity.share.performClick();
        waitUntil(() -> !Ads_init.isLoaded());
        // The network interstitial plays no part while offline.
        assertFalse(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void homeMoreAndBack() {
        ShareActivity activity = open(true);
        activity.home.performClick();
        // Home returns to MainActivity, clearing screens above it, and finishes this screen.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, home.getFlags() & flags);
        assertTrue(activity.isFinishing());
        ShareActivity other = open(true);
        other.more.performClick();
        Intent more = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // More apps opens the developer's store page.
        assertTrue(more.getDataString().contains("store/apps/developer"));
        other.findViewById(R.id.btn_back).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void ratingHighlightsItsChoiceAndFeedbackGivesWayToMoreApps() {
        ShareActivity activity = open(true);
        // lay_good_Hide picks the middle of three ratings (index 1). Its text turns green and the
        // others stay black, and the icon backgrounds take the colours checked below.
        activity.findViewById(R.id.lay_good_Hide).performClick();
        int green = app.getColor(R.color.green1);
        int black = app.getColor(R.color.black1);
        assertEquals(black, activity.TextArr[0].getCurrentTextColor());
        assertEquals(green, activity.TextArr[1].getCurrentTextColor());
        assertEquals(black, activity.TextArr[2].getCurrentTextColor());
        assertEquals(0xFFEF6C00, ((GradientDrawable) activity.ImageArr[1].getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFFFCDD2, ((GradientDrawable) activity.ImageArr[0].getBackground()).getColor().getDefaultColor());
        // Picking a rating swaps the instructions for the answer that belongs to that rating.
        assertEquals(View.GONE, visibility(activity, R.id.lay_instructions));
        assertEquals(View.GONE, visibility(activity, R.id.lay_UseBad));
        assertEquals(View.VISIBLE, visibility(activity, R.id.lay_UseGood));
        // The good rating's button asks for feedback by mail, started for a result.
        activity.findViewById(R.id.lay_TabGood).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Returning from mail, even cancelled, hides the feedback box. The next screen shows the
        // more-apps row too, so this choice is stored.
        shadowOf(activity).receiveResult(mail, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, visibility(activity, R.id.lay_helpFeedback));
        assertEquals(View.VISIBLE, visibility(activity, R.id.moreApprel));
        ShareActivity later = open(true);
        assertEquals(View.GONE, visibility(later, R.id.lay_helpFeedback));
        assertEquals(View.VISIBLE, visibility(later, R.id.moreApprel));
    }

    @Test
    public void excellentOpensTheStoreAndBadWithoutAMailAppToasts() {
        ShareActivity activity = open(true);
        activity.findViewById(R.id.lay_excellent).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.lay_UseExcellent));
        // The excellent rating's button opens the app's store page.
        activity.findViewById(R.id.lay_TabExcelent).performClick();
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://play.google.com/store/apps/details?id=com.talsaria.remover", store.getDataString());
        // With activity checks on, starting an intent that no installed app handles fails, so the
        // bad rating's mail intent finds no mail app.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.lay_bad).performClick();
        assertEquals(app.getColor(R.color.green1), activity.TextArr[0].getCurrentTextColor());
        activity.findViewById(R.id.lay_TabBad).performClick();
        // Opens the bad rating's answer and taps its mail button.
        assertEquals("No mail app is installed", ShadowToast.getTextOfLatestToast());
        // The feedback flag in MY_PREFS_NAME is set even though no mail app ran.
        assertTrue(app.getSharedPreferences("MY_PREFS_NAME", 0).getBoolean("feedBack", false));
    }

    @Test
    public void premiumOfferOpensByItselfUntilDontIsTickedAndUnpaidBuyChangesNothing() {
        // With showTbg false and ads on, the premium offer dialog opens by itself.
        ShareActivity activity = controller(false, true).get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Price: Unknown", text(offer, R.id.price));
        // The offer previews the very bitmap the screen shows.
        assertSame(activity.imageBit, ((BitmapDrawable) ((ImageView) offer.findViewById(R.id.imgView)).getDrawable()).getBitmap());
        // Ticking "dont" is stored, so later screens stop opening the offer by themselves.
        offer.findViewById(R.id.dont).performClick();
        assertTrue(prefs.getBoolean("dont", false));
        offer.findViewById(R.id.buy).performClick();
        // An unpaid buy leaves ads on and the watermark row visible.
        assertFalse(prefs.getBoolean("isAdsDisabled", false));
        assertEquals(View.VISIBLE, visibility(activity, R.id.rwm_rel));
        // The store now knows the product. The next screen stores its price and description, but
        // opens no offer because "dont" is set; the row's button then shows the new values.
        IabHelper.setTestStore(MyBilling.SKU_REMOVE_ADS, "$1.99", "No ads, no watermark", false);
        ShareActivity later = controller(false, true).get();
        assertSame(offer, ShadowDialog.getLatestDialog());
        later.removewatermark.performClick();
        assertEquals("Price: $1.99", text(ShadowDialog.getLatestDialog(), R.id.price));
        assertEquals("No ads, no watermark", text(ShadowDialog.getLatestDialog(), R.id.price_detail));
    }

    @Test
    public void paidPurchaseDisablesAdsAndSavesWithoutWatermark() throws Exception {
        // This time the purchase reports as paid.
        IabHelper.setTestStore(MyBilling.SKU_REMOVE_ADS, "$1.99", "", true);
        ShareActivity activity = controller(false, true).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        // Buying records isAdsDisabled at once. Idling delivers what the purchase posted, which
        // hides the row and saves the result.
        assertTrue(prefs.getBoolean("isAdsDisabled", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, visibility(activity, R.id.rwm_rel));
        waitForToast("Saved " + result.getPath());
        // The saved width of 50 shows that AddBackgroundActivity.resultBitmap was written over the
        // result file.
        assertEquals(50, BitmapFactory.decodeFile(result.getPath()).getWidth());
    }

    @Test
    public void withAdsOffNoAdIsMadeAndTheRowIsHidden() {
        // commit() writes synchronously, so the screen sees ads off from its very first read.
        prefs.edit().putBoolean("isAdsDisabled", true).commit();
        ActivityController<ShareActivity> controller = controller(false, true);
        ShareActivity activity = controller.get();
        // With ads off, no interstitial is made and no offer dialog appears, and the banner stays
        // hidden through pause, resume and destroy.
        assertNull(activity.mInterstitialAd);
        assertEquals(View.GONE, visibility(activity, R.id.rwm_rel));
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().resume().destroy();
        assertEquals(View.GONE, activity.mAdView.getVisibility());
    }

    @Test
    public void noThanksLeadsToTheRewardedVideoWhoseRewardSaves() throws Exception {
        controller(false, true);
        // No thanks leads to the remove-watermark dialog. Watching the video ends in a save, which
        // the test detects by its toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.no_thanks).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        waitForToast("Saved " + result.getPath());
    }

    @Test
    public void savingOverAnImageThatDidNotDecodeShowsTheSavedOne() throws Exception {
        try (FileWriter writer = new FileWriter(result)) {
            // A result file that does not decode leaves imageBit null.
            writer.write("not an image");
        }
        ShareActivity activity = open(true);
        assertNull(activity.imageBit);
        // Calls the reward handler directly, as if a video had been watched.
        activity.onRewarded(null);
        waitForToast("Saved " + result.getPath());
        waitUntil(() -> activity.imageBit != null);
        // After saving, the screen shows the saved picture at screen width.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, activity.imageBit.getWidth());
    }

    @Test
    public void withoutALoadedVideoAConnectionDialogRetries() throws Exception {
        // Offline, no video can load, so watch_ad opens a connection dialog instead.
        online(false);
        ShareActivity activity = open(true);
        activity.removewatermark_dialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        Dialog connection = ShadowDialog.getLatestDialog();
        online(true);
        // btn_ok is tapped once the device is back online. The next attempt reaches the video and
        // the save.
        connection.findViewById(R.id.btn_ok).performClick();
        activity.removewatermark_dialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.watch_ad).performClick();
        waitForToast("Saved " + result.getPath());
    }

    @Test
    public void saveMasksTheOriginalOnWhiteAsPng() throws Exception {
        // A 200 x 100 original with a 10 x 10 mask whose left half is opaque. dimension 100
        // resamples the original to 100 x 50. The mask is expected to cover it at that size, so x
        // 10 keeps the original and x 90 becomes white.
        File original = png(folder.getRoot(), "original.png", 200, 100, 0xFF0000FF);
        Bitmap mask = bitmap(10, 10, 0);
        for (int y = 0; y < 10; y++) {
            for (int x = 0; x < 5; x++) {
                mask.setPixel(x, y, 0xFF000000);
            }
        }
        EraserActivity.selectedImageUri = Uri.fromFile(original);
        FeatherActivity.dimension = 100;
        FeatherActivity.bitmap = mask;
        // fromAddBackground false makes the save take the original from EraserActivity and the
        // mask from FeatherActivity.
        ShareActivity activity = controller(true, false).get();
        activity.onRewarded(null);
        waitForToast("Saved " + result.getPath());
        Bitmap saved = BitmapFactory.decodeFile(result.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(0xFF0000FF, saved.getPixel(10, 25));
        assertEquals(0xFFFFFFFF, saved.getPixel(90, 25));
        // Without a mask the save fails and the screen shows a toast about it.
        FeatherActivity.bitmap = null;
        activity.onRewarded(null);
        waitForToast("The image could not be saved");
    }
}

/*
 * Static helpers shared by the Robolectric tests. waitUntil keeps running the main looper while it
 * polls, so results posted back from other threads are delivered. bitmap and png make
 * flat-coloured input images. tap sends a down and up pair to the centre of a RecyclerView row.
 * next builds the screen that another screen started for a result, and giveBack returns that
 * screen's result.
 */
package com.talsaria.remover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers: waiting for work from other threads, input images, taps and started screens. */
public class Screens {

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds with an AssertionError, so a stalled condition fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advancing the paused main looper by 10 ms runs callbacks that are due. The short
            // sleep lets worker threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    public static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static File png(File dir, String name, int width, int height, int color) throws IOException {
        // Creates missing parent folders, so a new category folder appears with its first image.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(width, height, color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static void tap(RecyclerView list, int position) throws InterruptedException {
        // Rows are laid out after the adapter fills, so the row may not exist yet.
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        View child = list.getLayoutManager().findViewByPosition(position);
        float x = child.getX() + child.getWidth() / 2f;
        float y = child.getY() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 20 ms apart count as a single tap, not a long press, for a
        // GestureDetector.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Builds the screen that from started for a result. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails unless the started screen is the expected class.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void giveBack(Activity finished, Activity to) {
        // The finished screen's starting intent is passed as the request, so the receiving shadow
        // can match it to the one it sent.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }
}

/*
 * Checks FilterImageview's contrast, brightness and saturation settings on a flat-coloured 4 x 4
 * bitmap. Each case builds a fresh view on a new activity, sets the three slider values and
 * applies them. It then waits for the progress dialog to close before reading one pixel of the
 * shown bitmap.
 */
package com.talsaria.remover;

import static com.talsaria.remover.Screens.bitmap;
import static com.talsaria.remover.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FilterImageviewTest {
    private static final int COLOR = Color.rgb(200, 80, 40);

    private int filtered(int contrast, int brightness, int saturation) throws InterruptedException {
        FilterImageview view = new FilterImageview(Robolectric.setupActivity(Activity.class));
        view.setOrgBit(bitmap(4, 4, COLOR));
        view.setCoSeekVal(contrast);
        view.setBrSeekVal(brightness);
        view.setSaSeekVal(saturation);
        view.applyFilters();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The filtering runs off the main thread, and the dialog closing marks the new bitmap as
        // shown.
        waitUntil(() -> !progress.isShowing());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(1, 1);
    }

    @Test
    public void filtersApplyContrastBrightnessAndSaturation() throws Exception {
        // The test expects 50, 25, 50 to leave the colour unchanged, so 25 is the view's neutral
        // brightness.
        assertEquals(COLOR, filtered(50, 25, 50));
        // A higher brightness raises every channel of the colour.
        int lighter = filtered(50, 50, 50);
        assertTrue(Color.red(lighter) > 200 && Color.green(lighter) > 80 && Color.blue(lighter) > 40);
        // Saturation 0 turns the colour grey, so all three channels end up equal within 1.
        int grey = filtered(50, 25, 0);
        assertEquals(Color.red(grey), Color.green(grey), 1);
        assertEquals(Color.green(grey), Color.blue(grey), 1);
        // Contrast 0 flattens the colour so that red and blue end up equal within 1.
        int flat = filtered(0, 25, 50);
        assertEquals(Color.red(flat), Color.blue(flat), 1);
    }
}

package com.quareto.backgroundsystem;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Sizes in pixels and bitmap helpers shared by this package's screens.
 */
public class Utils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the display in pixels.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The largest box of the given width-to-height ratio inside width x height, as {w, h}. For
     * example, ratio 2 inside 1080 x 1920 gives {1080, 540}.
     */
    public static int[] getResizeDimens(float ratio, int width, int height) {
        if ((float) width / height > ratio) {
            return new int[]{Math.round(height * ratio), height};
        }
        return new int[]{width, Math.round(width / ratio)};
    }

    /**
     * A width x height bitmap covered by repeats of the drawable resource.
     */
    public static Bitmap getTiledBitmap(Context context, int drawable, int width, int height) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawable);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        new Canvas(bitmap).drawRect(0, 0, width, height, paint);
        return bitmap;
    }
}

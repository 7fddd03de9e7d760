package com.talsaria.remover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers for the result screens.
 */
public class ImageUtils {

    /**
     * Decodes the image at uri, scaled so that its longer side is max pixels. The uri may be a
     * content or file uri, or a plain file path.
     */
    public static Bitmap getResampleImageBitmap(Uri uri, Context context, int max) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(uri, context)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (longer / (options.inSampleSize * 2) >= max) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(uri, context)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }

    private static InputStream open(Uri uri, Context context) throws IOException {
        if (uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    public static Bitmap getTiledBitmap(Context context, int drawable, int width, int height) {
        return com.quareto.backgroundsystem.Utils.getTiledBitmap(context, drawable, width, height);
    }

    /**
     * The image where the mask is opaque, transparent where it is not. Both have the same size.
     */
    public static Bitmap bitmapmasking(Bitmap image, Bitmap mask) {
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }
}

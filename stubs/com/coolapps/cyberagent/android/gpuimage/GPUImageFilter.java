/*
 * Stand-in for GPUImage's filter base class (see GPUImage): a filter is a colour matrix that is
 * applied on the CPU. This one leaves the colours as they are.
 */
package com.coolapps.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {

    ColorMatrix colorMatrix() {
        return new ColorMatrix();
    }

    /**
     * A new bitmap: the source drawn through this filter, each channel clamped to 0..255.
     */
    Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix()));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}

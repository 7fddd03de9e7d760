/*
 * Stand-in for the GPUImage renderer, which draws its filters with OpenGL ES: these machines have
 * none, so this one applies the same filters on the CPU.
 */
package com.coolapps.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Nothing is on screen to redraw: the filter runs in getBitmapWithFilterApplied.
     */
    public void requestRender() {
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}

/*
 * Stand-in for GPUImage's saturation filter (see GPUImage): each pixel moves from its luminance
 * grey by the saturation factor, so 0 gives grey and 1 leaves it as it was.
 */
package com.coolapps.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private float saturation = 1f;

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}

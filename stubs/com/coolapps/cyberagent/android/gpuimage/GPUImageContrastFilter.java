/*
 * Stand-in for GPUImage's contrast filter (see GPUImage): each channel becomes
 * (c - 0.5) * contrast + 0.5, so 1 leaves it as it was.
 */
package com.coolapps.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast = 1f;

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    ColorMatrix colorMatrix() {
        float shift = 127.5f * (1 - contrast);
        return new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0});
    }
}

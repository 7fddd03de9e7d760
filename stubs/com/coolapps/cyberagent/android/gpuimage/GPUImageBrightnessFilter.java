/*
 * Stand-in for GPUImage's brightness filter (see GPUImage): brightness, from -1 to 1, is added to
 * each channel, so 0 leaves it as it was.
 */
package com.coolapps.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness = 0f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    ColorMatrix colorMatrix() {
        float shift = 255 * brightness;
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0});
    }
}

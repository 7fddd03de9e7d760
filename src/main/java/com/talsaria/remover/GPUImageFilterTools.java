/*
 * Builds a contrast, brightness or saturation filter and sets its strength from a slider value.
 * createFilterForType picks the filter class for a FilterType. A FilterAdjuster wrapped around
 * that filter then chooses the matching setter by the filter's class, and converts the slider
 * value to that filter's range through range().
 */
package com.talsaria.remover;

import android.content.Context;

import com.coolapps.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import com.coolapps.cyberagent.android.gpuimage.GPUImageContrastFilter;
import com.coolapps.cyberagent.android.gpuimage.GPUImageFilter;
import com.coolapps.cyberagent.android.gpuimage.GPUImageSaturationFilter;

/**
 * Makes the adjustable filters and maps a 0..100 slider value onto each filter's range.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        CONTRAST, BRIGHTNESS, SATURATION
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            default:
                // Every type other than CONTRAST and BRIGHTNESS gets a saturation filter. The
                // context argument is not used.
                return new GPUImageSaturationFilter();
        }
    }

    /**
     * Sets its filter from a value of 0..100, linearly: contrast 0..2, brightness -1..1,
     * saturation 0..2. The middle value 50 leaves an image as it was.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            // The filter's runtime class picks the setter. A filter of any other class is left
            // unchanged.
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1f, 1f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0f, 2f));
            }
        }

        private static float range(int percentage, float start, float end) {
            // A linear map where 0 gives start and 100 gives end. For example, brightness at 25
            // gives 2 * 25 / 100 - 1 = -0.5. Values outside 0..100 are not clamped and run past
            // the ends.
            return (end - start) * percentage / 100f + start;
        }
    }
}

/*
 * Stand-in for GPUImage's filter group (see GPUImage): its filters run one after another, in the
 * order added, each on the clamped result of the one before.
 */
package com.coolapps.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters = new ArrayList<>();

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    @Override
    Bitmap apply(Bitmap source) {
        Bitmap result = source;
        for (GPUImageFilter filter : filters) {
            result = filter.apply(result);
        }
        return result;
    }
}

/*
 * Image view that keeps its own copy of a source bitmap and renders it through a chain of
 * contrast, brightness and saturation filters with GPUImage. Callers set the source with setOrgBit
 * and the three slider values with their setters, then call applyFilters. That call shows a
 * blocking dialog, renders on a worker thread and, once the dialog closes, puts the result on
 * screen. orgBit and filteredBit are shared between the UI thread and the worker. A render that
 * runs out of memory replaces orgBit with a smaller copy, so later runs start from the reduced
 * source.
 */
package com.talsaria.remover;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.coolapps.cyberagent.android.gpuimage.GPUImage;
import com.coolapps.cyberagent.android.gpuimage.GPUImageFilter;
import com.coolapps.cyberagent.android.gpuimage.GPUImageFilterGroup;

public class FilterImageview extends AppCompatImageView {

    /**
     * Slider values read when a render starts; changing them has no effect until applyFilters runs
     * again.
     */
    private int coSeekVal = 50;
    private int brSeekVal = 25;
    private int saSeekVal = 50;

    private GPUImage gpuImage;
    private Bitmap orgBit;
    private Bitmap filteredBit;

    private Context ctx;

    public FilterImageview(Context context) {
        super(context);
        ctx = context;
        gpuImage = new GPUImage(ctx);

    }

    public FilterImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        gpuImage = new GPUImage(ctx);

    }

    public FilterImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ctx = context;
        gpuImage = new GPUImage(ctx);

    }


    public void applyFilters() {
        // The dialog is indeterminate and cannot be cancelled, so the user waits until the worker
        // dismisses it.
        ProgressDialog ringProgressDialog = ProgressDialog.show(ctx, "", getResources().getString(R.string.processing_image), true);
        ringProgressDialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    GPUImageFilter contrastFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.CONTRAST);
                    GPUImageFilter brightnessFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.BRIGHTNESS);
                    GPUImageFilter saturationFilter = GPUImageFilterTools.createFilterForType(ctx, GPUImageFilterTools.FilterType.SATURATION);

                    GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(contrastFilter);
                    adjuster.adjust(coSeekVal);

                    adjuster = new GPUImageFilterTools.FilterAdjuster(brightnessFilter);
                    // Brightness is passed 25 above its stored value, so the default 25 reaches
                    // its adjuster as 50, like the other two defaults.
                    adjuster.adjust(brSeekVal + 25);

                    adjuster = new GPUImageFilterTools.FilterAdjuster(saturationFilter);
                    adjuster.adjust(saSeekVal);

                    // The group applies its filters in the order added: contrast, then brightness,
                    // then saturation.
                    GPUImageFilterGroup filters = new GPUImageFilterGroup();
                    filters.addFilter(contrastFilter);
                    filters.addFilter(brightnessFilter);
                    filters.addFilter(saturationFilter);

                    gpuImage.setFilter(filters);
                    gpuImage.requestRender();

                    // Shrink the source by 10% each time rendering runs out of memory
                    boolean processing = true;
                    while (processing) {
                        try {
                            filteredBit = gpuImage.getBitmapWithFilterApplied(orgBit);
                            processing = false;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            // For example, 4000x3000 becomes 3600x2700, then 3240x2430, and so on
                            // until a render fits. The loop retries without limit.
                            orgBit = Bitmap.createScaledBitmap(orgBit, (int) (orgBit.getWidth() * 0.9), (int) (orgBit.getHeight() * 0.9), true);
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This is reached after success or after a caught Exception, so the dismiss
                // listener always runs and decides what to show.
                ringProgressDialog.dismiss();
            }
        }).start();


        // The dialog delivers its dismiss callback on the UI thread, so the view is updated there
        // even though dismiss is called from the worker.
        ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // If this run failed, filteredBit still holds the last successful result, or null if
                // nothing has rendered yet.
                if (filteredBit != null) {
                    setImageBitmap(filteredBit);
                }
            }
        });

    }


    /**
     * After an out-of-memory retry this is the shrunken copy, not the bitmap originally passed in.
     */
    public Bitmap getOrgBit() {
        return orgBit;
    }

    public void setOrgBit(Bitmap bit) {
        // The copy is mutable and in the same config. The caller's bitmap is then recycled, so
        // callers must not use it after this call.
        orgBit = bit.copy(bit.getConfig(), true);
        bit.recycle();
        setImageBitmap(orgBit);
    }

    public int getCoSeekVal() {
        return coSeekVal;
    }

    public void setCoSeekVal(int coSeekVal) {
        this.coSeekVal = coSeekVal;
    }

    public int getBrSeekVal() {
        return brSeekVal;
    }

    public void setBrSeekVal(int brSeekVal) {
        this.brSeekVal = brSeekVal;
    }

    public int getSaSeekVal() {
        return saSeekVal;
    }

    public void setSaSeekVal(int saSeekVal) {
        this.saSeekVal = saSeekVal;
    }
}

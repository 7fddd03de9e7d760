package com.quareto.backgroundsystem.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder.
     *
     * @param context Application context.
     * @param uri     URI of the image.
     * @return Dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect  Target rectangle for the export Bitmap.
     * @param sample Sample size - AKA inSampleSize in {@link android.graphics.BitmapFactory.Options#inSampleSize}
     * @return Decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sample);

    /**
     * Called when all decoding is complete.
     */
    void recycle();

    /**
     * @return true if the decoder is ready to decode regions, false otherwise.
     */
    boolean isReady();

}

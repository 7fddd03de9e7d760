package com.quareto.backgroundsystem.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image from a URI and return the {@link Bitmap}.
     *
     * @param context Application context.
     * @param uri     URI of the image.
     * @return Decoded bitmap.
     * @throws Exception if an error occurs.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}

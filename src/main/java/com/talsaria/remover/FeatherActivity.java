package com.talsaria.remover;

import android.graphics.Bitmap;

/**
 * What the FeatherActivity screen leaves for ShareActivity; that screen lies outside this code.
 */
public class FeatherActivity {
    /** The cut-out mask that the feather screen made: opaque where the picture is kept. */
    public static Bitmap bitmap;
    /** Longest side, in pixels, that the original is resampled to for the mask. */
    public static int dimension;
}

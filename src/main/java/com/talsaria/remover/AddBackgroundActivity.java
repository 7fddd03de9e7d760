package com.talsaria.remover;

import android.graphics.Bitmap;

/**
 * What the AddBackgroundActivity screen leaves for ShareActivity; that screen lies outside this code.
 */
public class AddBackgroundActivity {
    /** The picture with its new background, as the add-background screen made it. */
    public static Bitmap resultBitmap;
}

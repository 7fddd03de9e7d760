package com.talsaria.remover;

import android.net.Uri;

/**
 * What the EraserActivity screen leaves for ShareActivity; that screen lies outside this code.
 */
public class EraserActivity {
    /** The picture the user picked, as the eraser screen opened it. */
    public static Uri selectedImageUri;
}

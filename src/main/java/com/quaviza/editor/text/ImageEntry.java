package com.quaviza.editor.text;

import android.graphics.Bitmap;

/**
 * Plain pairing of a label with a bitmap image; both start as null.
 */
public final class ImageEntry {

    public String label = null;

    public Bitmap image = null;

}

/*
 * Character span that applies the given style, size, text color and link color through the
 * platform TextAppearanceSpan and keeps a reference to its owning block. Drawing adds nothing
 * beyond the superclass.
 */
package com.quaviza.editor.text;

import android.content.res.ColorStateList;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

class AppearanceSpan extends TextAppearanceSpan {

    private RichTextBlock line;
    private float baselineOffset = 0;

    public AppearanceSpan(RichTextBlock line, String family, int style, int size, ColorStateList color, ColorStateList linkColor){
        super(null, style, size, color, linkColor);
        this.line = line;
    }


    @Override
    public void updateDrawState(TextPaint textPaint){
        super.updateDrawState(textPaint);
    }
}

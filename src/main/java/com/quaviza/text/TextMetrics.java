package com.quaviza.text;

import android.graphics.Paint;
import android.text.TextPaint;

/**
 * Measures one line of text at a text size: its advance width and its font's line height.
 */
public final class TextMetrics {

    public static TextSize measure(String text, int size) {
        TextPaint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(size);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        TextSize result = new TextSize();
        result.width = (int) Math.ceil(text != null ? paint.measureText(text) : 0);
        result.height = (int) Math.ceil(metrics.descent - metrics.ascent);
        return result;
    }
}

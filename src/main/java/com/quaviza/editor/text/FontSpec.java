package com.quaviza.editor.text;

/**
 * Plain holder for a run's font name, weight and style, with no logic of its own.
 */
public final class FontSpec {

    public String fontName;
    public int weight;
    public int style;

}

package com.quaviza.editor.text;

/**
 * Mutable layout settings that TextFrame reads when it lays out and draws: padding on four sides,
 * vertical alignment (top, bottom, or centred for any other value), a vertical flag that rotates
 * the frame when above zero, and the font scale, justification and line spacing it copies onto
 * each block.
 */
public final class LayoutParams {

    public static int ALIGN_TOP = 1;
    public static int ALIGN_BOTTOM = 2;
    public static int ALIGN_CENTER = 3;

    public float extraSpacing = 0;
    public int vertical = 0;
    public float paddingLeft = 0;
    public float paddingRight = 0;
    public float paddingTop = 0;
    public float paddingBottom = 0;
    public int alignment = ALIGN_TOP;
    public float fontScale = 1.0f;
    public boolean justified = false;
    public float lineSpacing = 0.0f;
    /** Degrees the text turns about the shape's centre. */
    public float rotation = 0.0f;

}

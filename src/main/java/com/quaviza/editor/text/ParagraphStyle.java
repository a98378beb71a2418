/*
 * Mutable paragraph settings with no behavior of its own: top, bottom and side borders, each a
 * ValueHolder with an enabled flag; left, right and first-line indents; an outline level; a line
 * height; and the style and data of the paragraph's run, which stays null until assigned. The four
 * SPACING constants are numbered 1 to 4.
 */
package com.quaviza.editor.text;

public final class ParagraphStyle {

    public static int SPACING_SINGLE = 1;
    public static int SPACING_ONE_AND_HALF = 2;
    public static int SPACING_DOUBLE = 3;
    public static int SPACING_EXACT = 4;

    //  border prefs
    public ValueHolder topBorder = new ValueHolder();
    public ValueHolder bottomBorder = new ValueHolder();
    public ValueHolder sideBorder = new ValueHolder();

    //  indent prefs
    public float leftIndent = 0;
    public float rightIndent = 0;
    public float firstLineIndent = 0;

    //  outline level
    public int outlineLevel = 0;

    //  condition prefs
    private float hangingIndent = 0;
    private boolean keepTogether = false;
    private boolean keepNext = false;
    private boolean pageBreakBefore = false;
    private boolean widowControl = false;


    //  paragraph data
    public float lineHeight = 0;
    private String name = "";

    //  style info for this run
    public TextStyle runStyle = new TextStyle();
    //  data for this run
    public TextRun run = null;

}

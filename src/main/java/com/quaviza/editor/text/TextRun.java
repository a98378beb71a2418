package com.quaviza.editor.text;

/**
 * Data for one run of paragraph content: its text, run index, font spec, an optional image and a
 * bullet color, plus private editability and style flags with their defaults.
 */
public final class TextRun {

    public String text = null;
    private boolean editable = true;
    private boolean selectable = true;

    //  style info
    private boolean bold = false;
    private boolean italic = false;
    private int fontSize = 24;

    public int runIndex = 0;
    public FontSpec font = new FontSpec();
    public ImageEntry image = null;
    /** 0 draws the bullet in the paragraph's first run color. */
    public int bulletColor = 0;

    //------------------------------------------------------------------------------------------------------------------------
    //  QUERIES
    //------------------------------------------------------------------------------------------------------------------------

    final public boolean hasText(){
        // True only for text that is non-null and not empty.
        if(text != null && text.length() > 0){
            return true;
        }
        return false;
    }

}

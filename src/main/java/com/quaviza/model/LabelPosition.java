/*
 * Holds a chart's label settings: a position code that ChartData.hasPosition compares, a font, six
 * flags and an array of DataLabel entries filled through set and read through index-checked
 * accessors.
 */
package com.quaviza.model;

public final class LabelPosition {
    /**
     * No initializer, so it is 0.
     */
    public static int DEFAULT_POSITION;
    public static int POSITION_1 = 1;
    public static int POSITION_2 = 2;
    public static int POSITION_3 = 3;
    public static int POSITION_4 = 4;
    public static int POSITION_5 = 5;
    public static int POSITION_6 = 6;
    public static int POSITION_7 = 7;
    public static int POSITION_8 = 8;
    public static int POSITION_9 = 9;
    public boolean flagFive = false;
    public boolean flagFour = false;
    public boolean flagOne = false;
    public boolean flagSix = false;
    public boolean flagThree = false;
    public boolean flagTwo = false;
    public int position = 0;
    /**
     * Must be allocated by the caller before set; set fills slots but never creates or grows the
     * array.
     */
    public DataLabel[] items = null;
    public FontStyle font = null;

    public final void set(int index, int id, String text,
                          boolean shown, Bounds bounds, boolean enabled,
                          FontStyle style, int labelPosition) {
        // Replaces whatever entry was at index with a fresh one owned by this object.
        items[index] = new DataLabel(this);
        items[index].id = id;
        items[index].text = text;
        items[index].shown = shown;
        items[index].bounds = bounds;
        items[index].enabled = enabled;
        items[index].style = style;
        items[index].labelPosition = labelPosition;
    }

    public final boolean isEnabled(int index) {
        // A null array or an index outside it gives false here, -1 from idAt and null from
        // styleAt.
        if ((this.items == null) || (index < 0) || (index >= this.items.length))
            return false;
        return this.items[index].enabled;
    }

    public final int idAt(int index) {
        if ((this.items == null) || (index < 0) || (index >= this.items.length))
            return -1;
        return this.items[index].id;
    }

    public final FontStyle styleAt(int index) {
        if ((this.items == null) || (index < 0) || (index >= this.items.length))
            return null;
        return this.items[index].style;
    }
}

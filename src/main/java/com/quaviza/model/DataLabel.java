/*
 * Holds one label entry of a LabelPosition: id, text, bounds, font style, flags and placement.
 */
package com.quaviza.model;

public final class DataLabel {

    private LabelPosition owner;
    public int id;
    public String text;
    public Bounds bounds;
    boolean enabled;
    public boolean shown;
    public FontStyle style;
    public int labelPosition;

    /**
     * Starts with id -1, empty text, no bounds or style, disabled and hidden.
     */
    public DataLabel(LabelPosition owner) {
        this.owner = owner;
        this.id = -1;
        this.text = "";
        this.bounds = null;
        this.enabled = false;
        this.shown = false;
        this.style = null;
        this.labelPosition = LabelPosition.DEFAULT_POSITION;
    }
}

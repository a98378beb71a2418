package com.quaviza.editor.text;

/**
 * Holds one float value and an enabled flag; setValue and setValueRaw both store the given value
 * unchanged.
 */
public final class ValueHolder {

    public boolean enabled = false;

    private float value = 0.0f;

    public final void setValue(float value) {
        this.value = value;
    }

    public final void setValueRaw(float value) {
        this.value = value;
    }

    public final float getValue() {
        return value;
    }
}

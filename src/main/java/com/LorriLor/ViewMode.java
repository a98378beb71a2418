/*
 * Holds integer codes 1 to 3 for single, double and scroll viewing modes.
 */
package com.LorriLor;

public final class ViewMode {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;
    public static final int MODE_SCROLL = 3;
    private static final int[] MODES = new int[]{1, 2, 3};

    protected ViewMode() {
    }
}

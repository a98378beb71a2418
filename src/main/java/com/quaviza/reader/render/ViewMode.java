/*
 * Holds four int constants numbered 1 to 4 and a private array listing them in order.
 */
package com.quaviza.reader.render;

final class ViewMode {
    public static final int MODE_1 = 1;
    public static final int MODE_2 = MODE_1 + 1;
    public static final int MODE_3 = MODE_2 + 1;
    public static final int MODE_4 = MODE_3 + 1;
    private static final int[] VALUES = {MODE_1, MODE_2, MODE_3, MODE_4};

    protected ViewMode() {
    }
}

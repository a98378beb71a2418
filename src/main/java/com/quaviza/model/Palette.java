/*
 * Supplies series colours from a fixed list of ten RGB values built on the first colorAt call.
 */
package com.quaviza.model;

import android.graphics.Color;

import java.util.ArrayList;

public final class Palette {
    private static ArrayList colors = null;

    public static int colorAt(int index) {
        if (colors == null) {
            colors = new ArrayList();
            colors.add(Integer.valueOf(Color.rgb(69, 114, 167)));
            colors.add(Integer.valueOf(Color.rgb(170, 70, 67)));
            colors.add(Integer.valueOf(Color.rgb(137, 165, 78)));
            colors.add(Integer.valueOf(Color.rgb(113, 88, 143)));
            colors.add(Integer.valueOf(Color.rgb(65, 152, 175)));
            colors.add(Integer.valueOf(Color.rgb(219, 132, 61)));
            colors.add(Integer.valueOf(Color.rgb(147, 169, 207)));
            colors.add(Integer.valueOf(Color.rgb(209, 147, 146)));
            colors.add(Integer.valueOf(Color.rgb(185, 205, 150)));
            colors.add(Integer.valueOf(Color.rgb(169, 155, 189)));
        }
        int i;
        // Indices past the end are clamped to the last colour, so 12 gives the tenth; the modulo
        // then leaves a non-negative index unchanged.
        if (index >= colors.size())
            i = -1 + colors.size();
        else
            i = index;
        return ((Integer) colors.get(i % colors.size())).intValue();
    }

    public static int count() {
        // 10 before the list is built, matching its size afterwards.
        if (colors == null)
            return 10;
        return colors.size();
    }
}

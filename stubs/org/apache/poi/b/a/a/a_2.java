// Stand-in for the absent POI fork's org.apache.poi.b.a.a.a_2, the fork's java.awt.Color; hands on
// to java.awt.Color.
package org.apache.poi.b.a.a;

import java.awt.Color;

public class a_2 {
    private final Color color;

    public a_2(Color color) {
        this.color = color;
    }

    public int aP() {
        return this.color.getRGB();
    }
}

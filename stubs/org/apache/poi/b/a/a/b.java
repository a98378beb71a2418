// Stand-in for the absent POI fork's org.apache.poi.b.a.a.b, the fork's java.awt.Dimension: a page
// or picture size, as Apache POI's slideshow gives it (points).
package org.apache.poi.b.a.a;

public class b {
    public int width;
    public int height;

    public b(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

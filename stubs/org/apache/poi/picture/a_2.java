// Stand-in for the absent POI fork's colour class org.apache.poi.picture.a_2, with the one default
// colour constant the canvas renderer org.apache.poi.b.b.a.a.b reads.
package org.apache.poi.picture;

public class a_2 {
    public static final a_2 a = new a_2();
}

// Stand-in for the absent POI fork's org.apache.poi.picture.c, the superclass of the fork's canvas
// renderer org.apache.poi.b.b.a.a.b; the renderer uses none of its members.
package org.apache.poi.picture;

public abstract class c {
}

package org.apache.poi.b.a.a;

import java.io.Serializable;

/**
 * Integer rectangle defined by its top-left corner, width and height.
 */
public final class e
    extends org.apache.poi.b.a.a.a.b
    implements Serializable
{
    /** The x coordinate of this rectangle. */
    public int x;

    /** The y coordinate of this rectangle. */
    public int y;

    /** The width of this rectangle. */
    public int width;

    /** The height of this rectangle. */
    public int height;

    /**
     * Constructs a new rectangle whose top-left corner
     * is specified as (<I>x</I>, <I>y</I>) and whose width and height
     * are specified by the arguments of the same name.
     * @param     x the specified x coordinate
     * @param     y the specified y coordinate
     * @param     width the width of the rectangle
     * @param     height the height of the rectangle
     */
    public e(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Constructs a new rectangle whose top-left corner
     * is at (0,&nbsp;0) in the coordinate space, and whose width and
     * height are both zero.
     */
    public e() {
        // Gives an empty rectangle at the origin.
        this(0, 0, 0, 0);
    }

    @Override
    public final double c() { return x; }

    @Override
    public final double d() { return y; }

    @Override
    public final double a_3() { return width; }

    @Override
    public final double b() { return height; }

    @Override
    public final e a() {
        // The values are already whole numbers, so the enclosing rectangle is a plain copy, with
        // no rounding as in the base class.
        return new e(x, y, width, height);
    }

    /**
     * Determines whether or not this rectangle and the specified
     * <code>Object</code> are equal.
     * @return <code>true</code> if the specified <code>Object</code> is an
     * integer rectangle with the same location and size as this one;
     * otherwise the result of the superclass comparison.
     */
    @Override
    public final boolean equals(Object obj) {
        // Against another integer rectangle the four fields are compared directly. Any other
        // object goes to the double comparison in the base class, so a double rectangle with the
        // same whole values is equal too.
        if (obj instanceof e) {
            e r2d = (e) obj;
            return ((x == r2d.x) &&
                    (y == r2d.y) &&
                    (width == r2d.width) &&
                    (height == r2d.height));
        }
        return super.equals(obj);
    }

    /**
     * Return a string representation of this rectangle.
     */
    @Override
    public final String toString() {
        return getClass().getName()+
            "[x="+x+",y="+y+
            ",width="+width+
            ",height="+height+"]";
    }
}

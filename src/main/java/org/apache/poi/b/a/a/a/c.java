package org.apache.poi.b.a.a.a;

import java.io.Serializable;

/**
 * Rectangle defined by a location (<i>x</i>,&nbsp;<i>y</i>) and dimension
 * (<i>w</i>x<i>h</i>) stored in <code>double</code> precision.
 */
public final class c
    extends b
    implements Serializable
{
    /**
     * The X coordinate of this rectangle.
     */
    private double x;

    /**
     * The Y coordinate of this rectangle.
     */
    private double y;

    /**
     * The width of this rectangle.
     */
    private double width;

    /**
     * The height of this rectangle.
     */
    private double height;

    /**
     * The default empty constructor.
     */
    public c() {}

    /**
     * Constructs a new rectangle whose top-left corner
     * is specified as (<i>x</i>,&nbsp;<i>y</i>) and whose width and height
     * are specified by the arguments.
     *
     * @param x the X coordinate of the top-left corner
     * @param y the Y coordinate of the top-left corner
     * @param w the width
     * @param h the height
     */
    public c(double x, double y, double w, double h)
	 {
        // The signs of w and h are not checked; a negative size makes the enclosing integer
        // rectangle empty.
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    /**
     * Returns the X coordinate of the upper left corner.
     * @return the X coordinate of the upper left corner.
     */
    @Override
    public final double c()
	 {
        return x;
    }

    /**
     * Returns the Y coordinate of the upper left corner.
     * @return the Y coordinate of the upper left corner.
     */
    @Override
    public final double d()
	 {
        return y;
    }

    /**
     * Returns the width.
     * @return the width.
     */
    @Override
    public final double a_3()
	 {
        return width;
    }

    /**
     * Returns the height.
     * @return the height.
     */
    @Override
    public final double b()
	 {
        return height;
    }

    /**
     * Return a string representation of this rectangle.
     */
    @Override
    public final String toString()
	 {
        // Width and height are printed under the labels w and h.
        return getClass().getName() +
            "[x=" + x +
            ",y=" + y +
            ",w=" + width +
            ",h=" + height + "]";
    }
}

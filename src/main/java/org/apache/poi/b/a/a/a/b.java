package org.apache.poi.b.a.a.a;

/**
 * Base for rectangles described by <code>double</code>
 * values specifying the upper left point location (<i>x</i>,
 * <i>y</i>), the width, and the height.
 */
public abstract class b extends e
{
    /**
     * This is an abstract class that cannot be instantiated directly.
     */
    protected b() {}

    /**
     * Returns the hashcode for this rectangle.
     * @return the hashcode for this rectangle.
     */
    @Override
    public int hashCode()
	 {
        // Mixes the bit patterns of x, y, width and height with different multipliers, then folds
        // the high 32 bits into the low ones. Integer and double rectangles with equal values
        // therefore hash alike.
        long bits = Double.doubleToLongBits(c());
        bits += Double.doubleToLongBits(d()) * 37;
        bits += Double.doubleToLongBits(a_3()) * 43;
        bits += Double.doubleToLongBits(b()) * 47;
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    /**
     * Determines whether or not the specified <code>Object</code> is
     * equal to this rectangle: it must be an instance of this class
     * with the same location and size.
     * @param obj the <code>Object</code> to be compared to
     *        this rectangle.
     * @return  <code>true</code> if <code>obj</code> has the same values;
     *          <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj)
	 {
        // The identity check is true even when a coordinate is NaN, which the == comparisons below
        // reject.
        if (obj == this)
		  {
            return true;
        }
        if (obj instanceof b) {
            b r2d = (b) obj;
            return ((c() == r2d.c()) &&
                    (d() == r2d.d()) &&
                    (a_3() == r2d.a_3()) &&
                    (b() == r2d.b()));
        }
        return false;
    }
}

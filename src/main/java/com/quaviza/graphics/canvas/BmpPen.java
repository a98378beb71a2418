/*
 * A pen value with a kind, width and colour, used as a DocumentHandle. The constructor fixes the
 * width once, and there are no setters. equals and hashCode both use all three fields, so pens
 * with equal values can be interchanged as map keys.
 */
package com.quaviza.graphics.canvas;

import com.LorriLor.DocumentHandle;

public final class BmpPen
implements DocumentHandle {

    /**
     * The check fails for zero, negative and NaN widths, and each of these becomes 1.
     */
    public BmpPen(int kind, float width, int color) {
        this.kind = kind;
        if (!(width > 0)) {
            width = 1;
        }
        this.width = width;
        this.color = color;
    }

    public final int getStyle() {
        return this.kind;
    }

    public final float getWidth() {
        return this.width;
    }

    public final int getColor() {
        return this.color;
    }
    
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + color;
		result = prime * result + kind;
		// width is added as a float and then cast to int, so widths that differ only in their
		// fraction hash the same.
		result = (int) (prime * result + width);
		return result;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final BmpPen other = (BmpPen) obj;
		if (color != other.color)
			return false;
		if (kind != other.kind)
			return false;
		if (width != other.width)
			return false;
		return true;
	}

	@Override
    public final String toString() {
        return "BmpPen style :" + this.kind + " color:" + this.color + " width:"
                + this.width;
    }

    private float width;

    private int kind;

    private int color;
}

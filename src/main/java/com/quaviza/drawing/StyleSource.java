/*
 * Abstract style factory with a placement; apply does nothing by default.
 */
package com.quaviza.drawing;

public abstract class StyleSource
{
	public abstract Effect createStyle();

	public void apply(Object symbol)
	{
	}

	public Placement attributes = new Placement();
}

package com.quaviza.color;

import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;

import com.quaviza.drawing.StyleSource;

/**
 * Canvas that carries scale factors, a style source and an optional color filter.
 */
public final class FilterCanvas extends Canvas {

	/**
	 * Both scale factors start at 1, so a canvas whose scale is never set draws at unit scale.
	 */
	public float scaleX = 1f;

	public float scaleY = 1f;

	public ColorMatrixColorFilter colorFilter = null;


	public StyleSource host = null;


	public FilterCanvas(StyleSource m) {
		super();
		host = m;
	}


}

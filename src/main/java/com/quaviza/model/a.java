/*
 * Holds a default typeface in normal style and a size that starts at 8.
 */
package com.quaviza.model;

import android.graphics.Typeface;

public final class a
{
	private Typeface c = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
	private int size = 8;
}

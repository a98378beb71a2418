/*
 * Mutable holder for an integer width and row count and a float height.
 */
package com.quaviza.drawing;

public final class Dimensions
{
	public int width = 0, rows = 0;
	public float height = 0.0f;
}

package com.quaviza.editor.text;

/**
 * Shadow settings filled in by TextStyle.setShadow and read by ShadowSpan: color, blur radius,
 * offset distance and angle in degrees.
 */
public final class ShadowParams {

	int color;
	float radius;
	float distance;
	float angle;

}

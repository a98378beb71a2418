/*
 * Named dash presets, each holding on/off lengths, or null for none.
 */
package com.quaviza.drawing;

public enum DashStyle
{
	dashSmallGap(new float[] {4.0f, 1.0f}), dotted(new float[] {2.0f, 2.0f}),
	none(null);

	float[] pattern;

	DashStyle(float[] pat)
	{
		this.pattern = pat;
	}
}

package org.apache.poi.hslf.model;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

/**
 * One legend entry: its order, marker fill and outline, caption and marker type (-1 none, -2 from
 * the entry index).
 */
public class o
{
	public int order;
	public Effect fill;
	public LineStyle outline;
	public String caption;
	public int type;
}

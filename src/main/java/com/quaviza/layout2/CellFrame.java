/*
 * Plain holder for a cell frame's background, edge and inner line styles, four paddings, a
 * vertical alignment code and wrap and visibility flags; it starts with zero padding, alignment 0,
 * no wrapping and visible.
 */
package com.quaviza.layout2;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

public final class CellFrame {
   public Effect background = null;
   public LineStyle topBorder = null;
   public LineStyle bottomBorder = null;
   public LineStyle leftBorder = null;
   public LineStyle rightBorder = null;
   public LineStyle innerHorizontal = null;
   public LineStyle innerVertical = null;
   public float paddingLeft = 0.0F;
   public float paddingTop = 0.0F;
   public float paddingRight = 0.0F;
   public float paddingBottom = 0.0F;
   public int verticalAlign = 0;
   public boolean wrapText = false;
   public boolean visible = true;
}

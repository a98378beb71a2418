/*
 * Plain holder for a cell's background effect and the line styles of its four edges, two diagonals
 * and inner lines, all null until set.
 */
package com.quaviza.layout2;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;

public final class CellBorders {
   public Effect background = null;
   public LineStyle topBorder = null;
   public LineStyle bottomBorder = null;
   public LineStyle leftBorder = null;
   public LineStyle rightBorder = null;
   public LineStyle diagonalDown = null;
   public LineStyle diagonalUp = null;
   public LineStyle innerHorizontal = null;
   public LineStyle innerVertical = null;
}

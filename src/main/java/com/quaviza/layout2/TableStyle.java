/*
 * Table-wide style: a background effect plus cell styles for the default case, odd and even bands
 * of rows and columns, first and last row and column, and the four corners.
 */
package com.quaviza.layout2;

import com.quaviza.drawing.Effect;

public final class TableStyle {
   public Effect background = null;
   public CellStyle defaultStyle = null;
   public CellStyle oddRowStyle = null;
   public CellStyle evenRowStyle = null;
   public CellStyle oddColumnStyle = null;
   public CellStyle evenColumnStyle = null;
   public CellStyle lastColumnStyle = null;
   public CellStyle lastRowStyle = null;
   public CellStyle firstColumnStyle = null;
   public CellStyle firstRowStyle = null;
   public CellStyle topLeftStyle = null;
   public CellStyle topRightStyle = null;
   public CellStyle bottomLeftStyle = null;
   public CellStyle bottomRightStyle = null;
}

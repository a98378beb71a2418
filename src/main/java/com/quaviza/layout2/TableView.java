/*
 * Lays out and draws a table whose cells are ShapeFrame objects held row by row. draw first
 * measures each row's height from its minimum and from the text height of its cells. A cell
 * spanning several rows adds its need to the last row it covers. It then places every cell at
 * running x and y offsets, paints the table background and the visible cells, and recycles them.
 * Cells flagged locked or grouped are covered by a merge and are skipped or only step the x
 * offset. Callers fill rows, rowMinHeights and columnWidths; layout, drawing and hit testing all
 * need one minimum height per row.
 */
package com.quaviza.layout2;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.color.FilterCanvas;
import com.quaviza.drawing.Dimensions;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.StyleSource;

import java.util.ArrayList;
import java.util.List;

public final class TableView extends ShapeNode {
   /**
    * One Float per row; the starting height of that row before cell content raises it.
    */
   public List rowMinHeights;
   /**
    * Heights worked out by the last draw, one Float per row in row order.
    */
   private List rowHeights = new ArrayList();
   /**
    * Each entry is a List of ShapeFrame for one row; a cell's position in that list is also its
    * column index into columnWidths.
    */
   public List rows;
   public List columnWidths;
   /**
    * Supplies the style set and the first/last/banded flags that choose each cell's style.
    */
   public TableLook tableStyle = null;
   /**
    * Sum of all row heights after the last successful layout.
    */
   private float totalHeight = 0.0F;
   public int columnCount = 0;
   /**
    * The last-row style applies to the row whose index equals rowCount - 1, not rows.size() - 1.
    */
   public int rowCount = 0;

   public TableView() {
      this.rowMinHeights = new ArrayList();
      this.rows = new ArrayList();
      this.columnWidths = new ArrayList();
   }

   /**
    * For each spanning entry, width is its start row, rows its span and height its need. The
    * heights of every covered row but the last are subtracted, leaving what the last row must
    * give. For example, a span of 3 from row 2 needing 90 over rows of 30 and 25 leaves 35, which
    * beats a current height of 20.
    */
   private float maxRowHeight(List carry_over, float temp_height) {
      for (int idx = 0; idx < carry_over.size(); ++idx) {
         Dimensions double_height = (Dimensions) carry_over.get(idx);
         float adjust_height = double_height.height;

         for (int row = double_height.width; row < double_height.width + double_height.rows - 1; ++row) {
            adjust_height -= (float) this.rowHeights.get(row);
         }

         if (adjust_height > temp_height) {
            temp_height = adjust_height;
         }
      }

      return temp_height;
   }

   /**
    * Walks backwards so removing an entry does not skip the next one; an entry starting at row 2
    * with a span of 3 is taken at row 4.
    */
   private static List takeRowCells(List carry_over, int row) {
      List merged_cells = new ArrayList();

      for (int idx = carry_over.size() - 1; idx >= 0; --idx) {
         Dimensions double_height = (Dimensions) carry_over.get(idx);
         if (row == double_height.width + double_height.rows - 1) {
            merged_cells.add(double_height);
            carry_over.remove(idx);
         }
      }

      return merged_cells;
   }

   @Override
   public final void draw(FilterCanvas filterCanvas) {
      if (!this.hidden3) {
         filterCanvas.save();

         try {
            if (this.rowMinHeights.size() == this.rows.size() && this.rowMinHeights.size() == this.rows.size()) {
               ArrayList spanningCells = new ArrayList();

               float col;
               int row;
               // Cleared so that every draw rebuilds the heights from scratch.
               this.rowHeights.clear();
               for (row = 0; row < this.rows.size(); ++row) {
                  List rowCells = (List) this.rows.get(row);
                  // In this pass col holds the height of the current row, starting at its minimum.
                  col = (Float) this.rowMinHeights.get(row);

                  for (int cell = 0; cell < rowCells.size(); ++cell) {
                     ShapeFrame hidden = (ShapeFrame) rowCells.get(cell);
                     boolean delayed = hidden.locked;
                     boolean actual_start = hidden.grouped;
                     if (!delayed && !actual_start) {
                        int rowSpan = hidden.rowCount;
                        int columnSpan = hidden.columnCount;
                        new RectF();
                        float cellHeight = 0.0F;

                        int ex2;
                        // cellHeight first holds the cell's width, the sum of its spanned columns;
                        // widths 40 and 60 with a span of 2 give 100.
                        for (ex2 = 0; ex2 < columnSpan; ++ex2) {
                           cellHeight += (Float) this.columnWidths.get(cell + ex2);
                        }

                        for (ex2 = 0; ex2 < rowSpan; ++ex2) {
                           ((Float) this.rowMinHeights.get(row + ex2)).floatValue();
                        }

                        CellStyle cellStyle = null;
                        // A first row or first column style wins over every other table style.
                        styleLookup:
                        {
                           if (this.tableStyle != null && this.tableStyle.style != null) {
                              // With a first row, banding starts from row 1, so row 1 gets the odd
                              // style and row 2 the even one.
                              int rowOffset = 0;
                              if (this.tableStyle.hasFirstRow && row != 0) {
                                 rowOffset = 1;
                              } else if (this.tableStyle.hasFirstRow && row == 0) {
                                 cellStyle = this.tableStyle.style.firstRowStyle;
                                 break styleLookup;
                              }

                              if (this.tableStyle.bandedRows) {
                                 if ((row - rowOffset) % 2 == 0) {
                                    cellStyle = this.tableStyle.style.oddRowStyle;
                                 } else {
                                    cellStyle = this.tableStyle.style.evenRowStyle;
                                 }
                              }

                              // The last-row style replaces banding, and the column styles are
                              // then not looked at.
                              if (this.tableStyle.hasLastRow && row == this.rowCount - 1) {
                                 cellStyle = this.tableStyle.style.lastRowStyle;
                              } else {
                                 int columnOffset = 0;
                                 if (this.tableStyle.hasFirstColumn && cell != 0) {
                                    columnOffset = 1;
                                 } else if (this.tableStyle.hasFirstColumn && cell == 0) {
                                    cellStyle = this.tableStyle.style.firstColumnStyle;
                                    break styleLookup;
                                 }

                                 if (this.tableStyle.bandedColumns) {
                                    if ((cell - columnOffset) % 2 == 0) {
                                       cellStyle = this.tableStyle.style.oddColumnStyle;
                                    } else {
                                       cellStyle = this.tableStyle.style.evenColumnStyle;
                                    }
                                 }

                                 // The default style is used only when neither banding nor the
                                 // last column chose a style.
                                 if (this.tableStyle.hasLastColumn && cell == this.columnCount - 1) {
                                    cellStyle = this.tableStyle.style.lastColumnStyle;
                                 } else if (cellStyle == null) {
                                    cellStyle = this.tableStyle.style.defaultStyle;
                                 }
                              }
                           }
                        }

                        // Without a chosen style the cell keeps whatever borders and text settings
                        // it already had.
                        if (cellStyle != null) {
                           hidden.cellBorders = cellStyle.borders;
                           hidden.imageSettings = cellStyle.textStyle;
                        }

                        // The width is handed to setTextHeight, and toTextLength's result becomes
                        // the height the cell needs.
                        hidden.setTextHeight(cellHeight);
                        cellHeight = hidden.toTextLength(cellHeight);
                        if (rowSpan == 1) {
                           if (col < cellHeight) {
                              col = cellHeight;
                           }
                        } else {
                           // A cell spanning rows cannot size its first row alone, so its need is
                           // kept until the last row it covers.
                           Dimensions spanning = new Dimensions();
                           spanning.width = row;
                           spanning.rows = rowSpan;
                           spanning.height = cellHeight;
                           spanningCells.add(spanning);
                        }
                     }
                  }

                  List finished = takeRowCells(spanningCells, row);
                  // Spanning cells that end here may raise this row beyond its single-row cells.
                  col = this.maxRowHeight(finished, col);
                  this.rowHeights.add(col);
               }

               // Second pass: rowTop is the y of the current row and col now becomes the x offset.
               float rowTop = 0.0F;

               for (row = 0; row < this.rows.size(); ++row) {
                  List cellRow = (List) this.rows.get(row);
                  col = 0.0F;

                  for (int cx = 0; cx < cellRow.size(); ++cx) {
                     ShapeFrame cl = (ShapeFrame) cellRow.get(cx);
                     boolean isHidden = cl.locked;
                     boolean cy = cl.grouped;
                     int ch = cl.rowCount;
                     int cw = cl.columnCount;
                     if (!isHidden && !cy) {
                        RectF hidden1 = new RectF();
                        float delayed1 = 0.0F;

                        int actual_start1;
                        for (actual_start1 = 0; actual_start1 < cw; ++actual_start1) {
                           delayed1 += (Float) this.columnWidths.get(cx + actual_start1);
                        }

                        float spanHeight = 0.0F;
                        float temp_height1 = rowTop;

                        for (int remaining_height1 = 0; remaining_height1 < ch; ++remaining_height1) {
                           // A cell's height is the sum of the rows it spans; rows of 30 and 25
                           // give 55.
                           spanHeight += (Float) this.rowHeights.get(row + remaining_height1);
                        }

                        hidden1.left = col;
                        hidden1.top = temp_height1;
                        hidden1.right = hidden1.left + delayed1;
                        hidden1.bottom = hidden1.top + spanHeight;
                        col += delayed1;
                        cl.layoutText(hidden1);
                     } else if (cy) {
                        // A grouped cell leaves the width of its own column as a gap; a locked
                        // cell adds nothing, because the visible cell to its left already advanced
                        // over every column it spans.
                        col += (Float) this.columnWidths.get(cx);
                     }
                  }

                  rowTop += (Float) this.rowHeights.get(row);
               }

               this.totalHeight = rowTop;
            }
         } catch (Exception ex) {
         }

         try {
            // Draws only when the per-row lists line up; the background covers the whole node
            // under the cells.
            if (this.rowMinHeights.size() == this.rows.size()) {
               this.attributes.draw(filterCanvas);
               Effect background = null;
               if (this.tableStyle != null && this.tableStyle.style != null) {
                  background = this.tableStyle.style.background;
               }

               if (background != null) {
                  background.drawBounds(filterCanvas, new RectF(0.0F, 0.0F, this.attributes.width, this.attributes.height));
               }

               for (int rowIndex = 0; rowIndex < this.rows.size(); ++rowIndex) {
                  List cellRow = (List) this.rows.get(rowIndex);

                  for (int cellIndex = 0; cellIndex < cellRow.size(); ++cellIndex) {
                     ShapeFrame cell = (ShapeFrame) cellRow.get(cellIndex);
                     boolean isHidden = cell.locked;
                     boolean isHiddenVertical = cell.grouped;
                     if (!isHidden && !isHiddenVertical) {
                        cell.draw(filterCanvas);
                     }
                  }
               }
            }
         } catch (Exception ex) {
         }

         // Runs outside both try blocks, so cells are recycled even after a failure in layout or
         // drawing.
         this.refreshCells();

         filterCanvas.restore();
      }
   }

   private void refreshCells() {
      for (int i = 0; i < this.rows.size(); ++i) {
         List cellRow = (List) this.rows.get(i);

         for (int j = 0; j < cellRow.size(); ++j) {
            ShapeFrame cell = (ShapeFrame) cellRow.get(j);
            boolean hidden = cell.locked;
            boolean hiddenVertical = cell.grouped;
            if (!hidden && !hiddenVertical) {
               cell.recycle();
            }
         }
      }

   }

   @Override
   public final boolean hitTest(Path hits, float xx, float yy) {
      // Clears selected only once the lists line up and then works in local coordinates; negative
      // points miss.
      if (this.rowMinHeights.size() != this.rows.size()) {
         return false;
      } else {
         this.selected = false;
         xx -= this.attributes.x;
         yy -= this.attributes.y;
         if (!(xx < 0.0F) && !(yy < 0.0F)) {
            if (this.rowMinHeights.size() == this.rows.size()) {
               for (int row = 0; row < this.rows.size(); ++row) {
                  List rowCells = (List) this.rows.get(row);

                  for (int column = 0; column < rowCells.size(); ++column) {
                     ShapeFrame cell = (ShapeFrame) rowCells.get(column);
                     boolean isHidden = cell.locked;
                     boolean isHiddenVertical = cell.grouped;
                     if (!isHidden && !isHiddenVertical) {
                        cell.hitTest(hits, xx, yy);
                     }
                  }
               }
            }

            // Any content in hits counts, including content that was there before the call; it is
            // moved back by the node's position.
            if (!hits.isEmpty()) {
               Matrix matrix = new Matrix();
               matrix.postTranslate(this.attributes.x, this.attributes.y);
               hits.transform(matrix);
               this.selected = true;
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   @Override
   public final String getName() {
      // Returns the selected text of the first cell flagged hit, scanning row by row, or an empty
      // string.
      if (this.rowMinHeights.size() == this.rows.size()) {
         for (int row = 0; row < this.rows.size(); ++row) {
            List rowCells = (List) this.rows.get(row);

            for (int column = 0; column < rowCells.size(); ++column) {
               ShapeFrame cell = (ShapeFrame) rowCells.get(column);
               if (cell.hit) {
                  return cell.selectedText;
               }
            }
         }
      }

      return "";
   }

   @Override
   public final Effect resolveStyle(StyleSource styleSource) {
      // Returns null in every case, so the table never gets an effect of its own.
      return null;
   }
}

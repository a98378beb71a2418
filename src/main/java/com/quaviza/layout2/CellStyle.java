/*
 * Pairs a cell's borders with its text settings, and lets one style be filled in from another with
 * merge. TableView picks one of these per cell and hands its borders and text settings to the
 * cell.
 */
package com.quaviza.layout2;

import com.quaviza.drawing.ImageSettings;

public final class CellStyle {
   public CellBorders borders = null;
   public ImageSettings textStyle = null;

   /**
    * Fills only the gaps in this style from target, so values already set here win; a null target
    * changes nothing. A missing borders or textStyle takes target's object itself, not a copy, so
    * both styles then share it. Otherwise each null border field, a colour of 0 and each offset
    * still equal to ImageSettings.defaultStart count as unset. For example, if this colour is 0
    * and target's is nonzero, target's colour is taken, while a nonzero colour here is kept.
    */
   public final void merge(CellStyle target) {
      if (target != null) {
         if (this.borders == null) {
            this.borders = target.borders;
         } else if (target.borders != null) {
            if (this.borders.background == null) {
               this.borders.background = target.borders.background;
            }

            if (this.borders.topBorder == null) {
               this.borders.topBorder = target.borders.topBorder;
            }

            if (this.borders.bottomBorder == null) {
               this.borders.bottomBorder = target.borders.bottomBorder;
            }

            if (this.borders.leftBorder == null) {
               this.borders.leftBorder = target.borders.leftBorder;
            }

            if (this.borders.rightBorder == null) {
               this.borders.rightBorder = target.borders.rightBorder;
            }

            if (this.borders.innerHorizontal == null) {
               this.borders.innerHorizontal = target.borders.innerHorizontal;
            }

            if (this.borders.innerVertical == null) {
               this.borders.innerVertical = target.borders.innerVertical;
            }
         }

         if (this.textStyle == null) {
            this.textStyle = target.textStyle;
         } else if (target.textStyle != null) {
            if (this.textStyle.color == 0) {
               this.textStyle.color = target.textStyle.color;
            }

            if (this.textStyle.startOffset == ImageSettings.defaultStart) {
               this.textStyle.startOffset = target.textStyle.startOffset;
            }

            if (this.textStyle.endOffset == ImageSettings.defaultStart) {
               this.textStyle.endOffset = target.textStyle.endOffset;
            }

         }
      }
   }
}

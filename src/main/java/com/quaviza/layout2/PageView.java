/*
 * Wraps a text frame as a drawable node, forwarding drawing, caret queries, selection and editing
 * to it. Points given to the frame are made local by subtracting attributes.x and attributes.y,
 * and results coming back are shifted by the same amounts. draw paints the background and effect
 * first, then lays the frame out in bounds2 and paints its text, applying rotation and a
 * horizontal mirror. displayMode, set through setLevel, decides whether draw paints the text and
 * what isTextual and isFlipped report. Most methods fall back to a default value or do nothing
 * while no frame is attached.
 */
package com.quaviza.layout2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.color.FilterCanvas;
import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.drawing.DrawableNode;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.StyleSource;
import com.quaviza.editor.text.TextFrame;
import com.quaviza.tag.ResourceHelper;

public final class PageView extends DrawableNode {
   private TextFrame page = null;
   /**
    * When true, resolveStyle builds the effect straight from the style source and skips the
    * inherited lookup.
    */
   private boolean forwardHits = false;
   /**
    * Passed to the frame's layoutWithPage on every draw; -1 until a caller sets it.
    */
   public int pageIndex = -1;
   /**
    * -1 by default; draw paints text only for -1 or 1, isTextual is true for any other value and
    * isFlipped only for 1.
    */
   private int displayMode = -1;
   private ResourceHelper settings;

   public PageView(boolean aForwardHits, ResourceHelper resLoader) {
      this.forwardHits = aForwardHits;
      this.settings = resLoader;
   }

   /**
    * Keeps the frame's id in step with the node's; setPage pushes the id as well, so the two calls
    * can come in either order.
    */
   @Override
   public final void setPageId(int pageId) {
      this.pageId = pageId;
      if (this.page != null) {
         this.page.setPageId(this.pageId);
      }

   }

   /**
    * The frame is used at once, so a null argument throws a NullPointerException.
    */
   public final void setPage(TextFrame page) {
      this.page = page;
      this.page.setPageId(this.getPageID());
   }

   @Override
   public final Effect resolveStyle(StyleSource styleSource) {
      if (this.forwardHits) {
         return styleSource != null ? styleSource.createStyle() : null;
      } else {
         return super.resolveStyle(styleSource);
      }
   }

   @Override
   public final void draw(FilterCanvas filterCanvas) {
      if (!this.hidden3) {
         // Matched by the restore at the end, so the translation, rotation and mirroring below
         // never reach later drawing.
         filterCanvas.save();

         // A failure here is swallowed so that the text below is still drawn.
         try {
            this.attributes.draw(filterCanvas);
            // Local box from the origin to the node's width and height, used as the bounds for the
            // layout and the effect.
            RectF borders = new RectF(0.0F, 0.0F, this.attributes.width, this.attributes.height);
            // Without geometry, the layout is drawn first and the effect is painted over the same
            // bounds. With geometry, both go to geometry.drawChildren.
            if (this.geometry == null) {
               if (this.layout != null) {
                  this.layout.drawRect(filterCanvas, borders);
               }

               Effect effect = this.resolveStyle(filterCanvas.host);
               if (effect != null) {
                  effect.drawBounds(filterCanvas, borders);
               }
            } else {
               Effect effect = this.resolveStyle(filterCanvas.host);
               this.geometry.drawChildren(filterCanvas, effect, this.layout, borders);
            }
         } catch (Exception ex) {
         }

         // Separate try so that a text failure still lets the canvas be restored.
         try {
            if (this.page != null) {
               // Layout runs before any transform so the frame is measured in bounds2 before it is
               // painted.
               this.page.layoutWithPage(this.bounds2, this.pageIndex);
               if (this.transform != null) {
                  this.transform.draw(filterCanvas);
               }

               // Rotates about the node's centre; for a width of 200 and a height of 100 the pivot
               // is (100, 50).
               if (this.page.style.rotation != 0.0F) {
                  filterCanvas.rotate(this.page.style.rotation, this.attributes.width / 2.0F, this.attributes.height / 2.0F);
               }

               // Starts from the node's own flips, replaces them with the flags collectFlags
               // gathers when there is a parent, then XORs in the transform's flips.
               boolean flip_vertical = this.attributes.flipX;
               boolean flipY = this.attributes.flipY;
               if (this.parent != null) {
                  boolean[] doubleFlip = new boolean[2];
                  this.collectFlags(doubleFlip);
                  flip_vertical = doubleFlip[0];
                  flipY = doubleFlip[1];
               }

               if (this.transform != null) {
                  flip_vertical ^= this.transform.flipX;
                  flipY ^= this.transform.flipY;
               }

               // Mirrors only when exactly one flip is set, since two flips cancel; x then maps to
               // width minus x, so with a width of 200 the point 0 lands at 200.
               if (flip_vertical ^ flipY) {
                  filterCanvas.translate(this.attributes.width, 0.0F);
                  filterCanvas.scale(-1.0F, 1.0F);
               }

               if (this.displayMode == -1 || this.displayMode == 1) {
                  this.page.drawSimple(filterCanvas, this.bounds2);
               }
            }
         } catch (Exception ex) {
         }

         filterCanvas.restore();
      }
   }

   @Override
   public final String getName() {
      // Returns the frame's selected text, or an empty string without a frame.
      return this.page != null ? this.page.getSelectedText() : "";
   }

   @Override
   public final void onPoint(PointF pointF) {
      if (this.page != null) {
         // The node offset is added only when getCaretStart reports true; otherwise the point is
         // left as the frame set it.
         if (this.page.getCaretStart(pointF)) {
            pointF.offset(this.attributes.x, this.attributes.y);
         }

      }
   }

   @Override
   public final void onPointMoved(PointF pointF) {
      if (this.page != null) {
         if (this.page.getCaretEnd(pointF)) {
            pointF.offset(this.attributes.x, this.attributes.y);
         }

      }
   }

   @Override
   public final float getRotation() {
      // Caret top moved into the node's frame by adding attributes.y; -1 without a frame.
      return this.page != null ? this.attributes.y + this.page.getCaretTop() : -1.0F;
   }

   @Override
   public final float getScale() {
      // Caret bottom in the node's frame, or -1 without a frame.
      return this.page != null ? this.attributes.y + this.page.getCaretBottom() : -1.0F;
   }

   @Override
   public final float getOpacity() {
      // Line position of the cursor in the node's frame, or 0 without a frame.
      return this.page != null ? this.attributes.y + this.page.getCursorLineY() : 0.0F;
   }

   @Override
   public final void onSegment(Path selector, float xx, float yy, float xx2, float yy2) {
      if (this.page != null) {
         // Both end points go in frame-local form; with x 10 and y 20, the point (15, 30) becomes
         // (5, 10).
         this.page.selectionPath(selector, xx - this.attributes.x, yy - this.attributes.y, xx2 - this.attributes.x, yy2 - this.attributes.y);
         if (!selector.isEmpty()) {
            // The translation is applied first and the rotation pivot is then (width / 2, height /
            // 2) in that translated space; an empty path is left as it is.
            Matrix matrix = new Matrix();
            matrix.postTranslate(this.attributes.x, this.attributes.y);
            if (this.attributes.rotation != 0.0F) {
               matrix.postRotate(this.attributes.rotation, this.attributes.width / 2.0F, this.attributes.height / 2.0F);
            }

            selector.transform(matrix);
         }
      }

   }

   @Override
   public final void translate(float xx, float yy) {
      // Moves the point into frame-local form before asking the frame to place the caret or
      // selection there.
      if (this.page != null) {
         xx -= this.attributes.x;
         yy -= this.attributes.y;
         this.page.selectAt(xx, yy);
      }

   }

   @Override
   public final void onPathAdded(Path selector) {
      if (this.page != null) {
         // The frame's selection outline is built in local form and is moved back by the node's
         // position, then rotated if needed.
         this.page.buildSelectionPath(selector);
         if (!selector.isEmpty()) {
            Matrix matrix = new Matrix();
            matrix.postTranslate(this.attributes.x, this.attributes.y);
            if (this.attributes.rotation != 0.0F) {
               matrix.postRotate(this.attributes.rotation, this.attributes.width / 2.0F, this.attributes.height / 2.0F);
            }

            selector.transform(matrix);
         }
      }

   }

   @Override
   public final void setText(String text, boolean enableAll) {
      if (this.page != null) {
         this.page.editText(text, enableAll);
      }

   }

   @Override
   public final void onLayout() {
      if (this.page != null) {
         // Clears the frame's selection and leaves the node's own selected flag alone.
         this.page.clearSelection();
      }

   }

   @Override
   public final void onUpdate() {
      this.selected = false;
   }

   @Override
   public final boolean isGroup() {
      return this.page != null ? this.page.allHidden() : false;
   }

   @Override
   public final boolean isLocked() {
      return this.page != null ? this.page.anyLineFlagged() : false;
   }

   @Override
   public final boolean isDirty() {
      // Reports true in every case.
      return true;
   }

   @Override
   public final void attach(Object resData) {
      if (this.page != null) {
         // resData must be a ParagraphIndex; any other type throws ClassCastException.
         this.page.applyRenderer((ParagraphIndex) resData);
      }

   }

   @Override
   public final void onPathRemoved(Path modifier) {
      // When the path's bounds already hold the whole node box, the path is cleared so it ends up
      // holding only this box; otherwise the box is appended to what is there.
      if (!modifier.isEmpty()) {
         RectF cb = new RectF();
         modifier.computeBounds(cb, true);
         if (!cb.contains(this.attributes.x, this.attributes.y, this.attributes.x + this.attributes.width, this.attributes.y + this.attributes.height)) {
            this.selected = false;
         } else {
            modifier.reset();
         }
      }

      modifier.addRect(this.attributes.x, this.attributes.y, this.attributes.x + this.attributes.width, this.attributes.y + this.attributes.height, Path.Direction.CW);
      modifier.close();
      // Rotates about (width / 2, height / 2) with no translation first, unlike onSegment.
      if (this.attributes.rotation != 0.0F) {
         Matrix matrix = new Matrix();
         matrix.postRotate(this.attributes.rotation, this.attributes.width / 2.0F, this.attributes.height / 2.0F);
         modifier.transform(matrix);
      }

      // The node ends up selected in every case, whatever the earlier check set.
      this.selected = true;
   }

   @Override
   public final boolean hitTest(Path hits, float xx, float yy) {
      if (this.page != null) {
         xx -= this.attributes.x;
         yy -= this.attributes.y;
         // bounds2 is tested with the local point, so it is in the frame's coordinates.
         if (this.bounds2.contains(xx, yy)) {
            if (!hits.isEmpty()) {
               RectF cb = new RectF();
               hits.computeBounds(cb, true);
               // Existing hit content that does not enclose this node's box makes this a miss, and
               // the path is left untouched.
               if (!cb.contains(this.attributes.x, this.attributes.y, this.attributes.x + this.attributes.width, this.attributes.y + this.attributes.height)) {
                  this.selected = false;
                  return false;
               }

               hits.reset();
            }

            hits.addRect(this.attributes.x, this.attributes.y, this.attributes.x + this.attributes.width, this.attributes.y + this.attributes.height, Path.Direction.CW);
            hits.close();
            if (this.attributes.rotation != 0.0F) {
               Matrix matrix = new Matrix();
               matrix.postRotate(this.attributes.rotation, this.attributes.width / 2.0F, this.attributes.height / 2.0F);
               hits.transform(matrix);
            }

            this.selected = true;
            return true;
         }

         // A point outside bounds2 deselects; with no frame, the method returns false and leaves
         // selected as it was.
         this.selected = false;
      }

      return false;
   }

   @Override
   public final boolean isClipped() {
      // Delegates to the frame's isPaginated; false without a frame.
      return this.page != null ? this.page.isPaginated() : false;
   }

   @Override
   public final void setLevel(int textLevel) {
      this.displayMode = textLevel;
   }

   @Override
   public final boolean isTextual() {
      return this.displayMode != -1;
   }

   @Override
   public final boolean isFlipped() {
      return this.displayMode == 1;
   }

   /**
    * Lighter draw on a plain Canvas: no background or effect, no parent flags and no fresh layout,
    * so it paints with bounds2 as the last layout left it. It paints text whatever displayMode is.
    */
   @Override
   public final void drawOverlay(Canvas canvas) {
      if (!this.hidden3) {
         canvas.save();

         try {
            if (this.page != null) {
               this.attributes.draw(canvas);
               if (this.transform != null) {
                  this.transform.draw(canvas);
               }

               if (this.page.style.rotation != 0.0F) {
                  canvas.rotate(this.page.style.rotation, this.attributes.width / 2.0F, this.attributes.height / 2.0F);
               }

               // Mirrors for flipX alone unless the transform also flips on x, or for flipY alone;
               // both flags set means no mirror.
               if (this.attributes != null && (!this.attributes.flipY && this.attributes.flipX && (this.transform == null || !this.transform.flipX) || !this.attributes.flipX && this.attributes.flipY)) {
                  canvas.translate(this.attributes.width, 0.0F);
                  canvas.scale(-1.0F, 1.0F);
               }

               this.page.drawSimple(canvas, this.bounds2);
            }
         } catch (Exception ex) {
         }

         canvas.restore();
      }
   }
}

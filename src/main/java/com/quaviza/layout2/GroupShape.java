/*
 * Keeps a page's shapes in one ordered list and converts pixel input into the group's own units,
 * whose extent is attributes.width by attributes.height. Pointer methods divide pixel values by
 * the pixels-per-unit ratio before passing them to each ShapeNode. Selection methods act on every
 * shape whose isSelected is true, and the getters among them keep the value of the last selected
 * shape in the list. renderBitmap paints white, then the background, then the shapes in list
 * order, so index 0 is lowest, while hitTestPath walks backwards so the top shape answers first.
 */
package com.quaviza.layout2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.StyleSource;
import com.quaviza.color.FilterCanvas;

import java.util.ArrayList;
import java.util.List;

public final class GroupShape extends StyleSource {	
	/**
	 * Paint order: index 0 is drawn first and hit-tested last. addShape is the only writer; it
	 * skips nulls and does not check for duplicates.
	 */
	private List shapes = new ArrayList();
	public Effect background = null;
	/**
	 * Set by the constructor and copied onto each shape in addShape.
	 */
	private int pageId = 0;
	public String name = "";
	
	public GroupShape(int pageId) {
		this.pageId = pageId;
	}
	
	/**
	 * Refreshes every shape, then tests from the top of the paint order down and stops at the
	 * first hit. Pixel x and y become units by dividing by the ratio: width 800 over
	 * attributes.width 400 gives 2, so x 100 is tested at 50. Any result is whatever the hit shape
	 * writes into path.
	 */
	public final void hitTestPath(Path path, int width, int height, float x, float y) {
	    float fillScaleX = width / attributes.width;
	    float fillScaleY = height / attributes.height;
	    int shapeCount = this.shapes.size();
	    ShapeNode shape = null;
	    
	    for (int i = 0; i < shapeCount; i++) {
	    	shape = (ShapeNode)this.shapes.get(i);
	    	shape.onUpdate();
	    }
	    
	    // topmost shapes first; stop at the first hit
	    for (int i = this.shapes.size() - 1; i >= 0; i--) {
	    	shape = (ShapeNode)this.shapes.get(i);
	    	
			if (shape.hitTest(path, x / fillScaleX, y / fillScaleY)) {
				break;
			}
	    }
	}
	
	/**
	 * Pixels per unit across, the same ratio the pointer methods divide by; 800 pixels over a
	 * width of 400 gives 2.
	 */
	public final float widthToUnits(int width) {
		return width / attributes.width;
	}
	
	public final float heightToUnits(int height) {
		return height / attributes.height;
	}

	/**
	 * Among clipped shapes that overlap the open pixel range screenTop to screenBottom, returns
	 * the one starting highest, or null. A top is y times drawRatio plus baseTop: y 100, height
	 * 40, ratio 2 and base 50 span 250 to 330, which overlaps 300 to 600. Touching edges miss, and
	 * equal tops keep the earlier shape.
	 */
	public final ShapeNode findTopShapeAt(int screenTop, int screenBottom, float drawRatio, float baseTop) { //uses pixels
		ShapeNode node = null;
		float top = 0;
		
		for (int i = 0; i < this.shapes.size(); i++) {
			ShapeNode current = (ShapeNode)this.shapes.get(i);
			if (current.isClipped()) {
				float shapeTop = current.attributes.y * drawRatio + baseTop;
				float shapeBottom = (current.attributes.y + current.attributes.height) * drawRatio + baseTop;
				
				if (shapeBottom > screenTop && shapeTop < screenBottom) {
					if (node == null || shapeTop < top) {
						node = current;
						top = shapeTop;
					}
				}
			}
		}

		return node;
	}
	
	/**
	 * Both pixel points are converted to units with the same ratios as hitTestPath before each
	 * selected shape adds its segment to path.
	 */
	public final void drawSelectedPath(Path path, int width, int height, float x1, float y1, float x2, float y2) {		
	    float fillScaleX = width / attributes.width;
	    float fillScaleY = height / attributes.height;
	    int shapeCount = this.shapes.size();

	    for (int i = 0; i < shapeCount; i++) {
	    	ShapeNode shape = (ShapeNode)this.shapes.get(i);
			
			if (shape.isSelected()) {
				shape.onSegment(path, x1 / fillScaleX, y1 / fillScaleY, x2 / fillScaleX, y2 / fillScaleY);
			}
		}
	}
	
	/**
	 * The last selected shape in the list decides; 0 when none is selected.
	 */
	public final float getSelectedRotation() {
		int shapeCount = this.shapes.size();
		float rotation = 0;
		
		for (int i = 0; i < shapeCount; i++) {
	    	ShapeNode shape = (ShapeNode)this.shapes.get(i);
			
			if (shape.isSelected()) {
				rotation = shape.getRotation();
			}
		}
		
		return rotation;
	}
	
	/**
	 * The caret line top of the last selected shape, in page units; 0 when nothing is selected.
	 */
	public final float getEditTop() {
		int shapeCount = this.shapes.size();
		float top = 0;

		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape.isSelected()) {
				top = shape.getOpacity();
			}
		}

		return top;
	}

	/**
	 * Pixel deltas are divided by the ratio, so a 20 pixel drag at ratio 2 moves each selected
	 * shape 10 units.
	 */
	public final void moveSelected(float deltaX, float deltaY, int pageWidth, int pageHeight) {
	    float fillScaleX = pageWidth / attributes.width;
	    float fillScaleY = pageHeight / attributes.height;
	    int shapeCount = this.shapes.size();

	    for (int i = 0; i < shapeCount; i++) {
	    	ShapeNode shape = (ShapeNode)this.shapes.get(i);
			
			if (shape.isSelected()) {
				shape.translate(deltaX / fillScaleX, deltaY / fillScaleY);
			}
		}
	}
	
	public final void appendSelectedPath(Path path) {
		int shapeCount = this.shapes.size();

	    for (int i = 0; i < shapeCount; i++) {
	    	ShapeNode shape = (ShapeNode)this.shapes.get(i);
	    	
			if (shape.isSelected()) {
				shape.onPathAdded(path);
			}
		}
		
	}
	
	public final String getSelectedName() {
		int shapeCount = this.shapes.size();
		String name = "";
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);
			
			if (shape.isSelected()) {
				name = shape.getName();				
			}
	    }		
		
		return name;
	}
	
	/**
	 * Selected shapes get the point as passed. Only afterwards is it multiplied by the ratios,
	 * which turns units into pixels in the caller's own PointF, so 50 becomes 100 at ratio 2; this
	 * happens even when nothing is selected.
	 */
	public final void scaleSelectedPoint(PointF event, int pageWidth, int pageHeight) {
	    float fillScaleX = pageWidth / attributes.width;
	    float fillScaleY = pageHeight / attributes.height;
	    int shapeCount = this.shapes.size();

	    for (int i = 0; i < shapeCount; i++) {
	    	ShapeNode shape = (ShapeNode)this.shapes.get(i);
			
			if (shape.isSelected()) {
				shape.onPoint(event);
			}
		}
	    
	    event.set(event.x * fillScaleX, event.y * fillScaleY);
	}


	/**
	 * Same order as scaleSelectedPoint: shapes see the incoming point, then it is rewritten in
	 * pixels.
	 */
	public final void translateSelectedPoint(PointF event, int pageWidth, int pageHeight) {
	    float fillScaleX = pageWidth / attributes.width;
	    float fillScaleY = pageHeight / attributes.height;
	    int shapeCount = this.shapes.size();

	    for (int i = 0; i < shapeCount; i++) {
	    	ShapeNode shape = (ShapeNode)this.shapes.get(i);
			
			if (shape.isSelected()) {
				shape.onPointMoved(event);
			}
		}
	    
	    event.set(event.x * fillScaleX, event.y * fillScaleY);
	}

	/**
	 * The last selected shape decides; -1 with no selection, as in getSelectedHeight.
	 */
	public final float getSelectedWidth() {
		int shapeCount = this.shapes.size();
		float width = -1;
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape.isSelected()) {
				width = shape.getRotation();
			}
	    }		
		
		return width;
	}
	
	public final float getSelectedHeight() {
		int shapeCount = this.shapes.size();
		float height = -1;
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape.isSelected()) {
				height = shape.getScale();
			}
	    }
		
		return height;
	}
	
	public final void setSelectedFlag(String styleName, boolean flag) {
		int shapeCount = this.shapes.size();
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);
		
			if (shape.isSelected()) {
				shape.setText(styleName, flag);
			}
	    }
	}
	
	public final void resetShapes() {
		int shapeCount = this.shapes.size();
		
		for (int i = 0; i < shapeCount; i++) {
			((ShapeNode)this.shapes.get(i)).onLayout();
		}
	}
	
	public final void setSelectedZ(int z) {
		int shapeCount = this.shapes.size();
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);
		
			if (shape.isSelected()) {
				shape.setLevel(z);
			}
	    }
	}
	
	public final void bringSelectedForward() {
		int shapeCount = this.shapes.size();

		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape.isFlipped()) {
				shape.setLevel(-1);
			}
	    }
	}
	
	/**
	 * Any exception or out-of-memory error ends the loop, so later shapes go undrawn, and neither
	 * reaches the caller; after out-of-memory a collection is requested.
	 */
	public final void drawAll(Canvas canvas) {
		try {
		    int count = this.shapes.size();
		    
		    for (int i = 0; i < count; i++) {
		    	ShapeNode node = (ShapeNode)this.shapes.get(i);
		    	
		    	if (node.isTextual()) { //only draw objects with text
		    		node.drawOverlay(canvas);
		    	}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			
			System.gc();
		}
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap, or null when it cannot be made, for example at a
	 * non-positive size or when out of memory. Scaling the canvas by pixels per unit lets shapes
	 * draw in units: 800 by 600 for a 400 by 300 group gives 2 on each axis.
	 */
	public final Bitmap renderBitmap(int width, int height) {		
		try {
			Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
			FilterCanvas canvas = new FilterCanvas(this);
			canvas.setBitmap(bm);
			
			float factorX = width / attributes.width;
		    float factorY = height / attributes.height;
		    
		    canvas.scaleX = factorX;
		    canvas.scaleY = factorY;
		    
		    canvas.scale(factorX, factorY);
		    
		    canvas.save();
		    
		    // Drawing failures stop here, so the bitmap is still returned with whatever was
		    // painted before the failure.
		    try {
			    RectF rect = new RectF(0, 0, attributes.width, attributes.height);
			    
			    //set the background white
			    Paint p = new Paint();
				p.setColor(Color.WHITE);
				p.setStyle(Paint.Style.FILL);
				p.setAntiAlias(true);
				p.setFilterBitmap(true);
						
				// A new bitmap starts transparent; the white fill gives any area the background
				// leaves uncovered an opaque base.
				canvas.drawRect(rect, p);
				
				//draw the background
				if (background != null) {
					background.drawBounds(canvas, rect);
				}
				
				int shapeCount = this.shapes.size();
				
				for (int i = 0; i < shapeCount; i++) {
					ShapeNode node = (ShapeNode)this.shapes.get(i);
					
					node.draw(canvas);
				}
				
		    }
		    catch (Exception e) {
		    	e.printStackTrace();
		    }
		    catch (Throwable e) {
		    	e.printStackTrace();
		    }
		    
		    canvas.restore();
		    return bm;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (OutOfMemoryError e1) {
			e1.printStackTrace();
			
			System.gc();
		}
		
		return null;
	}

	/**
	 * Nulls are ignored and the same shape can be added twice; each added shape takes this group's
	 * page id.
	 */
	public final void addShape(ShapeNode shape) {
		if (shape != null) {
			this.shapes.add(shape);
			shape.setPageId(this.pageId);
		}
	}

	/**
	 * True if any non-null shape's isLocked is true, false for an empty list; every shape is
	 * checked.
	 */
	public final boolean hasAnyChildFlag() {
		int shapeCount = this.shapes.size();
		boolean retVal = false;
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape != null) {
				retVal |= shape.isLocked();
			}
	    }
		
		return retVal;
	}

	public final boolean isSelectedFlagSet() {
		int shapeCount = this.shapes.size();
		boolean retVal = false;
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape != null && shape.isSelected()) {
				retVal = shape.isGroup();
			}
	    }
		
		return retVal;
	}
	
	public final void applyToShapes(ParagraphIndex p) {
		int shapeCount = this.shapes.size();
		
		for (int i = 0; i < shapeCount; i++) {
			((ShapeNode)this.shapes.get(i)).attach(p);
		}
	}

	public final boolean isSelectedTextEditable() {
		int shapeCount = this.shapes.size();
		boolean retVal = false;
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape != null && shape.isSelected()) {
				retVal = shape.isClipped();
			}			
	    }
		
		return retVal;
	}

	public final boolean isSelectedLocked() {
		int shapeCount = this.shapes.size();
		boolean retVal = false;
		
		for (int i = 0; i < shapeCount; i++) {
			ShapeNode shape = (ShapeNode)this.shapes.get(i);

			if (shape != null && shape.isSelected()) {
				retVal = shape.isDirty();
			}			
	    }
		
		return retVal;
	}

	/*
	 * Returns the background effect.
	 */
	@Override
	public final Effect createStyle() {
		return this.background;
	}
}

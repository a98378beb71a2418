/*
 * Draws vector and bitmap commands into an Android Bitmap through a ShapeContext, which maps
 * logical coordinates to canvas coordinates and holds the current pen, fill, cursor and canvas.
 * init or reset must run first, since state and paint start null. Each drawing method calls
 * prepareCanvas, which creates the output bitmap and its scaled Canvas when the state has no
 * canvas yet. Once the state holds a canvas, later target-size changes do not resize it.
 * drawRecord makes a BitmapBrush, TextStyle or BmpPen current in the state, and saveState and
 * restoreState keep cloned states in a list.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.LorriLor.DocumentHandle;
import com.quaviza.render.BitmapSurface;
import com.quaviza.render.Point2;
import com.quaviza.render.Renderable;
import com.quaviza.render.TextRun;
import com.quaviza.layout.ClipRegion;
import com.quaviza.tag.ResourceHelper;

import java.util.LinkedList;

public final class PaintCanvas implements BitmapSurface {
   
    /**
     * Returns the live state object itself, so changes made through it affect later drawing.
     */
    public final ShapeContext getState() {
        return this.state;
    }
    
    /**
     * A null bitmap is ignored and quality is not used; prepareCanvas overwrites this field
     * whenever it creates a canvas.
     */
    public final void setBitmap(Bitmap bitmap, float quality) {
    	if (bitmap != null)
    		this.bitmap = bitmap;
    }
    
    /**
     * Only positive values are stored, so zero keeps meaning no target width in prepareCanvas.
     */
    @Override
    public final void setBitmapWidth(int targetWidth) {
    	if (targetWidth > 0)
    		this.targetWidth = targetWidth;
    }

    /**
     * Only positive values are stored, so prepareCanvas's check for a height of zero or less means
     * unset.
     */
    @Override
    public final void setBitmapHeight(int targetHeight) {
    	if (targetHeight > 0)
    		this.targetHeight = targetHeight;
    }
    
    public final float getTargetWidth() {
    	return targetWidth;
    }
    
    /**
     * Starts a new state and an anti-aliased, bitmap-filtering paint. width and height act as
     * right and bottom edges: init(10, 20, 110, 220) gives a source size of 100 by 200.
     * savedStates is not cleared.
     */
    public final void init(int posX, int posY, int width, int height) {
		state = new ShapeContext();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		state.setOrigin(posX, posY, null);
		state.setSourceSize(width - posX, height - posY, null);      
    }
    
    /**
     * Same as init, but the origin and source size keep the new ShapeContext's own values.
     */
    public final void reset() {
		state = new ShapeContext();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
    }
    
	/**
	 * Scale modes 1, 7 and 8 size the bitmap from the source size with separate horizontal and
	 * vertical factors; any other mode sizes it from the view size with one uniform factor.
	 */
	private void prepareCanvas() {
		int clipWidth, clipHeight;
		if (state.getScale() == 1 || state.getScale() == 7 || state.getScale() == 8) {
			clipWidth = state.getSourceWidth();		
			clipHeight = state.getSourceHeight();	
			clipWidth = Math.abs(clipWidth);
			clipHeight = Math.abs(clipHeight);
			int zoomWidth,zoomHeight; 
			
			zoomWidth = (int) targetWidth;
			// If both targets are set, they are used as given. If there is only a width, the
			// aspect ratio is kept: a 200 by 100 source with target width 400 gives 400 by 200 and
			// factors of 2 and 2. If there is no width, the source size is used with factors of 1,
			// and a target height on its own is ignored.
			if (targetWidth > 0 && targetHeight > 0) {
				zoomHeight = (int) targetHeight;
			} else if (targetWidth > 0 && targetHeight <= 0) {
				zoomHeight = (int) (targetWidth * clipHeight / clipWidth);
			} else {
				zoomWidth = clipWidth;
				zoomHeight = clipHeight;
			}
			
			float wFactor = (float) zoomWidth / (float) clipWidth;
			float hFactor = (float) zoomHeight / (float) clipHeight;
			
			// This runs only while the state has no canvas; after that the bitmap size stays
			// fixed.
			if (state.getCanvas() == null) {
				bitmap = Bitmap.createBitmap(Math.abs(zoomWidth), Math.abs(zoomHeight),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.scale(wFactor, hFactor);
				state.setCanvas(canvas);		
			}
		} else {
			clipWidth = state.getViewWidth();		
			clipHeight = state.getViewHeight();	
			clipWidth = Math.abs(clipWidth);
			clipHeight = Math.abs(clipHeight);
			int zoomWidth = clipWidth;
			int zoomHeight = clipHeight;
			// The width and height ratios are averaged into one factor, so the aspect ratio is
			// kept. A 100 by 50 view with targets of 200 by 200 gives (2 + 4) / 2 = 3 and a 300 by
			// 150 bitmap. With only a width, the width ratio is used alone.
			if (targetWidth > 0) {
				scale = targetWidth / zoomWidth;
				if (targetHeight > 0) {
					scale = (scale + ((float) targetHeight) / zoomHeight) / 2;
				}
				zoomWidth = (int) (zoomWidth * scale);
				zoomHeight = (int) (zoomHeight * scale);
			}

			if (state.getCanvas() == null) {
				bitmap = Bitmap.createBitmap(Math.abs(zoomWidth), Math.abs(zoomHeight),
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.scale(scale, scale);
				state.setCanvas(canvas);		
			}
		}
    }

    /**
     * This stays null until setBitmap is called or the first drawing call prepares the canvas.
     */
    @Override
    public final Bitmap getBitmap() {
		return bitmap;
    }

    /**
     * Strokes an arc of the ellipse inscribed in the mapped bounds, from the direction of the
     * start point to the direction of the towards point, both seen from the centre. Nothing is
     * drawn if the stroke does not apply or either radius is zero.
     */
    public final void drawArc3(int origX, int origY, int offX, int offY, int startX, int startY,
            int towardsX, int towardsY) {
			this.prepareCanvas();
	
			if (!state.applyStroke(paint)) {
				return;
			}
			final RectF bounds = state.mapRect(new Rect(origX, origY, offX, offY));
			final Point2 start = state.mapPoint(startX, startY);
			final Point2 towards = state.mapPoint(towardsX, towardsY);
			double hRadius = Math.abs(bounds.width()) / 2d;
			double vRadius = Math.abs(bounds.height()) / 2d;
			if (hRadius <= 0 || vRadius <= 0) {
			return;
			}
			double xCentre = Math.min(bounds.left, bounds.right) + hRadius;
			double yCentre = Math.min(bounds.top, bounds.bottom) + vRadius;
			// atan2 gives radians in the range -pi to pi, in mapped canvas coordinates.
			double angle1 = Math.atan2(start.y - yCentre, start.x - xCentre);
			double angle2 = Math.atan2(towards.y - yCentre, towards.x - xCentre);
			final double PI = 3.14159265358979323846;
			angle1 = angle1 * 180d / PI;
			// sweep from the start angle to the end angle, in degrees
			double sweep = angle2 * 180d / PI - angle1;
			// A positive sweep is made negative, so the arc always runs toward decreasing angles:
			// a start of 0 and an end of 90 degrees give a sweep of 90, which becomes -270. A
			// sweep of exactly zero stays zero.
			if (sweep > 0) {
				sweep -= 360;
			}
			paint.setStyle(Paint.Style.STROKE);
			state.getCanvas().drawArc(bounds, (float) angle1, (float) sweep, false,
			        paint); 
    }

    /**
     * Wraps the arguments in a TextStyle, passing 0 for the argument after the vertex bytes, and
     * lets the state scale it. The style is returned without being selected.
     */
    public final DocumentHandle addShape(int lineStartX, int lineStartY,
            int lineEndX, int lineEndY, int fillStartX,
            boolean flipX, boolean flipY, boolean shapeVert,
            int fillStartY, int fillStartColor, int fillEndColor, int fillInterval, int geometryNo,
            byte[] vertices, ResourceHelper frameRef) {
			TextStyle shape = new TextStyle(lineStartX, lineStartY, lineEndX,
			        lineEndY, fillStartX, flipX, flipY, shapeVert, fillStartY,
			        fillStartColor, fillEndColor, fillInterval, geometryNo, vertices, 0,
			        frameRef);
			this.state.scaleTextStyle(shape);
			return shape;
    }

    public final DocumentHandle createPen(int kind, int color, int style) {
		// The second argument is read as a logical x distance and converted by unmapPoint into the
		// pen width; the third argument becomes the pen colour.
		float width = this.state.unmapPoint(color, 0.0F).x;
		return new BmpPen(kind, width, style);
    }

    /**
     * Decodes rasterData as a mutable bitmap and combines it, per raster operation code, with a
     * scratch bitmap of the destination size. It then draws the source rectangle of the result
     * into the mapped destination. Unknown codes and any failure draw nothing.
     */
    public final void drawRasterOp(byte[] rasterData, 
			int destinationX, int destinationY, int destinationWidth,int destinationHeight,
			int sourceX, int sourceY, int sourceWidth, int sourceHeight, long rasterOperation) {
		this.prepareCanvas();
		Bitmap canvasBitmap = null;
		this.tempBitmap = null;
		try {
			canvasBitmap = PaintCanvas.decodeBitmap(rasterData, true, null);
			if (rasterOperation == 8913094) { // SRCAND
			    // The scratch bitmap starts as all-zero transparent pixels, unless fill mode 2
			    // fills it with the background colour.
			    this.tempBitmap = Bitmap.createBitmap(Math.abs(destinationWidth), Math.abs(destinationHeight), Bitmap.Config.ARGB_8888);
			    if (this.state.getFillMode() == 2) {
			        this.tempBitmap.eraseColor(this.state.getBackgroundColor());
			    }
			    // Each loop limit is the smallest of the requested source size, the decoded size
			    // and the scratch size, which keeps getPixel and setPixel in range. row walks x
			    // and col walks y.
			    int maxRow = Math.min(sourceWidth, Math.min(canvasBitmap.getWidth(), this.tempBitmap.getWidth()));
			    int maxCol = Math.min(sourceHeight, Math.min(canvasBitmap.getHeight(), this.tempBitmap.getHeight()));
			    for (int col = 0; col < maxCol; col++) {
			        for (int row = 0; row < maxRow; row++) {
			            int pixel = canvasBitmap.getPixel(row, col);
			            int bkPixel = this.tempBitmap.getPixel(row, col);
			            // Each channel is ANDed with the scratch pixel and written back opaque,
			            // because Color.rgb sets alpha to 255. Over an all-zero scratch, the
			            // result is black.
			            int middleR = (Color.red(pixel)) & (Color.red(bkPixel));
			            int middleG = (Color.green(pixel)) & (Color.green(bkPixel));
			            int middleB = (Color.blue(pixel)) & (Color.blue(bkPixel));
			            int alpha = Color.alpha(pixel);
			            int alpha2 = Color.alpha(bkPixel);
			            this.tempBitmap.setPixel(row, col, Color.rgb(middleR, middleG, middleB));
			        }
			    }
			} else if (rasterOperation == 6684742) { // SRCINVERT
			    this.tempBitmap = Bitmap.createBitmap(Math.abs(destinationWidth), Math.abs(destinationHeight), Bitmap.Config.ARGB_8888);
			    if (this.state.getFillMode() == 2) {
			        this.tempBitmap.eraseColor(this.state.getBackgroundColor());
			    }
			    int maxRow = Math.min(sourceWidth, Math.min(canvasBitmap.getWidth(), this.tempBitmap.getWidth()));
			    int maxCol = Math.min(sourceHeight, Math.min(canvasBitmap.getHeight(), this.tempBitmap.getHeight()));
			    for (int col = 0; col < maxCol; col++) {
			        for (int row = 0; row < maxRow; row++) {
			            int pixel = canvasBitmap.getPixel(row, col);
			            int bkPixel = this.tempBitmap.getPixel(row, col);
			            // The same XOR is done per channel. Over an all-zero scratch, the result
			            // keeps the source colours but becomes opaque.
			            int middleR = (Color.red(pixel)) ^ (Color.red(bkPixel));
			            int middleG = (Color.green(pixel)) ^ (Color.green(bkPixel));
			            int middleB = (Color.blue(pixel)) ^ (Color.blue(bkPixel));
			            int alpha = Color.alpha(pixel);
			            int alpha2 = Color.alpha(bkPixel);
			            this.tempBitmap.setPixel(row, col, Color.rgb(middleR, middleG, middleB));
			        }
			    }
			} else if (rasterOperation == 13369376) { // SRCCOPY
			    this.tempBitmap = canvasBitmap;
			}
		} catch (Throwable t) {}
		// The canvasBitmap check matters when decoding returned null after the scratch bitmap was
		// already created.
		if (this.tempBitmap != null && canvasBitmap != null) {
			final RectF bounds = state.mapRect(new Rect(
			        destinationX, destinationY, destinationX + destinationWidth,
			        destinationY + destinationHeight));
			Rect source = new Rect(sourceX, sourceY,
			        sourceX + sourceWidth, sourceY + sourceHeight);
			state.getCanvas().drawBitmap(this.tempBitmap, source, bounds, paint);
		}
    }

    /**
     * Fill is drawn before stroke so the outline lands on top; each pass runs only if the state
     * applies that style to the paint.
     */
    public final void drawEllipse(int startX, int startY, int endX, int endY) {
		this.prepareCanvas();
		final RectF bounds = state.mapRect(new Rect(startX, startY, endX,
		        endY));
		if (this.state.applyFill(paint)) {
			this.paint.setStyle(Paint.Style.FILL);
			this.state.getCanvas().drawOval(bounds, this.paint);
		}
		if (this.state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.state.getCanvas().drawOval(bounds, this.paint);
		}
    }

    public final void drawObject(TextRun htmlTextRun) {
		this.prepareCanvas();
		// The text run draws itself using the current state and the shared paint.
		htmlTextRun.draw(this.state, this.paint);
    }

    public final void lineTo(int destinationX, int destinationY) {
		this.prepareCanvas();
		Point2 point = this.state.mapPoint(destinationX, destinationY);
		if (this.state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.state.getCanvas().drawLine(this.state.getCursorX(), this.state.getCursorY(), point.x,
			        point.y, this.paint);
		}
		// The cursor is kept in canvas coordinates and moves to the mapped point even when no
		// stroke applies, so the next line starts from here.
		this.state.setCursor(point.x, point.y, null);
	}

    public final void moveTo(int targetX, int targetY, Point2 coord) {
		// Moves the cursor without drawing or preparing the canvas; coord is not used.
		Point2 point = this.state.mapPoint(targetX, targetY);
		this.state.setCursor(point.x, point.y, null);
    }

    public final void shiftOrigin(int shiftX, int shiftY) {
		this.state.shiftOffset(shiftX, shiftY);
    }

    public final void scaleOrigin(int zoomX, int zoomY) {
		// This forwards to the state's shiftOrigin, not to a scaling method.
		this.state.shiftOrigin(zoomX, zoomY);
    }

    public final void fillRect(int startX, int startY, int endX, int endY) {
		this.prepareCanvas();
		// The third and fourth arguments are a width and height added to the start: (10, 20, 5, 5)
		// fills from 10,20 to 15,25. Only a fill is drawn, never a stroke.
		final RectF bounds = this.state.mapRect(new Rect(startX, startY, endX + startX,
		        endY + startY));
		if (this.state.applyFill(paint)) {
			this.paint.setStyle(Paint.Style.FILL);
			this.state.getCanvas().drawRect(bounds, this.paint);
		}
    }

    public final void drawPolygon(Point2[] points) {
		// An empty array returns before the canvas is prepared. One Point2 is reused for every
		// vertex, because each Path call takes the coordinates by value.
		if (points.length <= 0) {
			return;
		}
		this.prepareCanvas();
		final Path polygon = new Path();
		final Point2 temp = new Point2();
		this.state.mapPointInto(points[0].x, points[0].y, temp);
		polygon.moveTo(temp.x, temp.y);
		for (int i = 1; i < points.length; i++) {
			this.state.mapPointInto(points[i].x, points[i].y, temp);
			polygon.lineTo(temp.x, temp.y);
		}
		polygon.close();
		if (this.state.applyFill(paint)) {
			this.paint.setStyle(Paint.Style.FILL);
			// The fill rule is set on the path only for the fill pass; the stroke pass draws the
			// same path.
			this.state.applyFillRule(polygon);
			this.state.getCanvas().drawPath(polygon, this.paint);
		}
		if (this.state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.state.getCanvas().drawPath(polygon, this.paint);
		}
    }

    /**
     * Draws n - 1 separate segments between neighbouring points and does not close back to the
     * first point; a single point draws nothing.
     */
    public final void drawPolyline(Point2[] points) {
		if (points.length <= 0) {
			return;
		}
		this.prepareCanvas();
		if (this.state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			final Point2 start = new Point2();
			final Point2 end = new Point2();
			for (int i = 0; i < points.length - 1; i++) {
			    this.state.mapPointInto(points[i].x, points[i].y, start);
			    this.state.mapPointInto(points[i + 1].x, points[i + 1].y, end);
			    this.state.getCanvas().drawLine(start.x, start.y, end.x, end.y, this.paint);
			}
		}
    }
    
    public final void drawPolygons(Point2[][] points) {
		if (points.length <= 0) {
			return;
		}
		this.prepareCanvas();
		// All rings go into one path, each closed as its own contour, so the state's fill rule
		// decides how overlapping rings are filled.
		final Path polygon = new Path();
		final Point2 temp = new Point2();
		for( int j = 0; j < points.length; j++) {
			this.state.mapPointInto(points[j][0].x, points[j][0].y, temp);
			polygon.moveTo(temp.x, temp.y);
			for (int i = 1; i < points[j].length; i++) {
				this.state.mapPointInto(points[j][i].x, points[j][i].y, temp);
				polygon.lineTo(temp.x, temp.y);
			}
			polygon.close();
		}
		polygon.close();
		if (this.state.applyFill(paint)) {
			this.paint.setStyle(Paint.Style.FILL);
			this.state.applyFillRule(polygon);
			this.state.getCanvas().drawPath(polygon, this.paint);
		}
		if (this.state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.state.getCanvas().drawPath(polygon, this.paint);
		}
    }

    public final void saveState() {
		// The canvas is prepared first so the clone has a canvas for saveCanvas. Clones are
		// appended, so the front of the list is the oldest.
		this.prepareCanvas();
		ShapeContext clone = (ShapeContext) this.state.clone();
		clone.saveCanvas();
		savedStates.add(clone);
    }

    /**
     * A non-negative count removes from the front (oldest) and a negative count from the back
     * (newest), calling restoreCanvas on each removed state; the last one removed becomes the
     * current state. The do-while loops always remove at least one, so 0 acts like 1. Example:
     * with A, B and C saved, -2 removes C and then B, leaving B current.
     */
    public final void restoreState(int howMany) {
		if (savedStates.size() == 0) {
			return;
		}
		// A negative count larger than the list changes nothing.
		if (howMany < 0 && savedStates.size() < Math.abs(howMany)){
		    return;
		}
		ShapeContext toSet = null;
		if (howMany >= 0) {
			do {
				toSet = (ShapeContext) this.savedStates
				        .removeFirst();
				toSet.restoreCanvas();
			} while (--howMany > 0);
		} else if (howMany < 0) {
			do {
				toSet = (ShapeContext) this.savedStates.removeLast();
				toSet.restoreCanvas();
			} while (++howMany < 0);
		}
		if (toSet != null) {
		    this.state = toSet;
		}
    }

    /**
     * Unlike fillRect, the four arguments here are corner coordinates; fill is drawn before
     * stroke, as in drawEllipse.
     */
    public final void drawRect3(int origX, int origY, int offX, int offY) {
		this.prepareCanvas();
		final RectF bounds = state.mapRect(new Rect(origX, origY, offX, offY));
		if (state.applyFill(paint)) {
			this.paint.setStyle(Paint.Style.FILL);
			this.state.getCanvas().drawRect(bounds, this.paint);
		}
		if (state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.state.getCanvas().drawRect(bounds, this.paint);
		}
    }

    public final void drawRoundRect3(int startX, int startY, int endX, int endY, int stroke,
    		int edge) {
		this.prepareCanvas();
		final RectF bounds = this.state.mapRect(new Rect(startX, startY, endX,
		        endY));
		// Corner radii are half the given sizes using integer division (9 gives 4), passed through
		// unmapPoint.
		final Point2 arc = this.state.unmapPoint(stroke / 2, edge/ 2);
		if (this.state.applyFill(paint)) {
			this.paint.setStyle(Paint.Style.FILL);
			this.state.getCanvas().drawRoundRect(bounds, arc.x, arc.y, this.paint);
		}
		if (this.state.applyStroke(paint)) {
			this.paint.setStyle(Paint.Style.STROKE);
			this.state.getCanvas().drawRoundRect(bounds, arc.x, arc.y, this.paint);
		}
    }

    public final void clipRect(int origX, int origY, int offX, int offY, ClipRegion clip) {
		// The four values go to scaleView; the clip argument is ignored.
		this.state.scaleView(origX, origY, offX, offY);
    }

    public final void unclipRect(int origX, int origY, int offX, int offY, ClipRegion clip) {
		// The four values go to scaleSource; the clip argument is ignored.
		this.state.scaleSource(origX, origY, offX, offY);
    }

    public final void drawRecord(Renderable action) {
		// The object's runtime type decides which state slot it fills: frame, text style or
		// shading. Any other type is ignored.
		if (action instanceof BitmapBrush) {
			this.state.setFrame((BitmapBrush) action);
		} else if (action instanceof TextStyle) {
			this.state.setTextStyle((TextStyle) action);
		} else if (action instanceof BmpPen) {
			this.state.setShading((BmpPen) action);
		}
    }

    public final void setRotation(int angle) {
		// This setter and those below only forward to state methods whose names differ from their
		// own, and none of them draws anything.
		this.state.setScale(angle);
    }

    public final void setHAlign(int color) {
		this.state.setBackgroundColor(color);
    }

    public final void setVAlign(int alignbits) {
		this.state.setFillMode(alignbits);
    }

    /**
     * Sets the shared paint colour directly and draws a point at the mapped position, with no fill
     * or stroke check.
     */
    public final void setPixel(int destinationX, int destinationY, int color) {
		this.prepareCanvas();
		this.paint.setColor(color);
		Point2 point = this.state.mapPoint(destinationX, destinationY);
		this.state.getCanvas().drawPoint(point.x, point.y, this.paint);
    }

    public final void setFontSize(int newFontSize) {
		this.state.setFillMode2(newFontSize);
    }

    public final void setFontStyle(int newKind) {
		this.state.setKind(newKind);
    }

    public final void setOpacity(int newType) {
		this.state.setStyleFlags(newType);
    }

    public final void setTextColor(int color) {
		this.state.setTextColor(color);
    }

    public final void setClipOrigin(int newOrigX, int newOrigY, ClipRegion clip) {
		// The setters below pass null as the third argument, so the incoming clip or coord is
		// never forwarded.
		this.state.setViewSize(newOrigX, newOrigY, null);
    }

	public final void setPoint(int destinationX, int destinationY, Point2 coord) {
		this.state.setOffset(destinationX, destinationY, null);
	}

	public final void setPosition(int newSourceWidth, int newSourceHeight, ClipRegion clip) {
		this.state.setSourceSize(newSourceWidth, newSourceHeight, (ClipRegion) null);
	}

	public final void setAnchor(int newOffX, int newOffY, Point2 coord) {
		this.state.setOrigin(newOffX, newOffY, (Point2) null);
	}
   
    /**
     * Decodes an immutable bitmap and draws its source rectangle into the mapped destination; the
     * third and fourth arguments are a width and height, not corners. A null decode or any
     * exception draws nothing.
     */
    public final void drawBitmap3(byte[] util64Content, int origX, int origY, int toCheckX,
            int toCheckY, int sourceX, int sourceY, int sourceWidth,
            int sourceHeight) {
		this.prepareCanvas();

		final RectF bounds = this.state.mapRect(new Rect(origX, origY, origX
		        + toCheckX, origY + toCheckY));
		Rect source = new Rect(sourceX, sourceY, sourceX + sourceWidth, sourceY
		        + sourceHeight);
		Bitmap canvasBitmap = null;
		try {
			canvasBitmap = PaintCanvas.decodeBitmap(util64Content, false, null);
		} catch (Throwable t) {}
		if (canvasBitmap != null) {
			state.getCanvas().drawBitmap(
			        canvasBitmap, source, bounds, this.paint);
		}
    }
    
    /**
     * Turns a bitmap that starts at its info header into a complete BMP file by prepending a
     * 14-byte file header, then decodes it as ARGB_8888, made mutable when saveChanges is set.
     * Returns null if the input is under 36 bytes, too short to read biClrUsed; otherwise it
     * returns whatever BitmapFactory returns, which is null for undecodable data.
     */
    public static Bitmap decodeBitmap(byte[] util64Content, boolean saveChanges, Integer needInjection) {
		/*
		 * file header (14 bytes), prepended to the source data:
		 * 0x0000 WORD bfType; 0x0002 DWORD bfSize;
		 * 0x0006 WORD bfReserved1; 0x0008 WORD bfReserved2;
		 * 0x000a DWORD bfOffBits; 
		 * 
		 * info header, offsets within the source data:
		 * 0x0000 DWORD biSize;
		 * 0x000e WORD biBitCount; 
		 * 0x0020 DWORD biClrUsed; 
		 */

		byte[] dataBmp = new byte[util64Content.length + 14];
		// The total file size, header included, is written little-endian into bfSize.
		long bFileSize = dataBmp.length;

		dataBmp[0] = 0x42; // 'B' | WORD bfType;
		dataBmp[1] = 0x4D; // 'M' | WORD bfType;
		dataBmp[2] = (byte) (bFileSize & 0xFF); // bfSize;
		dataBmp[3] = (byte) ((bFileSize >> 8) & 0xFF); // bfSize;
		dataBmp[4] = (byte) ((bFileSize >> 16) & 0xFF); // bfSize;
		dataBmp[5] = (byte) ((bFileSize >> 24) & 0xFF); // bfSize;

		dataBmp[6] = 0x00; // bfReserved1;
		dataBmp[7] = 0x00; // bfReserved1;
		dataBmp[8] = 0x00; // bfReserved2;
		dataBmp[9] = 0x00; // bfReserved2;

		long bfOffBits = 14; // size of bfType, bfSize, bfReserved1, bfReserved2, bfOffBits
		long paletteSize = 0;
		// When needInjection is given, it is used as the palette size and biSize is not read, so
		// pixels are taken to start 14 bytes plus that value in.
		if (needInjection != null) {
			paletteSize = needInjection.intValue();
		} else {
			if (util64Content.length < 36) {
				return null;
			}
			// The pixel offset is the file header plus the little-endian biSize, with the palette
			// size added below.
			bfOffBits = 14L + ((util64Content[0] & 0xFF) + ((util64Content[1] & 0xFF) << 8)
					+ ((util64Content[2] & 0xFF) << 16) + ((util64Content[3] & 0xFF) << 24));
			int biBitCount = (util64Content[14] & 0xFF) + ((util64Content[15] & 0xFF) << 8);
			long biClrUsed = (util64Content[32] & 0xFF) + ((util64Content[33] & 0xFF) << 8) + ((util64Content[34] & 0xFF) << 16) + ((util64Content[35] & 0xFF) << 24);
			// color table of biClrUsed four-byte entries, or 2^biBitCount when biClrUsed is zero
			switch (biBitCount) {
			case 1: {
				paletteSize = 8L;
			}
				break;
			case 4: {
				paletteSize = biClrUsed != 0 ? biClrUsed * 4L : 64L;
			}
				break;
			case 8: {
				paletteSize = biClrUsed != 0 ? biClrUsed * 4L : 1024L;
			}
				break;
			case 16: {
				if (biClrUsed != 0) {
					paletteSize = biClrUsed * 4L;
				}
			}
				break;
			case 24: {
				if (biClrUsed != 0) {
					paletteSize = biClrUsed * 4L;
				}
			}
				break;
			case 32: {
				if (biClrUsed != 0) {
					paletteSize = biClrUsed * 4L;
				}
			}
				break;
			default:
				break;
			}			
		}
		bfOffBits += paletteSize;
		
		dataBmp[10] = (byte) (bfOffBits & 0xFF); // bfOffBits;
		dataBmp[11] = (byte) ((bfOffBits >> 8) & 0xFF); // bfOffBits;
		dataBmp[12] = (byte) ((bfOffBits >> 16) & 0xFF); // bfOffBits;
		dataBmp[13] = (byte) ((bfOffBits >> 24) & 0xFF); // bfOffBits;

		// char contents shifted 14 bytes
		System.arraycopy(util64Content, 0, dataBmp, 14, util64Content.length);

		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inMutable = saveChanges;
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		return BitmapFactory.decodeByteArray(dataBmp, 0, dataBmp.length, decodeOptions);
    }

    /**
     * Behaves like drawBitmap3, with the bitmap bytes moved to the last argument.
     */
    public final void drawBitmapRegion(int origX, int origY, int toCheckX, int toCheckY,
    		int sourceX, int sourceY, int sourceWidth, int sourceHeight,
            byte[] util64Content) {
		this.prepareCanvas();

		final RectF bounds = this.state.mapRect(new Rect(origX, origY, origX
		        + toCheckX, origY + toCheckY));
		Rect source = new Rect(sourceX, sourceY, sourceX + sourceWidth, sourceY
		        + sourceHeight);
		Bitmap canvasBitmap = null;
		try {
			canvasBitmap = PaintCanvas.decodeBitmap(util64Content, false, null);
		} catch (Throwable t) {}
		if (canvasBitmap != null) {
			state.getCanvas().drawBitmap(
			        canvasBitmap, source, bounds, this.paint);
		}
	}
    
	private Bitmap bitmap = null;

	private ShapeContext state = null;

	private Paint paint = null;

	/**
	 * The scratch result of the last drawRasterOp, cleared at the start of each call.
	 */
	private Bitmap tempBitmap = null;

	/**
	 * Cloned ShapeContexts, oldest first; the list is a raw type, so restoreState casts each
	 * element.
	 */
	private LinkedList savedStates = new LinkedList();
	
	/**
	 * Zero means no target, because the setters never store a value of zero or less.
	 */
	private float targetWidth = 0;
	
	private float targetHeight = 0;
	
	private boolean enabled = false;
	
	/**
	 * The uniform factor, starting at 1, set by prepareCanvas outside scale modes 1, 7 and 8 and
	 * kept between calls.
	 */
	private float scale = 1f;
}

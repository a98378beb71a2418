/*
 * Draws vector commands onto an ARGB_8888 bitmap through an Android Canvas held by a
 * GraphicsState, sharing one anti-aliased Paint across the drawing methods. init must run first,
 * since state and paint stay null until then. The bitmap and canvas are created lazily by
 * ensureCanvas on the first drawing call, so the target width and height must be set before
 * anything is drawn. setPathOpen(true) starts a Path that the shape methods append to instead of
 * drawing; fillPath, strokePath, fillAndStrokePath or clipPath2 then render or apply it. save and
 * restore push and pop cloned states on a stack.
 */
package com.quaviza.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.render.BitmapSurface;
import com.quaviza.render.Point2;
import com.quaviza.render.Renderable;
import com.quaviza.render.TextRun;
import com.quaviza.graphics.canvas.BitmapBrush;
import com.quaviza.graphics.canvas.BmpPen;
import com.quaviza.graphics.canvas.RawImage;
import com.quaviza.graphics.canvas.TextStyle;
import com.quaviza.layout.ClipRegion;
import com.quaviza.tag.ResourceHelper;

import java.util.LinkedList;

public final class BitmapRenderer implements BitmapSurface
{
  /**
   * Current graphics state; restore replaces it with a popped snapshot.
   */
  private GraphicsState state = null;
  private android.graphics.Bitmap bitmap = null;
  
  private Paint paint = null;
  /**
   * Snapshots added by save and removed from the end by restore, so it acts as a stack.
   */
  private LinkedList stateStack = new LinkedList();

  private float targetWidth = 0;
  private float targetHeight = 0;
  /**
   * Factor applied to both canvas axes; it stays 1 when no target width is set.
   */
  private float scale = 1;
  /**
   * Set on the first ensureCanvas call, so size changes made after that no longer affect the
   * canvas.
   */
  private boolean prepared = false;

  private Path path = null;
  /**
   * Only says whether shape calls append to path; after endPathMode path can still be non-null
   * while this is false.
   */
  private boolean pathOpen = false;


  public BitmapRenderer()
  {
    super();
  }

  /**
   * A width of zero is ignored; unlike setBitmapWidth, a negative width is stored.
   */
  public final void setTargetWidth(Bitmap bmp, float width)
  {
    if (width == 0)
      return;
    targetWidth = width;
  }

  public final void init()
  {
    state = new GraphicsState();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
  }

  @Override
  public final void setBitmapWidth(int width)
  {
    if (width <= 0)
      return;
    targetWidth = width;
  }

  @Override
  public final void setBitmapHeight(int height)
  {
    if (height <= 0)
      return;
    targetHeight = height;
  }

  private void ensureCanvas()
  {
    if (prepared)
      return;
    
    // Set before any work so the canvas is set up once; later size setters have no effect.
    prepared = true;
    int bw = state.getBaseWidth();
    int bh = state.getBaseHeight();
    
    // Scale to the requested width, averaged with the height scale when one is set
    if (targetWidth > 0)
    {
      // Example: base 200x100 with target width 400 and height 300 gives 2, then (2 + 3) / 2 =
      // 2.5, so the bitmap becomes 500x250.
      scale = targetWidth / bw;
      if (targetHeight > 0)
        scale = (scale + (targetHeight / bh)) / 2f;
      bw *= scale;
      bh *= scale;
    }

    
    // When the state already has a canvas it is kept and no bitmap is created, so getBitmap then
    // returns null.
    if (state.getCanvas() == null)
    {
      bitmap = android.graphics.Bitmap.createBitmap(Math.abs(bw), Math.abs(bh), android.graphics.Bitmap.Config.ARGB_8888);

      
      Canvas canvas = new Canvas(bitmap);
      // The canvas scale lets callers keep drawing in base coordinates while the output fills the
      // scaled bitmap.
      canvas.scale(scale, scale);
      state.setCanvas(canvas);
    }
  }

  @Override
  public final android.graphics.Bitmap getBitmap()
  {
    return bitmap;
  }


  public final void setPathOpen(boolean arg)
  {
    // Passing true starts a fresh Path and drops any earlier one; false drops it.
    if (arg)
      path = new Path();
    else
      path = null;


    pathOpen = arg;
  }

  public final void closePath()
  {

    path.close();
  }

  public final void endPathMode()
  {

    // The path is kept, so it can still be filled or stroked after path mode ends.
    pathOpen = false;
  }

  public final void strokePath()
  {
    ensureCanvas();

    if (state.prepareStroke(paint))
    {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawPath(path, paint);
    }
	  // The path is consumed even when prepareStroke reports false.
	  path =  null;

  }

  public final void fillAndStrokePath()
  {
    ensureCanvas();
    if (path == null)
      return;
    // Fill first, so the stroke is drawn on top of it.
    if (state.prepareFill(paint))
    {
      state.applyFillRule(path);
      paint.setStyle(Paint.Style.FILL);

      state.getCanvas().drawPath(path, paint);
    }

    if (state.prepareStroke(paint))
    {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawPath(path, paint);
    }
    path =  null;     
  }

  public final void fillPath()
  {
    ensureCanvas();
    if (path == null)
      return;
    if (!state.prepareFill(paint))
    {  
      // Returning here leaves the path in place for a later call.
      return;
    }      
	  state.applyFillRule(path);
	  paint.setStyle(Paint.Style.FILL);
	  state.getCanvas().drawPath(path, paint);
	  path =  null;
  }

  public final void drawArc2(int startX, int startY, int endX, int endY, 
    int p1X, int p1Y, int p2X, int p2Y, boolean closed)
  {
    ensureCanvas();
    if (!state.prepareStroke(paint))
      return;

    android.graphics.RectF bounds = state.mapRect(new Rect(startX, startY, endX, endY));
    Point2 pt1 = state.mapPoint(p1X, p1Y);
    Point2 pt2 = state.mapPoint(p2X, p2Y);
    
    // Half-extents of the mapped bounding rectangle; abs keeps them positive for a rectangle given
    // with swapped corners.
    double w = Math.abs(bounds.width()) / 2;
    double h = Math.abs(bounds.height()) / 2;
    
    if (w <= 0 || h <= 0)
        return;

    double cx = Math.min(bounds.left, bounds.right) + w;
    double cy = Math.min(bounds.top, bounds.bottom) + h;
    
    // Angles in degrees from the centre to each mapped end point, measured the way Canvas.drawArc
    // measures them.
    double ang1 = Math.atan2(pt1.y - cy, pt1.x - cx) * 180f / Math.PI;
    double ang2 = Math.atan2(pt2.y - cy, pt2.x - cx) * 180f / Math.PI;
    
    float sweepAngle = (float)(ang2 - ang1);
    // The sweep is kept zero or negative, so the arc always runs counter-clockwise on screen:
    // start 0 and end 90 give 90, which becomes -270.
    if (sweepAngle > 0)
      sweepAngle -= 360;
    paint.setStyle(Paint.Style.STROKE);
    state.getCanvas().drawArc(bounds, (float)ang1, sweepAngle, false, paint);
    
    // Only a closed arc moves the cursor, to the arc's end point.
    if (closed)
    {
      state.setCursor(pt2.x, pt2.y, null);
    }
  }


  public final TextStyle createImage(int family, int weight, int style, int align, 
    int decor, boolean underline, boolean case1, boolean low8, int width, 
    int height, int baseline, int pad, int linePad, byte[] password, 
    ResourceHelper loader)
  {
    // The new style is passed to the state's scaleTextStyle before it is returned; no canvas is
    // needed here.
    TextStyle fnt = new TextStyle(family, weight, style, align, decor, underline,
      case1, low8, width, height, baseline, pad, linePad, password, 
      1025, loader);    
    state.scaleTextStyle( fnt );
    return fnt;
  }

  public final void drawEllipse( android.graphics.Rect area)
  {
    ensureCanvas();
  	Rect area2 = area;
  	// The rectangle goes through the state's mapping, then is filled and stroked.
  	RectF area3 = state.mapRect(area2);
    if (state.prepareFill(paint))
    {  
  	  paint.setStyle(Paint.Style.FILL);
      state.getCanvas().drawOval(area3, paint);
    }      
    
    if (state.prepareStroke(paint))
    {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawOval(area3, paint);
    }
  }

  public final void lineTo( float x, float y)
  {
    // Tests path rather than pathOpen, so segments are still appended after endPathMode.
    if (path != null)
    {
      path.lineTo(x, y);
    }
    else
    {
      // Outside path mode a single segment is drawn from the current cursor to the new point.
      Point2[] pt = new Point2[2];
      pt[0] = new Point2(state.getCursorX(), state.getCursorY());
      pt[1] = new Point2(x, y);
      drawPolyline(pt);
    }
    state.setCursor(x, y, null);
  }

  public final void moveTo( float arg, float arg2, Point2 pt)
  {
  	// Both the flag and a live path are needed before the path's current point moves; the cursor
  	// always moves.
  	if (pathOpen && (path != null))
  	  path.moveTo(arg, arg2);

  	state.setCursor(arg, arg2, null);
  }

  public final void clipPath2()
  {
      ensureCanvas();
      if (path == null)
        return;
      // The path is not consumed, and the clip stays on the canvas for later drawing.
      state.getCanvas().clipPath(path);

  }

  public final void drawBitmap2(Bitmap bitmap, android.graphics.Rect r1,             
        android.graphics.RectF r2)
  {
    // Checked before ensureCanvas, so a null bitmap does not create the canvas.
    if (bitmap == null)
      return;
    ensureCanvas();
	  state.getCanvas().drawBitmap(bitmap,r1,r2,paint);
  }

  public final void drawPolygon(Point2[] pts)
  {
    if (pts.length <= 0)
      return;
    // Builds one closed subpath through all points in order.
    Path localPath = new Path();
    localPath.moveTo(pts[0].x, pts[0].y);
    for (int i = 1; i < pts.length; i++)
    {
      localPath.lineTo(pts[i].x, pts[i].y);
    }

    localPath.close();
    // In path mode the polygon is appended instead of drawn, and it is dropped if no path exists.
    if (pathOpen)
    {
      if (path == null)
        return;
      path.addPath(localPath);
      return;
    }

    ensureCanvas();
    if (state.prepareFill(paint)) {
      state.applyFillRule(localPath);
      paint.setStyle(Paint.Style.FILL);
      state.getCanvas().drawPath(localPath, paint);
    }

    if (state.prepareStroke(paint)) {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawPath(localPath, paint);
    }
  }

  public final void addLines(Point2[] pts)
  {
      if (pts.length <= 0)
        return;
      ensureCanvas();
      // Lines are appended regardless of pathOpen, continuing from the path's current point.
      if (path == null)
        return;

      for (int i = 0; i < pts.length ; i += 1)
      {
        path.lineTo(pts[i].x, pts[i].y);
      }
  }

  public final void drawPolyline(Point2[] pts)
  {
    if (pts.length <= 0)
      return;

    ensureCanvas();
    if (pathOpen)
    {
      if (path == null)
        return;
      // With no moveTo, the first point joins whatever the path already ends at.
      for (int i = 0; i < pts.length ; i += 1)
      {
        path.lineTo(pts[i].x, pts[i].y);
      }
      return;
    }

    if (!state.prepareStroke(paint))
      return;
    paint.setStyle(Paint.Style.STROKE);
    // n points give n - 1 segments, so a single point draws nothing.
    for (int i = 0; i < pts.length - 1 ; i += 1)
	  state.getCanvas().drawLine(pts[i].x, pts[i].y, pts[i+1].x, pts[i+1].y, paint);
  }

  public final void drawPolyPolygon(int[] pointCnt, Point2[] pts)
  {
    ensureCanvas();
    Path localPath = new Path();
    int count = 0;
    // pointCnt gives the vertex count of each polygon, taken in order from pts: {3, 4} uses pts
    // 0-2, then pts 3-6. The counts must not add up to more than pts.length.
    for (int i = 0; i < pointCnt.length; i++)
    {
      // count++ moves past the point, and count - 1 reads the same point's y.
      localPath.moveTo(pts[(count++)].x, pts[(count - 1)].y);
      for (int j = 1; j < pointCnt[i]; j++)
      {
        localPath.lineTo(pts[(count++)].x, pts[(count - 1)].y);
      }
      localPath.close();
    }

    localPath.close();
    if (pathOpen)
    {
      if (path == null)
        return;
      path.addPath(localPath);
      return;
    }

    // Only stroked here; fillPolyPolygon also fills.
    if (!state.prepareStroke(paint))
      return;
		paint.setStyle(Paint.Style.STROKE);
		state.getCanvas().drawPath(localPath, paint);
  }

  public final void addCurves(Point2[] pts)
  {
    ensureCanvas();
    // Points are taken in triples (control 1, control 2, end), starting from the path's current
    // point; one or two trailing points are ignored.
    for (int i = 0; i + 2 < pts.length ; i += 3)
    {
      Point2 cp1 = pts[i];
      Point2 cp2 = pts[(i + 1)];
      Point2 p2 = pts[(i + 2)];        
      path.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, p2.x, p2.y);
    }
  }

  public final void drawCurves( Point2[] pts)
  {
    ensureCanvas();
    Path localPath = new Path();
    if (pts.length > 0)
      localPath.moveTo(pts[0].x, pts[0].y);
    // pts[0] is the start point, then triples follow: 7 points give two curves, while 6 give one
    // and ignore pts[4] and pts[5].
    for (int i = 1; i + 2 < pts.length; i += 3)
    {
      Point2 cp1 = pts[i];
      Point2 cp2 = pts[(i + 1)];
      Point2 p2 = pts[(i + 2)];        
      localPath.cubicTo(cp1.x, cp1.y, cp2.x, cp2.y, p2.x, p2.y);
    }

    if (pathOpen)
    {
      if (path == null)
        return;
      path.addPath(localPath);
      return;
    }
    if (state.prepareFill(paint))
    {
      state.applyFillRule(localPath);
      paint.setStyle(Paint.Style.FILL);
      state.getCanvas().drawPath(localPath, paint);
    }
    if (state.prepareStroke(paint)) {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawPath(localPath, paint);
    }
  }

  public final void fillPolyPolygon(int[] pointCnt, Point2[] pts)
  { 
    ensureCanvas();
    Path localPath = new Path();
    int count = 0;
    for (int i = 0; i < pointCnt.length; i++)
    {
      localPath.moveTo(pts[(count++)].x, pts[(count - 1)].y);
      for (int j = 1; j < pointCnt[i]; j++)
      {
        localPath.lineTo(pts[(count++)].x, pts[(count - 1)].y);
      }
      localPath.close();
    }

    localPath.close();
    if (pathOpen)
    {
      if (path == null)
        return;
      path.addPath(localPath);
      return;
    }
    if (state.prepareFill(paint))
    {
      state.applyFillRule(localPath);
      paint.setStyle(Paint.Style.FILL);
      state.getCanvas().drawPath(localPath, paint);

    }

    if (state.prepareStroke(paint)) {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawPath(localPath, paint);
    }
  }

  public final void drawRect2(RectF bounds)
  {
    ensureCanvas();
    if (state.prepareFill(paint))
    {
    	paint.setStyle(Paint.Style.FILL);
       // Unlike drawEllipse, bounds are used as given and not mapped through the state.
       state.getCanvas().drawRect(bounds, paint);
    }
    
    if (state.prepareStroke(paint))
    {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawRect(bounds, paint);      
    }
  }

  public final void drawRoundRect2(RectF bounds, float rx)
  {
    ensureCanvas();
    state.prepareStroke(paint);
    paint.setStyle(Paint.Style.STROKE);
    if (state.prepareFill(paint))
    {
    	paint.setStyle(Paint.Style.FILL);
    	// rx is used for both corner radii.
    	state.getCanvas().drawRoundRect( bounds, rx, rx, paint);
    }
    
    if (state.prepareStroke(paint))
    {
      paint.setStyle(Paint.Style.STROKE);
      state.getCanvas().drawRoundRect( bounds, rx, rx, paint);      
    }

  }

  public final void save()
  {
    ensureCanvas();    
    
    // The clone is pushed while state keeps the current object, so later changes affect only the
    // live state.
    GraphicsState newState = (GraphicsState)state.clone();
    newState.saveCanvas();
    stateStack.add(newState);
  }

  public final void restore( int times)
  {
    if (stateStack.size() == 0)
      return;

    // Only negative counts restore; -2 with stack [A, B, C] pops C and then B, and B becomes the
    // state. Zero or positive counts do nothing.
    if (times <0)
    {
      // When fewer snapshots are saved than requested, nothing is popped.
      if (stateStack.size() < Math.abs(times))
        return;
      GraphicsState temp = null;
      do
      {
        temp = (GraphicsState)stateStack.removeLast();
        temp.restoreCanvas();
        times++;
      } while (times < 0);
      if (temp != null)
      {
        state = temp;
      }

    }

  }

  public final void drawCommand(Renderable pt)
  {
    // Setting a brush clears the image and setting an image clears the brush, so at most one is
    // active; types not listed are ignored.
    if (pt instanceof BitmapBrush)
    { 
      state.setFrame((BitmapBrush)pt);
      state.setImage((RawImage)null);
      return;
    }
    if (pt instanceof RawImage)
    {
      state.setImage((RawImage)pt);
      state.setFrame((BitmapBrush)null);
      return;
    }
    if (pt instanceof TextStyle)
    { 
      state.setTextStyle((TextStyle)pt);
      return;
    }
    if (pt instanceof BmpPen)
    {
      state.setShading((BmpPen)pt);      
      return;
    }
    if (pt instanceof ParamCommand)
    {  
      state.setEffect(((ParamCommand)pt).getEffect());
    }
  }

  public final void setLineWidth(int w)
  {
    state.setLineWidth(w);
  }

  public final void setLineCap(int cap)
  {
    state.setLineCap(cap);
  }

  public final void setLineJoin(int join)
  {
    state.setLineJoin(join);
  }
  
  public final void setAlpha(int alpha)
  {
    state.setAlpha(alpha);
  }

  public final void setTextColor( int color)
  {
    state.setTextColor(color);
  }

  public final void drawTextAt( int charCount, int px)
  {
    // Stores the offset, makes sure the canvas exists and resets the shared paint to a stroke
    // width of 1.
    state.setOffset(charCount, px, null);
    ensureCanvas();
    paint.setStrokeWidth(1.0F);
  }

  public final void setPosition( int x, int y)
  {
    state.shiftOffset(x, y);
  }

  public final void drawStyledText( int lineCount, int lineHeight, ClipRegion clip1)
  {
    state.setSourceSize(lineCount, lineHeight, null);
  }

  public final void drawTextPoint( int textWidth, int lineCount, Point2 offset)
  {
    state.setOrigin(textWidth, lineCount, null);
  }

  public final void applyEffect(TextRun p)
  {
    ensureCanvas();

    // Drawing is delegated to the run, using the current state and the shared paint.
    p.draw(state, paint);
  }

  public final GraphicsState getState()
  { 
    // Returns the live state object itself, so changes made through it affect later drawing.
    return state;
  }

  public final void fillRectWithColor(android.graphics.RectF area, int fillColor)
  {
    ensureCanvas();
    BitmapBrush brush = state.getFrame();
    // A local Paint shadows the shared field, so the shared paint's settings stay untouched.
    Paint paint = new Paint();
    paint.setColor( brush != null ? brush.getColor() : fillColor);
    // setColor also sets alpha from the colour, so this call after it makes the fill fully opaque.
    paint.setAlpha(0xff);
    paint.setStyle(Paint.Style.FILL_AND_STROKE);
    paint.setAntiAlias(true);

    state.getCanvas().drawRect( area, paint);
  }

}

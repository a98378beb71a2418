package com.quaviza.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Shader;

import com.quaviza.graphics.canvas.PaintCanvas;
import com.quaviza.graphics.canvas.RawImage;
import com.quaviza.graphics.canvas.ShapeContext;

/**
 * The EMF device context: the WMF mapping of ShapeContext plus what EMF adds to a pen and a brush,
 * namely line width, cap and join, a path effect, a constant alpha and DIB pattern brushes.
 */
public final class GraphicsState extends ShapeContext {
  private RawImage image = null;
  private PathEffect effect = null;
  /** Zero or less keeps the pen's own width. */
  private int lineWidth = 0;
  /** PS_ENDCAP_* values: 0 round, 1 square, 2 flat. */
  private int lineCap = 0;
  /** PS_JOIN_* values: 0 round, 1 bevel, 2 miter. */
  private int lineJoin = 0;
  private int alpha = 0xff;

  /**
   * The drawing size in logical units: the window extent in the modes that draw logical units
   * as they are (1, 7, 8), the viewport extent otherwise.
   */
  public final int getBaseWidth() {
    return Math.abs(isLogical() ? getSourceWidth() : getViewWidth());
  }

  public final int getBaseHeight() {
    return Math.abs(isLogical() ? getSourceHeight() : getViewHeight());
  }

  private boolean isLogical() {
    return scale == 1 || scale == 7 || scale == 8;
  }

  public final boolean prepareStroke(Paint paint) {
    paint.setShader(null);
    if (!applyStroke(paint))
      return false;
    if (lineWidth > 0)
      paint.setStrokeWidth(unmapPoint(lineWidth, 0).x);
    paint.setStrokeCap(lineCap == 1 ? Paint.Cap.SQUARE : lineCap == 2 ? Paint.Cap.BUTT : Paint.Cap.ROUND);
    paint.setStrokeJoin(lineJoin == 1 ? Paint.Join.BEVEL : lineJoin == 2 ? Paint.Join.MITER : Paint.Join.ROUND);
    paint.setPathEffect(effect);
    paint.setAlpha(alpha);
    return true;
  }

  /**
   * A DIB pattern brush fills with its bitmap repeated; otherwise the brush as in WMF.
   */
  public final boolean prepareFill(Paint paint) {
    paint.setShader(null);
    paint.setPathEffect(null);
    if (image != null) {
      Bitmap tile = PaintCanvas.decodeBitmap(image.getData(), false, null);
      if (tile == null)
        return false;
      paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    } else if (!applyFill(paint)) {
      return false;
    }
    paint.setAlpha(alpha);
    return true;
  }

  public final void setImage(RawImage image) {
    this.image = image;
  }

  public final void setEffect(PathEffect effect) {
    this.effect = effect;
  }

  public final void setLineWidth(int width) {
    this.lineWidth = width;
  }

  public final void setLineCap(int cap) {
    this.lineCap = cap;
  }

  public final void setLineJoin(int join) {
    this.lineJoin = join;
  }

  public final void setAlpha(int alpha) {
    this.alpha = alpha;
  }
}

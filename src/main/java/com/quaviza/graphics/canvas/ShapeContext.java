/*
 * Maps logical drawing coordinates to device coordinates for a DrawContext according to the
 * inherited scale mode, and applies brushes, pens and fill rules to Android Paint and Path
 * objects. Origin, offset, source extent and view extent are shared state that transformPoint,
 * unmapPoint and mapRect read on every call. The setters first copy the previous values into an
 * optional out-object so callers can restore them. In mode 1, setting either extent sets both.
 */
package com.quaviza.graphics.canvas;

import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.quaviza.layout.ClipRegion;
import com.quaviza.render.DrawContext;
import com.quaviza.render.Point2;

public class ShapeContext extends DrawContext implements Cloneable {
    /**
     * Scale factors used only by modes 4, 5 and 6 of transformPoint and unmapPoint; mode 6
     * multiplies by 2.54/1.44, about 1.764.
     */
    private static float cmPerInch = 2.54f;
    private static float twipsPerPoint = 1.44f;
    private int originX, originY;
    private int sourceWidth, sourceHeight;
    private int offsetX, offsetY;
    private int viewWidth, viewHeight;
    private int kind;
    private int fillMode2;
    /**
     * Any value other than 1 makes transformPoint only round its input and unmapPoint return its
     * input unchanged.
     */
    private int transformEnabled;
    /**
     * Read only by the default branch of unmapPoint, where 1*100/100 gives a factor of 1.
     */
    private int scaleDivX, scaleDivY;
    private int scaleNumX, scaleNumY;
    private int fillColor, lineColor;

    /**
     * A 1x1 source on a 10000x10000 view means that, in the default mode, one logical unit becomes
     * 10000 device units until an extent is set.
     */
    public ShapeContext() {
        originX = 0;
        originY = 0;
        sourceWidth = 1;
        sourceHeight = 1;
        offsetX = 0;
        offsetY = 0;
        viewWidth = 10000;
        viewHeight = 10000;
        kind = 13;
        fillMode2 = 1;
        transformEnabled = 1;
        scaleDivX = 100;
        scaleDivY = 100;
        scaleNumX = 1;
        scaleNumY = 1;
        fillColor = 0;
        lineColor = 0;
    }

    public final int getSourceWidth() {
        return sourceWidth;
    }

    public final int getSourceHeight() {
        return sourceHeight;
    }

    public final int getViewWidth() {
        return viewWidth;
    }

    public final int getViewHeight() {
        return viewHeight;
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public final void setFillMode2(int fillMode2) {
        this.fillMode2 = fillMode2;
    }

    public final void setOffset(int offsetX, int offsetY, Point2 oldPoint) {
        if (oldPoint != null) {
            oldPoint.x = this.offsetX;
            oldPoint.y = this.offsetY;
        }
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void shiftOffset(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /**
     * In mode 1 the source extent is overwritten as well, so the view-to-source ratio stays 1.
     * Every other mode changes only the view extent.
     */
    public final void setViewSize(int width, int height, ClipRegion oldSize) {
        if (oldSize != null) {
            oldSize.width = viewWidth;
            oldSize.height = viewHeight;
        }
        if (scale == 1) {
            viewHeight = height;
            sourceHeight = height;
            viewWidth = width;
            sourceWidth = width;
        } else {
            if (scale == 7 || scale == 8) {
                viewWidth = width;
                viewHeight = height;
                return;
            }
            viewWidth = width;
            viewHeight = height;
        }
    }

    public final void scaleView(int width, int widthDiv, int height, int heightDiv) {
        // Rounds to the nearest int; for example, view width 10000 with width 1 and widthDiv 3
        // becomes 3333.
        int newWidth = Math.round((viewWidth * width) / (float) widthDiv);
        int newHeight = Math.round((viewHeight * height) / (float) heightDiv);
        setViewSize(newWidth, newHeight, null);
    }

    public final void setOrigin(int originX, int originY, Point2 oldPoint) {
        if (oldPoint != null) {
            oldPoint.x = this.originX;
            oldPoint.y = this.originY;
        }
        this.originX = originX;
        this.originY = originY;
    }

    public final void shiftOrigin(int dx, int dy) {
        originX += dx;
        originY += dy;
    }

    public final void setSourceSize(int width, int height, ClipRegion oldSize) {
        if (oldSize != null) {
            oldSize.width = sourceWidth;
            oldSize.height = sourceHeight;
        }
        if (scale == 1) {
            sourceWidth = width;
            viewWidth = width;
            sourceHeight = height;
            viewHeight = height;
        } else {
            // Only modes 7 and 8 accept a new source size
            if (scale == 7 || scale == 8) {
                sourceWidth = width;
                sourceHeight = height;
            }
        }
    }

    public final void scaleSource(int width, int widthDiv, int height, int heightDiv) {
        sourceWidth = Math.round((sourceWidth * width) / (float) widthDiv);
        sourceHeight = Math.round((sourceHeight * height) / (float) heightDiv);
        // Recomputes the view height so the view keeps the scaled source's aspect ratio; for
        // example, view width 10000 and a 200x100 source give 5000. A source width that rounds to
        // 0 throws ArithmeticException here.
        int newHeight = Math.abs((viewWidth * sourceHeight) / (sourceWidth));
        setViewSize(viewWidth, newHeight, null);
    }

    public final Point2 mapPointInto(float x, float y, Point2 into) {
        return transformPoint(x, y, into);
    }

    @Override
    public final Point2 mapPoint(float x, float y) {
        return transformPoint(x, y, (Point2) null);
    }

    /**
     * Maps a logical point to device coordinates for the current mode, rounding the result.
     */
    private Point2 transformPoint(float x, float y, Point2 out) {
        // A zero extent would divide by zero in the default branch, so every mode maps the point
        // to (0, 0).
        if (sourceWidth == 0 || sourceHeight == 0) {
            if (out != null) {
                out.x = 0.0f;
                out.y = 0.0f;
                return out;
            } else {
                return new Point2(0.0f, 0.0f);
            }
        }
        if (transformEnabled == 1) {
            switch (scale) {
                default: {
                    // Example with origin 0, offset 0, view width 10000 and source width 1000: x =
                    // 50 maps to 50*10000/1000 = 500.
                    x = (x - originX) * viewWidth / sourceWidth + offsetX;
                    y = (y - originY) * viewHeight / sourceHeight + offsetY;
                    break;
                }
                case 1:
                case 8:
                // These modes only subtract the origin and mirror an axis whose source extent is
                // negative; no scaling or offset is applied.
                case 7: {
                    x -= originX;
                    y -= originY;
                    if (sourceWidth < 0) {
                        x = -x;
                    }
                    if (sourceHeight < 0) {
                        y = -y;
                    }
                    break;
                }
                // Modes 2 to 6 scale both axes by a fixed factor (10, 1, 25.4, 2.54 and 2.54/1.44
                // for modes 2, 3, 4, 5 and 6) and subtract y from originY, so a larger logical y
                // gives a smaller device y.
                case 6: {
                    x = (x - originX) * cmPerInch / twipsPerPoint + offsetX;
                    y = (originY - y) * cmPerInch / twipsPerPoint + offsetY;
                    break;
                }
                case 4: {
                    x = (x - originX)*cmPerInch*10 + offsetX;
                    y = (originY - y)*cmPerInch*10 + offsetY;
                    break;
                }
                case 5: {
                    x = (x - originX)*cmPerInch + offsetX;
                    y = (originY - y)*cmPerInch + offsetY;
                    break;
                }
                case 3: {
                    x = x - (originX) + offsetX;
                    y = originY - (y) + offsetY;
                    break;
                }
                case 2: {
                    x = (x - originX)*10 + offsetX;
                    y = (originY - y)*10 + offsetY;
                    break;
                }

            }

        }
        // Both coordinates are rounded to whole values, and a supplied out point is filled in
        // place of a new allocation.
        if (out != null) {
            out.x = Math.round(x);
            out.y = Math.round(y);
        } else {
            out = new Point2(Math.round(x), Math.round(y));
        }
        return out;
    }

    /**
     * Maps a logical size to device units for the current mode, without origin or offset.
     */
    @Override
    public final Point2 unmapPoint(float x, float y) {
        if (sourceWidth == 0 || sourceHeight == 0) {
            x = 0.0f;
            y = 0.0f;
        } else if (transformEnabled == 1) {
            switch (scale) {
                default: {
                    // Unlike transformPoint, origin and offset are ignored and nothing is rounded.
                    // The extra factor uses integer division, so it becomes 0 when scaleNumX*100
                    // is below scaleDivX.
                    x = (x / sourceWidth) * viewWidth * (scaleNumX * 100 / scaleDivX);
                    y = (y / sourceHeight) * viewHeight * (scaleNumY * 100 / scaleDivY);
                    break;
                }
                case 6: {
                    // y is negated in modes 2 to 6 to match transformPoint's flipped axis; for
                    // example, mode 2 turns (3, 4) into (30, -40).
                    x = x * (cmPerInch / twipsPerPoint);
                    y = y * (-cmPerInch / twipsPerPoint);
                    break;
                }
                case 5: {
                    x = x * cmPerInch;
                    y = -y * cmPerInch;
                    break;
                }
                case 4: {
                    x = x * (cmPerInch * 10);
                    y = y * (-cmPerInch * 10);
                    break;
                }
                case 3: {
                    y = -y;
                    break;
                }
                case 2: {
                    x = x * 10;
                    y = -y * 10;
                    break;
                }
                case 1:
                case 7:
                case 8:
                    break;

            }
        }
        return new Point2(x, y);
    }

    public final void scaleTextStyle(TextStyle style) {
        // The height is made non-negative because unmapPoint negates y in several modes, while the
        // width keeps its sign.
        Point2 point = unmapPoint(style.getWidth(), style.getHeight());
        float width = point.x;
        float height = point.y;
        style.setSize(width, (height < 0.0f ? -height : height));
        // When exactly one source extent is negative, the mapping mirrors one axis, so orientation
        // is reflected; for example, 900 becomes 2700.
        if (sourceWidth * sourceHeight < 0)
            style.setOrientation(3600 - style.getOrientation());
    }

    @Override
    public final void setCursor(float x, float y, Point2 oldPoint) {
        if (oldPoint != null) {
            oldPoint.x = cursorX;
            oldPoint.y = cursorY;
        }
        cursorX = x;
        cursorY = y;
    }

    public final boolean applyFill(Paint paint) {
        BitmapBrush brushObj;
        boolean outResult = true;
        // Returns false when there is no brush or its style is 1, so the caller skips filling.
        // Style 0 sets a solid color, style 2 tiles the brush bitmap, and any other style returns
        // true and leaves the paint untouched.
        if (((brushObj = getFrame()) == null) || (brushObj.getStyle() == 1))
            outResult = false;
        else if (brushObj.getStyle() == 0) {
            fillColor = brushObj.getColor();
            paint.setColor(fillColor);
        } else if (brushObj.getStyle() == 2) {
            Shader shader = new BitmapShader(brushObj.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(shader);
            // setFlags replaces all existing paint flags with these three rather than adding them.
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        return outResult;
    }

    public final boolean applyStroke(Paint paint) {
        boolean retval = true;
        BmpPen penObj;
        // Returns false when there is no pen or its style is 5. Otherwise color and width are set
        // the same way for every style: widths below 2 become 0, which Android draws as a
        // one-pixel hairline, so width 1 gives 0 and width 3 stays 3.
        if (((penObj = getShading()) == null) || (penObj.getStyle() == 5)) {
            retval = false;
        } else {
            float width;
            if (penObj.getStyle() == 6) {
                this.lineColor = penObj.getColor();
                paint.setColor(this.lineColor);
                width = penObj.getWidth();
                width = width < 2 ? 0 : width;
                paint.setStrokeWidth(width);
            } else {
                this.lineColor = penObj.getColor();
                paint.setColor(this.lineColor);
                width = penObj.getWidth();
                width = width < 2 ? 0 : width;
                paint.setStrokeWidth(width);
            }
        }
        return retval;
    }

    public final void applyFillRule(Path path) {
        // 1 is the constructor default; any value other than 1 or 2 leaves the path's fill type as
        // it was.
        if (this.fillMode2 == 2) {
            path.setFillType(Path.FillType.WINDING);
        } else if (this.fillMode2 == 1) {
            path.setFillType(Path.FillType.EVEN_ODD);
        }
    }

    public final RectF mapRect(Rect rect) {
        // Corners are mapped separately and not reordered, so in modes that flip y the RectF has
        // top greater than bottom.
        Point2 first = transformPoint(rect.left, rect.top, (Point2) null);
        Point2 second = transformPoint(rect.right, rect.bottom, (Point2) null);
        return new RectF(first.x, first.y, second.x, second.y);
    }

    @Override
    public final Object clone() {
        try {
            // The catch only satisfies the checked exception, because the class implements
            // Cloneable.
            ShapeContext clone = (ShapeContext) super.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            throw new InternalError(cnse.getMessage());
        }
    }
}

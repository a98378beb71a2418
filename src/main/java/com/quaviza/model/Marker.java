/*
 * Builds a marker shape centred on (0,0) and sized by inSize, picked by shapeType, and draws it at
 * a stored origin. The constructor records the stroke or fill mode in a private Paint. draw copies
 * only that mode into the paint it builds from the line style, or it lets the fill effect paint
 * the path when there is no line style.
 */
package com.quaviza.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;

import com.quaviza.color.FilterCanvas;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.drawing.SolidPainter;

/** A chart marker (data point marker) with position, fill, style, and shape path. */
public final class Marker
{
    private float originX;
    private float originY;
    private Effect fill;
    private LineStyle style;
    private Path path;
    /**
     * Only this paint's style and stroke width are set and read. Its colour is never used for
     * drawing.
     */
    private Paint paint;
    
    /** Create a Marker with origin, shape, fill, style, and size. */
    public Marker(float inX, float inY, int shapeType, Effect inFill, LineStyle inStyle, float inSize)
    {
        originX = inX;
        originY = inY;
        fill = inFill;
        style = inStyle;
        path = new Path();
        paint = new Paint();
        
        // With a size of 10, case 1 builds a 10 by 10 square, case 5 a circle of radius 5, and
        // case -1 a bar 10 wide and 4 tall. Case 9 builds the same diamond as case 0, and case 2
        // builds a triangle with its apex at the top. An unknown type leaves the path empty, so
        // nothing is drawn.
        switch (shapeType)
        {
            case 0:
            {
                path.moveTo(0, (-inSize / 2));
                path.lineTo(-inSize / 2, 0);
                path.lineTo(0, (inSize / 2));
                path.lineTo(inSize / 2, 0);
                path.close();
                break;
            }
            case 1:
            {
                path.addRect(-inSize / 2, -inSize / 2, inSize / 2, inSize / 2, Direction.CCW);
                break;
            }
            case 2:
            {
                path.moveTo(0, -inSize / 2);
                path.lineTo(-inSize / 2, inSize / 2);
                path.lineTo(inSize / 2, inSize / 2);
                path.close();
                break;
            }
            case 3:
            {
                // Line-only shapes (cases 3, 4, 6, 7 and 8) switch to a 2-pixel stroke. The closed
                // shapes keep the default fill style.
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                path.moveTo(-inSize / 2, -inSize / 2);
                path.lineTo(inSize / 2, inSize / 2);
                path.moveTo(-inSize / 2, inSize / 2);
                path.lineTo(inSize / 2, -inSize / 2);
                break;
            } 
            case 4:
            {
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                path.moveTo(-inSize / 2, -inSize / 2);
                path.lineTo(inSize / 2, inSize / 2);
                path.moveTo(-inSize / 2, inSize / 2);
                path.lineTo(inSize / 2, -inSize / 2);
                path.moveTo(0, -inSize / 2);
                path.lineTo(0, inSize / 2);
                break;
            } 
            case 5:
            {
                path.addCircle(0, 0, inSize / 2, Direction.CCW);
                break;
            }
            case 6:
            {
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                path.moveTo(-inSize / 2, 0);
                path.lineTo(inSize / 2, 0);
                path.moveTo(0, inSize / 2);
                path.lineTo(0, -inSize / 2);
                break;
            }
            case 7:
            {
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                // Unlike the other shapes, this dash runs from the centre to the right edge only,
                // so it is half the marker's width.
                path.moveTo(0, 0);
                path.lineTo(inSize / 2, 0);
                break;
            }
            case 8:
            {
                paint.setStyle(Style.STROKE);
                paint.setStrokeWidth(2);
                path.moveTo(-inSize / 2, 0);
                path.lineTo(inSize / 2, 0);
                break;
            }
            case 9:
            {
                path.moveTo(0, -inSize / 2);
                path.lineTo(-inSize / 2, 0);
                path.lineTo(0, inSize / 2);
                path.lineTo(inSize / 2, 0);
                path.close();
                break;
            }
            case -1:
            {
                path.addRect(-inSize / 2, -inSize / 5, inSize / 2, inSize / 5, Direction.CCW);
                break;
            }
            default: 
            {
                break;
            }
        }
    }
    
    /** Draw this marker onto the given canvas. */
    public final void draw(Canvas canvas)
    {
        canvas.save();
        // The path is built around (0,0), so this translation places it at the origin. restore
        // then undoes the translation for later drawing.
        canvas.translate(originX, originY);
        
        if (style != null)
        {
            Paint paint1 = style.createPaint();
            // When the line style yields no paint, a solid fill supplies the colour, and any other
            // fill falls back to a fixed colour.
            if (paint1 == null)
            {
                paint1 = new Paint();                
                if (fill instanceof SolidPainter)
                {
                    SolidPainter colorFill = (SolidPainter)fill;
                    paint1.setColor(colorFill.getColor());                    
                }
                else
                {
                    paint1.setColor(0xffff00ff);
                }
            }
            else
            {
                // A solid fill's colour overrides the line style's colour. For other fills the
                // line style's colour is kept.
                if (fill instanceof SolidPainter)
                {
                    SolidPainter colorFill = (SolidPainter)fill;
                    paint1.setColor(colorFill.getColor());
                }
            }
            // Filled or stroked as the shape requires, and anti-aliased.
            paint1.setStyle(paint.getStyle());
            paint1.setAntiAlias(true);
            canvas.drawPath(path, paint1);
        }
        else
        {
            if (fill != null)
            {
                // This path needs the canvas to be a FilterCanvas, or the cast throws. With
                // neither a style nor a fill, nothing is drawn.
                fill.drawPath((FilterCanvas)canvas, null, path);
            }
        }
        canvas.restore();
    }
}

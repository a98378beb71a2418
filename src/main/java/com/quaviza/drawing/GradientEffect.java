/*
 * Fills a layer area with a gradient built from its color stops. createShader makes a linear
 * gradient when type is empty; otherwise it makes a radial one whose center and radius come from
 * bounds, read as fractions of the drawn area. getPaint builds the Paint once, from the first
 * call's bounds and fill state, and caches it, so later draws reuse that shader and filter. All
 * drawing overrides go through getPaint.
 */
package com.quaviza.drawing;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import com.quaviza.color.FilterCanvas;

import java.util.ArrayList;
import java.util.List;

public final class GradientEffect extends Effect
   {
    /**
     * ColorStop items, handed to the shader in list order; nothing here sorts them.
     */
    public List stops = new ArrayList();
    public String type;
    /**
     * Fractions of the drawn area, read only by the radial branches, so it must be set whenever
     * type is non-empty.
     */
    public RectF bounds = null;
    /**
     * In radians. The quadrant tests cover 0 up to 2π; values from 3π/2 up, and negative values,
     * take the last branch.
     */
    public float angle = (float) (Math.PI / 2);

    /**
     * Set by the first successful getPaint and reused afterwards; only a failed build resets it to
     * null.
     */
    private Paint paint = null;
    private String keyA = null;
    private String keyB = null;

    /**
     * Returns null when there are no stops; a null or empty type selects the linear gradient.
     */
    public final Shader createShader(RectF dbounds)
       {
        if ( this.stops == null || this.stops.size ( ) == 0 )return null;
        if (TextUtils.isEmpty ( this.type ))
           {
            int[] gColors = new int[this.stops.size ( )];
            float []gOffsets = new float[this.stops.size ( )];
            for (int i=0; i<stops.size ( ); i++)
               {
                gColors[i] = ((ColorStop)this.stops.get ( i ) ).color;
                gOffsets[i] = ((ColorStop)this.stops.get ( i ) ).offset;
               }

            // start and end points of the gradient line, by angle quadrant
            double slX, slY, elX, elY;
            double radAngle = this.angle;
            double X = dbounds.left;
            double Y = dbounds.top;
            double W = dbounds.width();
            double H = dbounds.height();
            double sinA;
            double cosB;
            // Example: angle 0 on bounds 0,0,100,50 gives sin 0 and cos 1, so the start is (0,0)
            // and the end is (100,0), left to right.
            if (0 <= angle && angle < Math.PI/2)
               {
                sinA=Math.sin ( angle );
                cosB=Math.cos(angle);
                slX=X+(W*sinA*sinA);
                slY=Y-(W*cosB*sinA);
                elX=(dbounds.left+dbounds.width())+(H*cosB*sinA);
                elY=Y+(H*sinA*sinA);
               }
            else if (
                      (Math.PI/2) <= angle &&
                      angle < Math.PI )
               {
                // At the default π/2 on bounds 0,0,100,50, cos is 0, so the start is (0,0) and the
                // end is (0,50), top to bottom.
                sinA = Math.sin(Math.PI-angle);
                cosB=Math.cos(Math.PI-angle);
                slX=X+(W*cosB*cosB);
                slY=Y-(W*cosB*sinA);
                elX=X-(H*cosB*sinA);
                elY=Y+(H*sinA*sinA);
               }
            else if (Math.PI <=angle &&
                     angle < (3*Math.PI/2))
               {
                sinA=Math.sin (radAngle);
                cosB=Math.cos(radAngle);
                slX=(dbounds.left+dbounds.width())+(H*cosB*sinA);
                slY=Y+(H*sinA*sinA);
                elX=X+(W*sinA*sinA);
                elY=Y-(W*cosB*sinA);
               }
           else
               {
                sinA=Math.sin ( (2*Math.PI)-radAngle );
                cosB=Math.cos((2*Math.PI)-radAngle);
                slX=X-(H*cosB*sinA);
                slY=Y+(H*sinA*sinA);
                elX=X+(W*cosB*cosB);
                elY=Y-(W*cosB*sinA);
               }

            // RectF.set stores the values without sorting, so left/top stays the start point and
            // right/bottom the end, even when reversed.
            RectF RGBBounds = new RectF();
            RGBBounds.set ( (float)slX, (float)slY, (float)elX, (float)elY );

            return new LinearGradient ( RGBBounds.left,
                                         RGBBounds.top,
                                         RGBBounds.right,
                                         RGBBounds.bottom,
                                         gColors,
                                         gOffsets,
                                         Shader.TileMode.CLAMP );
           }
        else
          {
           int[] gColors = new int[this.stops.size ( )];
           float []gOffsets = new float[this.stops.size ( )];
           for (int i=0; i<stops.size ( ); i++)
              {
               gColors[i] = ((ColorStop)this.stops.get ( i ) ).color;
               gOffsets[i] = ((ColorStop)this.stops.get ( i ) ).offset;
              }

           // The center is the scaled left and top edges, or their difference from the far edge
           // when a pair is reversed. The radius is the diagonal of the scaled box, or the larger
           // drawn side when that diagonal is 0. Example: bounds 0.5 on every side over 100×50
           // gives center (50,25) and radius 100.
           if ( this.type.equalsIgnoreCase ( "rect" ) )
              {
               float lx =  this.bounds.left * dbounds.width();
               float rx =  this.bounds.right * dbounds.width();
               float ly =  this.bounds.top * dbounds.height();
               float by =  this.bounds.bottom * dbounds.height();
               float cx, cy, rad;
               cx = (lx > rx) ? (lx - rx) : lx;
               cy = (ly > by) ? (ly - by) : ly;
               double p1 = Math.pow((rx - lx), 2.0) + Math.pow((by - ly), 2.0);
               rad = (float) (Math.sqrt(p1));
               rad = (rad == 0) ? (dbounds.width() > dbounds.height() ? dbounds.width() : dbounds.height()) : rad;

               return new RadialGradient ( cx,cy,rad,gColors,gOffsets,Shader.TileMode.CLAMP );
              }
           else
              {
               // Right and bottom act as insets from the far edges, and the center is their
               // midpoint. Example: all-zero bounds over 100×50 give center (50,25) and radius 50.
               float lx =  this.bounds.left * dbounds.width();
               float rx =  (1-this.bounds.right) * dbounds.width();
               float ly =  this.bounds.top * dbounds.height();
               float by =  (1-this.bounds.bottom) * dbounds.height();

               float cx = (lx+rx)/2;
               float cy = (ly+by)/2;
               float max = Math.abs(Math.max(cx, cy));
               return new RadialGradient ( cx,cy,max,gColors,gOffsets,Shader.TileMode.CLAMP );
              }
          }
       }


    @Override
    public final Paint getPaint(RectF dbounds, int fillState, ColorMatrixColorFilter colorFilter)
       {
        // With no stops, the cached paint is returned unchanged, even if it is null.
        if ( this.stops == null || this.stops.size ( ) == 0 )return this.paint;

        if (this.paint == null)
           {
            try
               {
                this.paint = new Paint();
                this.paint.setStyle ( Paint.Style.FILL );
                this.paint.setAntiAlias ( true );
                Shader shader = this.createShader ( dbounds );
                this.paint.setShader ( shader );
                ColorFilter cf = createColorFilter ( fillState, colorFilter );
                this.paint.setColorFilter ( cf );
               }
            catch (Throwable t)
               {
                t.printStackTrace ( );
                this.paint = null;
               }
           }

        return this.paint;
       }

    @Override
    public final void drawBounds(FilterCanvas canvas, RectF bounds)
       {
        try
           {
            canvas.drawRect ( bounds, this.getPaint ( bounds,0, null  ) );
           }
        catch (Exception e) { }
       }


    @Override
    public final void drawPath(FilterCanvas canvas, RectF bounds, Path path)
       {
        try
           {
            canvas.drawPath ( path, this.getPaint ( bounds,0, null  ) );
           }
        catch (Exception e) { }
       }

    @Override
    public final void drawPathAlpha(FilterCanvas canvas, RectF bounds, Path path, int fillState)
       {
        try
           {
            // Only this route passes a caller's fill state to the color filter, and only if it is
            // the first call to build the paint.
            canvas.drawPath ( path, this.getPaint ( bounds,fillState, null  ) );
           }
        catch (Exception e) { }
       }

    }

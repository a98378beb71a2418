/*
 * Draws one layer node inside a canvas save/restore pair. It applies its attributes, then fills
 * its local width-by-height rectangle. With no blender, the effect and clip draw that rectangle
 * directly; otherwise effect, clip and bounds go to the blender group. Style resolution from this
 * node yields null.
 */
package com.quaviza.drawing;

import android.graphics.RectF;
import com.quaviza.color.FilterCanvas;

public final class CompositeLayer extends ShapeNode
   {
    public Effect effect = null;
    public LineStyle clip = null;
    public PathGroup blender = null;


    @Override
    public final void draw( FilterCanvas canvas)
       {
        if (hidden3 == true) return;
        canvas.save();
        try
          {
           this.attributes.draw ( canvas );

           RectF bounds = new RectF ( 0,0,attributes.width, attributes.height );

           if ( this.blender == null )
              {
               if ( effect != null)
                  {
                   effect.drawBounds ( canvas, bounds );
                  }

               if ( clip != null )
                  {
                   clip.drawRect ( canvas, bounds );
                  }
              }
           else
              {
               this.blender.drawChildren ( canvas, this.effect, this.clip, bounds );
              }
          }
        catch (Exception e) { }
        // Exceptions are swallowed above, so this restore runs on every visible draw and keeps
        // save and restore paired.
        canvas.restore ( );
       }


     @Override
     public final Effect resolveStyle(StyleSource parentSource)
       {
        return null;
       }

    }

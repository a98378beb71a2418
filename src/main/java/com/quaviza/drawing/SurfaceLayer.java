/*
 * Draws a chart as a layer. setSource wraps a chart layout in a new ChartHost. draw fills the
 * layer rectangle with the effect and clip, then sizes, lays out and draws the chart on the same
 * saved canvas state. A missing effect or clip is taken from the host when first needed and then
 * kept.
 */
package com.quaviza.drawing;

import android.graphics.RectF;
import com.quaviza.chart.ChartHost;
import com.quaviza.chart.ChartLayout;
import com.quaviza.color.FilterCanvas;

public final class SurfaceLayer extends ShapeNode
   {
    private Effect effect = null;
    private LineStyle clip = null;

    private ChartHost renderer = null;
    /**
     * Set after the first sizing, so refresh runs once; setSource does not reset it, so a later
     * source is not refreshed.
     */
    private boolean sizeApplied = false;

    public SurfaceLayer()
       {
       }


    @Override
    public final Effect resolveStyle(StyleSource parentSource)
       {
        if (effect != null)
          {
           if (effect.delegatesToParent && parent != null)
              {
               return parent.resolveStyle(parentSource);
              }
            return effect;
          }
        return null;
       }


    public final void setSource(ChartLayout chartHost)
       {
        renderer = new ChartHost();
        renderer.setView(chartHost);
       }

    @Override
    public final void draw(FilterCanvas canvas)
       {
        if (hidden3 == true) return;
        canvas.save();
        try
          {
           this.attributes.draw ( canvas );

           RectF bounds = new RectF ( 0,0,attributes.width, attributes.height );

           if ( effect == null && this.renderer != null )
              {
               effect = this.renderer.getShape ( );
              }

           if ( clip == null && this.renderer != null )
              {
               clip = this.renderer.getStyle ( );
              }

           if (effect != null )
              {
               effect.drawBounds ( canvas, bounds );
              }

           if ( clip != null )
              {
               clip.drawRect ( canvas, bounds );
              }


            if (renderer != null)
               {
                renderer.setBounds ( bounds );
                if (!sizeApplied)
                   {
                    // With no host, the ChartHost keeps its previous measured size, and refresh
                    // still runs.
                    if ( canvas.host != null )
                       {
                        // canvas.host is cast to StyleSource; a host of another type throws here,
                        // and the catch below prints the error before the canvas is restored.
                        renderer.measuredWidth = ((StyleSource) canvas.host ).attributes.width;
                        renderer.measuredHeight = ((StyleSource) canvas.host ).attributes.height;
                       }
                    renderer.refresh ( );
                    sizeApplied = true;
                   }
                renderer.measure ( );
                renderer.layout ( );
                renderer.draw ( canvas );
               }
           }
        catch (Exception e) { e.printStackTrace ( ); }
        canvas.restore ( );
       }

    }

/*
 * Groups child nodes. addChild links each non-null child to this group as its parent, and
 * setPageId pushes the page id down the tree. draw applies this group's attributes inside a
 * save/restore pair, then draws the children in insertion order, so earlier children end up
 * underneath. Style resolution returns the group's effect, or the parent's result when the effect
 * delegates.
 */
package com.quaviza.drawing;

import com.quaviza.color.FilterCanvas;

import java.util.ArrayList;
import java.util.List;

public class LayerGroup extends ShapeNode
   {
    public Effect effect = null ;
    protected LineStyle clip = null;
    protected List children = new ArrayList();


    @Override
    public final void setPageId ( int pageId )
       {
        this.pageId = pageId;
        for (ShapeNode child : ((List<ShapeNode>) this.children))
           {
            child.setPageId ( this.pageId );
           }
       }

    @Override
    public final Effect resolveStyle(StyleSource parentSource)
       {
        if (effect != null)
           {
            if (effect.delegatesToParent && parent != null)
               {
                return parent.resolveStyle(parentSource) ;
               }
            return effect;
           }
        return null;
       }

    @Override
    public void draw(FilterCanvas canvas)
       {
        if (hidden3 == true) return;
        canvas.save();
        try
           {
            this.attributes.draw ( canvas );
            // Children draw on the same saved state, so this group's attribute transforms apply to
            // all of them. An exception from one child skips the rest, but restore still runs.
            for (int p=0; p<this.children.size ( ); p++)
               {
                ShapeNode appearance = (ShapeNode) this.children.get ( p );
                appearance.draw ( canvas  );
               }
           }
        catch(Exception e) { }
        canvas.restore();
       }


    public final void addChild(ShapeNode appearance)
       {
        if (appearance != null)
           {
            appearance.parent = this;
            this.children.add(appearance);
           }
       }



    @Override
    public final void setStyle(Effect style)
       {
        this.effect = style;
       }


    public final void setClip(LineStyle clip)
       {
        this.clip = clip;
       }


    }

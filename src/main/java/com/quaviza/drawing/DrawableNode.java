/*
 * Holds a node's style, geometry, bounds and placement. When its own style delegates to the
 * parent, it resolves the effective style by asking the parent instead.
 */
package com.quaviza.drawing;

import android.graphics.RectF;

/**
 * A drawable node with a style and geometry
 */
public abstract class DrawableNode extends ShapeNode {
    
    /**
     * The shape styling
     */
    private Effect painter = null;
    public LineStyle layout = null;
    
    /**
     * The geometry and placement
     */
    public PathGroup geometry = null;
    public RectF bounds2 = new RectF();
    public Placement transform = null;
    
    @Override
    public Effect resolveStyle(StyleSource context) {
        if (painter != null) {
            // A delegating style with no parent is returned as it is; otherwise resolution
            // recurses up the parent chain until a style that does not delegate is found.
            if (painter.delegatesToParent && parent != null)
                return parent.resolveStyle(context);
            else
                return painter;
        }
        return null;
    }
    
    @Override
    public final void setStyle(Effect style) {
        this.painter = style;
    }
}

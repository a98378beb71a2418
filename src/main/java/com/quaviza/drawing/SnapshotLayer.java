/*
 * A Placement whose copyFrom copies position, translation, size, flips, rotation, origin and scale
 * from another placement field by field. Its draw defers to Placement's draw.
 */
package com.quaviza.drawing;

import android.graphics.Canvas;

public final class SnapshotLayer extends Placement
   {

    @Override
    public final void copyFrom(Placement model)
       {
        // model must be non-null; fields not listed here keep their current values.
        this.x = model.x;
        this.y = model.y;

        this.translateX = model.translateX;
        this.translateY = model.translateY;

        this.height = model.height;
        this.width = model.width;

        this.flipX = model.flipX;
        this.flipY = model.flipY;

        this.rotation = model.rotation;

        this.originX = model.originX;
        this.originY = model.originY;

        this.scaleX = model.scaleX;
        this.scaleY = model.scaleY;
       }

    @Override
    public final void draw( Canvas canvas )
       {
          super.draw ( canvas );
       }

    }

/*
 * Effect whose constructor makes it hand style resolution to the parent.
 */
package com.quaviza.drawing;

public final class AlwaysOnEffect extends Effect
   {
    public AlwaysOnEffect()
       {
        this.delegatesToParent = true;
       }

    }

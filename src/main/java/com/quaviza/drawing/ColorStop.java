/*
 * One gradient stop: a packed color and an offset. Stops sort by ascending offset, and equal
 * offsets compare as 0.
 */
package com.quaviza.drawing;

public final class ColorStop implements Comparable
   {
    public int color = 0;
    public float offset = 0;


    @Override
    public final int compareTo(Object obj)
       {
        ColorStop other = (ColorStop)obj;

        if ( this.offset < other.offset )
           return -1;
        else if ( this.offset > other.offset )
           return 1;

        return 0;
       }

   }

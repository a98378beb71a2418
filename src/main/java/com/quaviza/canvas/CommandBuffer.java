/*
 * Stores renderables in a fixed array by index, sized at twice itemCount plus 256; 10 items give
 * 276 slots.
 */
package com.quaviza.canvas;

import com.quaviza.render.Renderable;

public final class CommandBuffer
{
  private Renderable[] items;

  public CommandBuffer(int itemCount)
  {
    items = new Renderable[(itemCount << 1) + 256];
  }

  public final Renderable getCommand(int arg)
  {
    return items[arg];
  }


  public final void setCommand( int index, Renderable commands)
  {
    items[index] = commands;
  }


}

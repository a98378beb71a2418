/*
 * Keeps a table of 20 stock brushes and pens built once when the class loads. Lookups return the
 * same shared instances, and null for slots left empty.
 */
package com.quaviza.canvas;

import android.graphics.Color;

import com.quaviza.render.Renderable;
import com.quaviza.graphics.canvas.BitmapBrush;
import com.quaviza.graphics.canvas.BmpPen;

public final class CommandTable
{  

  private static final Renderable[] COMMANDS;

  public static Renderable commandFor(int index)
  {
    // Table indices arrive with the high bit set; clear it to get the slot
    index ^= 0x80000000;

    if (index < 0 || index >= COMMANDS.length)
      return null;
    return COMMANDS[index];
  }

  static {    
    // Slots 0 to 4 are brushes in white, light grey, grey, dark grey and black, slot 5 is another
    // brush in black, and slots 6 to 8 are pens; every other slot stays null.
    COMMANDS = new Renderable[0x14];
    int color = Color.rgb(0, 0, 0);
    COMMANDS[0x0] = new BitmapBrush(0, Color.rgb(0xff, 0xff, 0xff), 0);
    COMMANDS[0x1] = new BitmapBrush(0, Color.rgb(192, 192, 192), 0);
    COMMANDS[0x2] = new BitmapBrush(0, Color.GRAY, 0);
    COMMANDS[0x3] = new BitmapBrush(0, Color.rgb(64, 64, 64), 0);
    COMMANDS[0x4] = new BitmapBrush(0, Color.BLACK, 0);
    COMMANDS[0x5] = new BitmapBrush(1, color, 0);
    COMMANDS[0x6] = new BmpPen(0, 1f, Color.WHITE);
    COMMANDS[0x7] = new BmpPen(0, 1f, Color.BLACK);
    COMMANDS[0x8] = new BmpPen(5, 1f, color);

    COMMANDS[0xa] = null;
    COMMANDS[0xb] = null;
    COMMANDS[0xc] = null;
    COMMANDS[0xd] = null;
    COMMANDS[0xe] = null;
    COMMANDS[0x10] = null;
    COMMANDS[0x11] = null;
  }

}

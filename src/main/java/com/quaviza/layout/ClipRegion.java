package com.quaviza.layout;

/**
 * A width and height that the size setters of the metafile contexts copy the old size into.
 */
public class ClipRegion {
    public int width;
    public int height;
}

package com.quaviza.render;

import android.graphics.Bitmap;

/**
 * An object that draws its rendering to a bitmap.
 */
public interface BitmapSurface {
	/**
	 * Sets the width of the bitmap.
	 * 
	 * @param width The width to set it to.
	 */
	void setBitmapWidth(int width);
	
	/**
     * Sets the height of the bitmap.
     * 
     * @param height The height to set it to.
     */
	void setBitmapHeight(int height);
	
	/**
	 * @return The bitmap that is drawn on.
	 */
	Bitmap getBitmap();
}

/*
 * When run, renders one page at the requested size through the request's document and passes the
 * bitmap, or null after any exception, to the request's callback if it is still set.
 */
package com.quaviza.reader.render;

import android.graphics.Bitmap;

final class BitmapRenderTask implements Runnable {
	private BitmapRequest request;
	private int index;
	private int width;
	private int height;

	BitmapRenderTask(BitmapRequest request, int pageIndex, int width, int height) {
		this.request = request;
		this.index = pageIndex;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		try {
			Bitmap bitmap = this.request.document.renderBitmap(this.index,
					this.width, this.height);
			if (this.request.callback != null) {
				this.request.callback.notifyBitmap(bitmap);
			}
		} catch (Exception e) {
			if (this.request.callback != null) {
				this.request.callback.notifyBitmap((Bitmap)null);
			}
		}
	}
}

/*
 * Renders one page of the owner's PPTCodec at the given size when run, and passes the bitmap to
 * the owner's callback. A render exception is passed on as a null bitmap, and nothing is sent
 * while the callback is null.
 */
package com.LorriLor;

import android.graphics.Bitmap;

//渲染图片并回调结果
final class BitmapRenderTask implements Runnable
{
	private BitmapRenderer owner;

	private int pageIndex = 0;
	private int width = 0;
	private int height = 0;

	BitmapRenderTask(BitmapRenderer owner, int pageIndex, int width, int height)
	{
		this.owner = owner;

		this.pageIndex = pageIndex;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run()
	{
		Bitmap bmp = null;

		try
		{
			bmp = owner.renderer.renderPage(pageIndex, width, height);
			if (owner.callback != null)
			{
				owner.callback.notifyBitmap(bmp);
			}
		}
		catch (Exception ex)
		{
			if (owner.callback != null)
			{
				owner.callback.notifyBitmap((Bitmap) null);
			}
		}
	}
}

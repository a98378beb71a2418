/*
 * Decodes a TIFF file into an Android Bitmap through a decoder class that is looked up by name at
 * run time and called only by reflection. Each static entry point builds a throwaway instance and
 * then calls openTiff, which loads the class and gets a native handle. It then reads the size,
 * decodes the whole image into an ARGB_8888 bitmap with readTiffRegion and rescales it. The handle
 * and the decoder class are shared by every private method, and close must run on every exit path
 * to release the handle.
 */
package com.quaviza.tiff;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Method;

public final class TiffBitmapLoader {
	private Context mContext = null ;
	/**
	 * Native handle returned by nativeTiffOpen; 0 means nothing is open, and every native call is
	 * skipped while it is 0.
	 */
	private long tiffHandle = 0 ;
	private Class decoderClass = null ;
	
	private TiffBitmapLoader(final Context context) {
		mContext = context ;
	}

	/**
	 * Fits the image to the default display by the smaller ratio: a 2000x1000 image on a 1080x1920
	 * display gives scaleW 0.54 and scaleH 1.92, so the result is 1080x540.
	 */
	public static Bitmap loadBitmap(Context context, String tiffPath) {
		if (context == null) return null ;
		TiffBitmapLoader loader = new TiffBitmapLoader(context) ;
		boolean opened = loader.openTiff(tiffPath) ;
		final int width = loader.getWidth(), height = loader.getHeight() ;
		// A zero or failed size query counts as an open failure, and the handle is still closed
		// before returning null.
		opened &= width > 0 && height > 0 ;
		if (!opened) {
			loader.close() ;
			return null ;
		}
		DisplayMetrics dm = new DisplayMetrics() ;
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm) ;
		float scaleW = ((float)dm.widthPixels) / width ;
		float scaleH = ((float)dm.heightPixels) / height ;
        float scale = Math.min(scaleW, scaleH) ;
		Rect outRect = new Rect(0, 0, width, height) ;
		Bitmap bitmap = null, scaledBitmap = null ;
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) ;
			// Decodes the full bounds with -1 as the sample argument into a bitmap of exactly
			// width by height.
			int code = loader.readTiffRegion(bitmap, -1, outRect) ;
			if (code >= 0) {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scale * width), 
						Math.round(scale * height), true) ;
				// createScaledBitmap can hand back the source itself when the size is unchanged,
				// so the source is recycled only when a new bitmap was made.
				if (!bitmap.equals(scaledBitmap)) {
					bitmap.recycle() ;
				} else {
					scaledBitmap = bitmap ;
				}
			} else {
				scaledBitmap = bitmap ;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace() ;
			scaledBitmap = bitmap ;
		}
		loader.close() ;
		return scaledBitmap ;
	}
	
	public static Bitmap loadScaledBitmap(final Context context, String tiffPath, final RectF rect) {
		TiffBitmapLoader loader = new TiffBitmapLoader(context) ;
		boolean opened = loader.openTiff(tiffPath) ;
		final int width = loader.getWidth(), height = loader.getHeight() ;
		opened &= width > 0 && height > 0 ;
		if (!opened) {
			loader.close() ;
			return null ;
		}
		// Fits into the caller's rectangle instead of the display, using the same min-of-ratios
		// rule.
		float scaleW = rect.width() / width ;
		float scaleH = rect.height() / height ;
		float scale = Math.min(scaleW, scaleH) ;
		
		///获取inSampleSize
		int powerOf2 = 0 ;
		float scaledWidth = width * scale ;
		// origScale is the shrink factor, for example 4 when a 4000-pixel width must fit into
		// 1000.
		float origScale = width / scaledWidth ;
		// Finds the smallest power of two not below origScale: for origScale 4 the loop stops at
		// powerOf2 2, and for any upscale it stops at 0.
		while (powerOf2 < 31) {
			int s = 1 << powerOf2 ;
			if (s >= origScale) {
				break ;
			}
			powerOf2++ ;
		}
		int inSampleSize = Math.max(1, powerOf2) ;
		
		Rect outRect = new Rect(0, 0, width, height) ;
		
		Bitmap bitmap = null, scaledBitmap = null ;
		// mT is the divisor passed to the decoder. For origScale 4, inSampleSize is 2 and mT is 2,
		// so the buffer below is 2000 wide before the final scale to 1000.
		int mT = 1 << (inSampleSize - 1) ;
		try {
			// Ceiling division keeps a partial last block, so width 1001 with mT 2 gives 501.
			bitmap = Bitmap.createBitmap((outRect.width() + mT - 1) / mT, (outRect.height() + mT - 1) / mT, 
					Bitmap.Config.ARGB_8888) ;
			int code = loader.readTiffRegion(bitmap, mT, outRect) ;
			if (code >= 0) {
				// The target size comes from scale alone, so it does not depend on how far mT
				// reduced the decode buffer.
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(scaledWidth), 
						Math.round(scale * height), true) ;
				if (!bitmap.equals(scaledBitmap)) {
					bitmap.recycle() ;
				} else {
					scaledBitmap = bitmap ;
				}
			} else {
				scaledBitmap = bitmap ;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace() ;
			scaledBitmap = bitmap ;
		}
		loader.close() ;
		return scaledBitmap ;	
	}
	
	/**
	 * Tries the first decoder class name, then the second; when neither loads, it fails before any
	 * native call.
	 */
	private boolean openTiff(String path) { 
		ClassLoader classloader = mContext.getClassLoader() ;
		
		Class c = null ;
		try{
			c = classloader.loadClass("com.tencent.smtt.image.tiff.TiffDecoder");
		}catch( ClassNotFoundException e ){
			e.printStackTrace();
			try{
				c = classloader.loadClass("com.tencent.mtt.image.TiffDecoder");
			}catch( ClassNotFoundException e2 ){
				e.printStackTrace(); 
			}
		}
		
		if (c == null) {
			return false ;
		}
		
		Object value = invokeReflective(c, "loadLibraryIfNeed", null) ;
		// A null result, meaning the reflective call failed, is treated as a false library load.
		if (!((Boolean)(value == null ? Boolean.FALSE : value))) {
			return false ;
		}
		value = invokeReflective(c, "nativeTiffOpen", new Class[] {String.class}, path) ;
		// decoderClass is recorded even when the handle is 0, but later calls check the handle
		// first and so do nothing.
		tiffHandle = (Long)(value == null ? 0L : value) ;
		
		decoderClass = c ;
		return tiffHandle != 0 ;
	}
	
	/**
	 * Yields 0 when no file is open or the reflective call returns null; getHeight follows the
	 * same rule.
	 */
	private int getWidth() {
		int w = 0 ;
		if (tiffHandle != 0) {
			Object value = invokeReflective(decoderClass, "nativeTiffGetWidth", new Class[] {long.class},
					tiffHandle) ;
			w = (Integer)(value == null ? 0 : value) ;
		}
		return w ;
	}
	
	private int getHeight() {
		int h = 0 ;
		if (tiffHandle != 0) {
			Object value = invokeReflective(decoderClass, "nativeTiffGetHeight", new Class[] {long.class},
					tiffHandle) ;
			h = (Integer)(value == null ? 0 : value) ;
		}
		return h ;
	}
	
	private int readTiffRegion(Bitmap bitmap, int inSampleSize, Rect outRect) {
		// Re-queries the size so that a bad handle or a zero size returns -1 without calling the
		// decoder; callers treat any value of 0 or more as success.
		final int width = getWidth(), height = getHeight() ;
		if (width <= 0 || height <= 0 || tiffHandle == 0) {
			return -1 ;
		}
		int res = -1 ;
		Object value = invokeReflective(decoderClass, "nativeTiffGetBytes", new Class[] {long.class, Bitmap.class, int.class, int.class, int.class, int.class, int.class}, 
				tiffHandle, bitmap, inSampleSize, outRect.left, outRect.top, outRect.right, outRect.bottom) ;
		res = (Integer)(value == null ? -1 : value) ;
		
		return res ;
	}
	
	/**
	 * Can be called more than once; after it, the instance holds no handle, class or context,
	 * which is why each static loader makes a fresh instance.
	 */
	private void close() {
		if (tiffHandle != 0) {
			invokeReflective(decoderClass, "nativeTiffClose", new Class[] {long.class}, tiffHandle) ;
		}
		tiffHandle = 0 ;
		decoderClass = null ;
		mContext = null ;
	}
	
	/**
	 * Invokes only static methods, since the receiver is null. Any Throwable, including a failure
	 * inside the invoked method, is printed and turned into null, which each caller maps to 0, -1
	 * or false.
	 */
	private static Object invokeReflective(final Class c, final String methodName, final Class[] param, Object... params) {
		Object obj = null ;
		try {
			Method method = c.getMethod(methodName, param) ;
			method.setAccessible(true) ;
			obj = method.invoke(null, params);
		} catch (Throwable e) {
			e.printStackTrace() ;
		}
		return obj ;
	}
}

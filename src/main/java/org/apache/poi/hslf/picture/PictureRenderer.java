/*
 * Holds settings for a list of entries taken from a ChartModel, and offers a static draw that
 * renders a picture into a shape's anchor. draw crops by the shape's four crop fractions, maps the
 * result onto the anchor with a matrix, can turn pixels near one color transparent, then draws and
 * recycles the bitmap. The static draw uses none of the instance fields.
 */
package org.apache.poi.hslf.picture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.quaviza.model.ChartModel;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.model.Bounds;

import java.util.ArrayList;

import org.apache.poi.hslf.model.a_2;
import org.apache.poi.hslf.model.o;
import org.apache.poi.hslf.model.q;
import org.apache.poi.hslf.model.s;

public class PictureRenderer {

	private ChartModel owner = null;
	private int position = 0;
	private ArrayList entries;

	private boolean changed = false;
	private boolean overlay = false;
	private Bounds layoutBounds = null;
	private int fontSize = 16;
	public int textColor = Color.BLACK;
	private Effect fill = null;
	private LineStyle outline = null;

	public void setOwner(ChartModel owner) {
		this.owner = owner;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}

	public void markChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setOverlay(boolean overlay) {
		this.overlay = overlay;
	}

	public void setLayoutBounds(Bounds layoutBounds) {
		this.layoutBounds = layoutBounds;
	}

	public Bounds getLayoutBounds() {
		return layoutBounds;
	}

	/**
	 * Returns 0 until loadEntries has set the list.
	 */
	public int getEntryCount() {
		try {
			return entries.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Needs loadEntries to have run; an index outside the list gives null rather than an
	 * exception.
	 */
	public o getEntry(int i) {
		try {
			return (o) (entries.get(i));
		} catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}

	/**
	 * setOwner must come first, as a null owner throws here.
	 */
	public void loadEntries() {
		entries = owner.getLegendEntries();
	}

	public void setFill(Effect fill) {
		this.fill = fill;
	}

	public void setOutline(LineStyle outline) {
		this.outline = outline;
	}

	public static void draw(org.apache.poi.b.b.a.a.b graphics, org.apache.poi.hslf.c.a image,
			a_2 shape) {
		final org.apache.poi.b.a.a.a.b anchor = shape.a_4;

		final float cropTop = shape.I();
		final float cropBottom = shape.K();
		final float cropLeft = shape.L();
		final float cropRight = shape.J();

		// Stays 1, 1 unless shape.a_6() yields an s, whose b() array then scales width by element
		// 0 and height by element 1.
		float[] scale = { 1, 1 };
		q spr = shape.a_6();
		if (spr != null && spr instanceof s) {
			scale = ((s) spr).b();
		}

		final float cw = (float) anchor.a_3() * scale[0];
		final float ch = (float) anchor.b() * scale[1];

		Bitmap bmp = null;
		if (cropTop > 0 || cropBottom > 0 || cropLeft > 0
				|| cropRight > 0) {
			Bitmap src;
			// Types 3 and 2 are WmfPicture and EmfPicture. They are asked for the uncropped size
			// whose kept part equals cw by ch, so cw 100 with left and right crops of 0.1 asks for
			// 125 wide.
			if (image.getType() == 3 || image.getType() == 2) {
				src = image.a(cw / (1 - cropLeft - cropRight), ch
						/ (1 - cropTop - cropBottom));
			} else {
				src = image.a(-1f, -1f);
			}
			if (null != src) {

				// Crops act as fractions of the source: 125 wide with 0.1 left gives x 12 and
				// width 100.
				int x = (int) (src.getWidth() * cropLeft);
				int y = (int) (src.getHeight() * cropTop);
				int width = (int) (src.getWidth() * (1 - cropLeft - cropRight));
				int height = (int) (src.getHeight() * (1 - cropTop - cropBottom));

				// Crops adding to 1 or more give no positive size, and draw then returns without
				// drawing.
				if (width > 0 && height > 0) {
					// Negative crops reach past the source, so it is painted onto a transparent
					// bitmap. A left crop of -0.1 on a 200-wide source gives x -20 and a 20-pixel
					// clear strip.
					if (src.getWidth() < width + x
							|| src.getHeight() < height + y || x < 0 || y < 0) {
						final Bitmap canvas = Bitmap.createBitmap(width,
								height, Bitmap.Config.ARGB_8888);
						canvas.eraseColor(android.graphics.Color.TRANSPARENT);
						Canvas paintR = new Canvas(canvas);
						final Paint p = new Paint();
						p.setAntiAlias(true);
						p.setFilterBitmap(true);
						paintR.drawBitmap(src, -x, -y, p);
						bmp = canvas;
					} else {
						// A failed copy leaves bmp null, so nothing is drawn.
						try {
							bmp = Bitmap.createBitmap(src, x, y, width,
									height);
						} catch (Throwable t) {

						}
					}
				}

				src.recycle();
			}

		} else if (cw > 0.0 && ch > 0.0) {
			// Without crops the picture renders straight at the scaled anchor size, if that size
			// is positive.
			bmp = image.a(cw, ch);
		}

		if (bmp == null)
			return;

		final Matrix bmpts = new Matrix();
		// Maps the bitmap onto the unscaled anchor at its place. An anchor 100 wide with a bitmap
		// 200 wide gives 0.5.
		bmpts.setScale((float) anchor.a_3() / bmp.getWidth(), (float) anchor.b() / bmp.getHeight());
		bmpts.postTranslate((float) anchor.c(), (float) anchor.d());

		// When shape.aj() is true and shape.a_9() is not null, pixels near rm.aP() are replaced by
		// its RGB with alpha 0, since & 0xffffff clears the alpha byte.
		if (shape.aj()) {
			org.apache.poi.b.a.a.a_2 rm = shape.a_9();
			if (rm != null) {
				bmp = tintBitmap(bmp, rm.aP(),
						rm.aP() & 0xffffff);
			}
		}

		// bmp must stay valid until graphics.a has been given it, so recycling follows.
		graphics.a(bmp, bmpts);

		bmp.recycle();
	}

	/**
	 * Replaces pixels close to inColor with outColor.
	 */
	private static Bitmap tintBitmap(Bitmap inBitmap, int inColor,
			int outColor) {
		int width = inBitmap.getWidth();
		int height = inBitmap.getHeight();
		int[] mapIn = new int[width * height];
		int[] mapOut = new int[width * height];
		int point;

		// A pixel matches when alpha, red, green and blue each differ by at most 10: 0xFFFFFFFF
		// matches 0xFFF7F7F7 but not 0xFFF0F0F0.
		int a = Color.alpha(inColor);
		int r = Color.red(inColor);
		int g = Color.green(inColor);
		int b = Color.blue(inColor);

		inBitmap.getPixels(mapIn, 0, width, 0, 0, width, height);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				point = y * width + x;
				int p = mapIn[point];
				if (Math.abs(a - Color.alpha(p)) < 11
						&& Math.abs(r - Color.red(p)) < 11
						&& Math.abs(g - Color.green(p)) < 11
						&& Math.abs(b - Color.blue(p)) < 11) {
					mapOut[point] = outColor;
				} else {
					mapOut[point] = p;
				}
			}
		}

		// Create output bitmap
		inBitmap.recycle();
		Bitmap outBitmap = Bitmap.createBitmap(mapOut, width, height,
				Bitmap.Config.ARGB_8888);
		return outBitmap;
	}
}

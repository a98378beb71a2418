/*
 * Draws bitmaps onto the canvas held in a_3, using one shared antialiased paint that filters
 * bitmaps. The color filter set by i or g, or cleared by bp, applies to every later call of a
 * until it is replaced. bq passes target to the style source when both are present.
 */
package org.apache.poi.b.b.a.a;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.quaviza.drawing.StyleSource;
import com.quaviza.model.a;

import org.apache.poi.picture.a_2;
import org.apache.poi.picture.c;

public final class b
    extends c
{
	public Canvas a_3;
	private a a = new a();
	private a_2 d = a_2.a;

	private Paint paint;
	private ColorMatrixColorFilter colorFilter = null;

	private StyleSource styleSource;
	private Object target;


	public b(Canvas canvas, StyleSource styleSource, Object target)
	{
		super();
		this.a_3 = canvas;
		this.styleSource = styleSource;
		this.target = target;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setFilterBitmap(true);
	}


	// the argument is not used: the filter always turns images to grayscale
	public final void i(float k)
	{
		ColorMatrix cm = new ColorMatrix();
		// Saturation 0 removes all color, so each pixel keeps only its brightness.
		cm.setSaturation(0);
		colorFilter = new ColorMatrixColorFilter(cm);
	}

	// scales the RGB channels by k and adds the offset d
	public final void g(float k, float d)
	{
		// Row-major 4x5 matrix: with k=2 and d=-128, a channel value of 100 becomes 72, and alpha
		// passes unchanged.
		float[] mat = {
			k, 0, 0, 0, d, 0, k, 0, 0, d, 0, 0, k, 0, d, 0, 0, 0, 1, 0
		};

		ColorMatrix cm = new ColorMatrix();
		cm.set(mat);

		colorFilter = new ColorMatrixColorFilter(cm);
	}

	public final void bp()
	{
		colorFilter = null;
	}


	public final void a(Bitmap image, Matrix matrix)
	{
		if(image == null)
			return;

		if( colorFilter != null )
		{
			paint.setColorFilter(colorFilter);
			this.a_3.drawBitmap(image, matrix, paint);
			// The same paint serves the unfiltered branch, so without this reset a draw after bp
			// would still be filtered.
			paint.setColorFilter(null);
		}
		else a_3.drawBitmap(image, matrix, paint);
	}


	public final void bq() {
		if( styleSource != null && target != null) {
			styleSource.apply(target);
		}
	}
}

/*
 * Base picture that strips a 17-byte prefix from d() and decodes the rest with decodeSampled,
 * either at a requested size or with -1 for both sizes. Decode errors are printed and give null.
 */
package org.apache.poi.hslf.picture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;

public abstract class PictureBase extends org.apache.poi.hslf.c.a {

	public byte[] getData() {
		byte[] rawData = d();
		// Data shorter than 17 bytes makes this length negative and throws
		// NegativeArraySizeException.
		byte[] results = new byte[rawData.length - 17];
		System.arraycopy(rawData, 17, results, 0, results.length);
		return results;
	}

	@Override
	public Bitmap a(float w, float h) {
		Bitmap ret = null;
		try {
			ret = org.apache.poi.b.a.a.d.decodeSampled(new ByteArrayInputStream(
					getData()), (int) w, (int) h);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ret == null) {
			return null;
		} else {
			return ret;
		}
	}

	@Override
	public Bitmap a(RectF boxInPts) {
		Bitmap ret = null;
		try {
			// A null box decodes with -1 for width and height instead of a target size.
			if (boxInPts == null) {
				ByteArrayInputStream in = new ByteArrayInputStream(getData());
				ret = org.apache.poi.b.a.a.d.decodeSampled(in, -1, -1);
			} else {
				ByteArrayInputStream in = new ByteArrayInputStream(getData());
				ret = org.apache.poi.b.a.a.d.decodeSampled(in,
						(int) boxInPts.width(), (int) boxInPts.height());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ret == null) {
			return null;
		} else {
			return ret;
		}

	}

	private SoftReference softCache = null;
}

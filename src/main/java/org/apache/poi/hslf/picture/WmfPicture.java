/*
 * Rebuilds a standalone WMF from the stored record and renders it. getData writes a 22-byte
 * placeable header built from the parsed bounds, then appends the inflated body that follows the
 * 50-byte record header. a(RectF) hands that stream to BitmapDecoder at the box size. Exceptions
 * and OutOfMemoryError while rendering are printed and give null.
 */
package org.apache.poi.hslf.picture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.LorriLor.BitmapRenderer;
import com.quaviza.render.metafile.BitmapDecoder;
import com.quaviza.tag.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.zip.InflaterInputStream;

public final class WmfPicture extends MetafilePicture {
	private ResourceHelper document = null;

	public WmfPicture(ResourceHelper hlayer) {
		super();
		document = hlayer;
	}

	private byte[] getData() {
		try {
			final byte[] buf = d();
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final ByteArrayInputStream inp = new ByteArrayInputStream(buf);
			final PictureHeader header = new PictureHeader();
			header.parseHeader(buf, 16);
			inp.skip(50);
			final PlaceableHeader wmfheader = new PlaceableHeader(this);
			// Bounds go back to corner form: x 10 and width 100 give right 110.
			wmfheader.left = header.bounds.x;
			wmfheader.top = header.bounds.y;
			wmfheader.right = header.bounds.x + header.bounds.width;
			wmfheader.bottom = header.bounds.y + header.bounds.height;
			int l = 0;
			// Layout: 4-byte constant at 0, zero word at 4, left, top, right and bottom at 6 to
			// 12, units at 14, zero int at 16 and checksum at 20, 22 bytes in all.
			final byte[] bbox = new byte[22];
			BitmapRenderer.writeIntLE(bbox, l, -1698247209);
			l += 4;
			BitmapRenderer.writeInt16LE(bbox, l, 0);
			l += 2;
			BitmapRenderer.writeInt16LE(bbox, l, wmfheader.left);
			l += 2;
			BitmapRenderer.writeInt16LE(bbox, l, wmfheader.top);
			l += 2;
			BitmapRenderer.writeInt16LE(bbox, l, wmfheader.right);
			l += 2;
			BitmapRenderer.writeInt16LE(bbox, l, wmfheader.bottom);
			l += 2;
			BitmapRenderer.writeInt16LE(bbox, l, wmfheader.unitsPerInch);
			l += 2;
			BitmapRenderer.writeIntLE(bbox, l, 0);
			l += 4;
			// The checksum XORs a constant with the five 16-bit fields; bounds 0, 0, 100, 50 with
			// 72 units give 0xffff570F.
			wmfheader.checksum = 0xffff5711 ^ wmfheader.left ^ wmfheader.top
					^ wmfheader.right ^ wmfheader.bottom
					^ wmfheader.unitsPerInch;
			
			BitmapRenderer.writeInt16LE(bbox, l, wmfheader.checksum);
			out.write(bbox);
			// The body after byte 50 is inflated in 32 KB chunks straight after the placeable
			// header.
			final InflaterInputStream infl = new InflaterInputStream(inp);
			final byte[] tmp = new byte[1024 * 32];
			while (true) {
				int len = infl.read(tmp);
				if (len < 0)
					break;
				out.write(tmp, 0, len);
			}
			infl.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new org.apache.poi.hslf.exceptions.HSLFException(e);
		}
	}

	@Override
	public final Bitmap a(RectF boxInPts) {
		try {
			byte[] data = getData();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			Bitmap ret = new BitmapDecoder(document, in, BitmapDecoder.FORMAT_WMF,
					(int) boxInPts.width(), (int) boxInPts.height())
					.getBitmap();
			if (ret == null) {
				return null;
			} else {
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public final Bitmap a(float w, float h) {
		return a(new RectF(0, 0, w, h));
	}

	@Override
	public final int getType() {
		return 3;
	}

	private SoftReference cache = null;

}

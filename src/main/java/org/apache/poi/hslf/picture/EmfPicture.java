/*
 * Renders an EMF picture. getData skips the 50-byte picture header and inflates the compressed
 * rest of d() into a plain stream, and a(RectF) passes that stream to BitmapDecoder at the box
 * size, truncated to ints. a(float, float) only wraps its sizes in a box at the origin. Failures
 * while rendering print a stack trace and give null.
 */
package org.apache.poi.hslf.picture;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.quaviza.render.metafile.BitmapDecoder;
import com.quaviza.tag.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.zip.InflaterInputStream;

public final class EmfPicture extends MetafilePicture {
	private ResourceHelper document = null;

	public EmfPicture(ResourceHelper hlayer) {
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
			// The header parsed above ends at byte 49, so the compressed body starts at offset 50.
			inp.skip(50);
			final InflaterInputStream infl = new InflaterInputStream(inp);
			final byte[] tmp = new byte[1024 * 32];
			// Copies in 32 KB chunks until read returns -1 at the end of the inflated data.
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
		} catch (OutOfMemoryError e) {
			throw new org.apache.poi.hslf.exceptions.HSLFException(e);
		}
	}

	@Override
	public final Bitmap a(RectF boxInPts) {
		Bitmap ret = null;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(getData());
			ret = new BitmapDecoder(document, in, BitmapDecoder.FORMAT_EMF,
					(int) boxInPts.width(), (int) boxInPts.height())
					.getBitmap();
			in.close();
			if (ret == null) {
				return null;
			} else {
				return ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public final Bitmap a(float w, float h) {
		return a(new RectF(0, 0, w, h));
	}

	@Override
	public final int getType() {
		return 2;
	}

	private SoftReference cache = null;
}

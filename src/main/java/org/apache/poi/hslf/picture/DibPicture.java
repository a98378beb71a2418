/*
 * Wraps the bytes from PictureBase.getData in a 14-byte header so callers get a complete bitmap
 * file, and reports type code 7.
 */
package org.apache.poi.hslf.picture;

import com.LorriLor.BitmapRenderer;

public final class DibPicture extends PictureBase {
	@Override
	public final byte[] getData() {
		byte[] bmp = super.getData();
		byte[] bmp_bfh = new byte[14];
		int bmp_bpoff, bmp_filesize;
		BitmapRenderer.writeIntLE(bmp_bfh, 0, 0x4D42);
		bmp_bpoff = BitmapRenderer.readIntLE(bmp, 20);
		// The file size counts the header plus the data, so 1000 data bytes give 1014.
		bmp_filesize = 14 + bmp.length;
		BitmapRenderer.writeIntLE(bmp_bfh, 2, bmp_filesize);
		BitmapRenderer.writeIntLE(bmp_bfh, 6, 0);
		BitmapRenderer.writeIntLE(bmp_bfh, 10, bmp_filesize - bmp_bpoff);
		byte[] result = new byte[14 + bmp.length];
		System.arraycopy(bmp_bfh, 0, result, 0, 14);
		System.arraycopy(bmp, 0, result, 14, bmp.length);
		return result;
	}

	@Override
	public final int getType() {
		return 7;
	}
}

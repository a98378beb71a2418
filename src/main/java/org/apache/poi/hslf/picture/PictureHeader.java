/*
 * Reads the picture record header from fixed little-endian offsets 16 to 49 into version, bounds,
 * size, resolution and two single-byte fields. EmfPicture and WmfPicture parse it before skipping
 * those 50 bytes.
 */
package org.apache.poi.hslf.picture;

import com.LorriLor.BitmapRenderer;

public final class PictureHeader {
	private int version;
	public org.apache.poi.b.a.a.e bounds;
	private org.apache.poi.b.a.a.b size;
	private int resolution;
	private int colorMode;
	private int filter = 0xfe;
	
	// Reads from fixed offsets; pos is not used.
	public final void parseHeader(byte[] source, int pos) {
		version = BitmapRenderer.readIntLE(source, 16);
		int left = BitmapRenderer.readIntLE(source, 20);
		int top = BitmapRenderer.readIntLE(source, 24);
		int right = BitmapRenderer.readIntLE(source, 28);
		int bottom = BitmapRenderer.readIntLE(source, 32);
		// Right and bottom become width and height, so left 10 and right 110 give width 100.
		bounds = new org.apache.poi.b.a.a.e(left, top, right - left, bottom - top);
		int width = BitmapRenderer.readIntLE(source, 36);
		int height = BitmapRenderer.readIntLE(source, 40);
		size = new org.apache.poi.b.a.a.b(width, height);
		resolution = BitmapRenderer.readIntLE(source, 44);
		colorMode = source[48] & 0xFF;
		// Byte 49 is read, so source must hold at least 50 bytes.
		filter = source[49] & 0xFF;
	}
}

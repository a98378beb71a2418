/*
 * Picture kind with type code 5 that uses PictureBase's decoding unchanged.
 */
package org.apache.poi.hslf.picture;

public final class JpegPicture extends PictureBase {
	@Override
	public final int getType() {
		return 5;
	}
}

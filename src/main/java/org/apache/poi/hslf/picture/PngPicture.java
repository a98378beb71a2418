/*
 * Picture kind with type code 6 that also drops the first 16 bytes of PictureBase's data whenever
 * org.apache.poi.e.j.c accepts it with 16.
 */
package org.apache.poi.hslf.picture;

public final class PngPicture extends PictureBase {
	@Override
	public final byte[] getData() {
		byte[] result = super.getData();
		if (org.apache.poi.e.j.c( result, 16)) {
			byte[] newresult = new byte[result.length - 16];
			System.arraycopy(result, 16, newresult, 0, newresult.length);
			result = newresult;
		}
		return result;
	}

	@Override
	public final int getType() {
		return 6;
	}
}

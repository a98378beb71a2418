/*
 * Metafile picture kind that only overrides getType, reporting code 4.
 */
package org.apache.poi.hslf.picture;

public final class PictPicture extends MetafilePicture {
	@Override
	public final int getType() {
		return 4;
	}
}

package org.apache.poi.hslf.picture;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * Base of the metafile pictures (EMF, WMF, PICT). Their stored bytes are the UID, a PictureHeader
 * and the compressed metafile. EmfPicture and WmfPicture play theirs; there is no PICT player, so
 * a PICT picture gives no bitmap.
 */
public abstract class MetafilePicture extends org.apache.poi.hslf.c.a {
	@Override
	public Bitmap a(float w, float h) {
		return null;
	}

	@Override
	public Bitmap a(RectF boxInPts) {
		return null;
	}
}

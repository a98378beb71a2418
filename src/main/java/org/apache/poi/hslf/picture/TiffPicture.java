/*
 * Writes TIFF data to a file in the document's work directory and loads a scaled bitmap from that
 * path with TiffBitmapLoader. getData does the write as a side effect, and a(RectF) calls it first
 * so tiffPath is set before loading.
 */
package org.apache.poi.hslf.picture;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.tag.ResourceHelper;
import com.quaviza.tiff.TiffBitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TiffPicture extends PictureBase {
	private ResourceHelper document = null;

	public TiffPicture(ResourceHelper hlayer) {
		super();
		document = hlayer;
	}

	@Override
	public final byte[] getData() {
		byte[] data = super.getData();
		byte[] key = e();
		final String newKey = new String(key);
		// The key is the text of e(); a file is written only when it differs, ignoring case, from
		// the last key.
		boolean newFile = !lastKey.equalsIgnoreCase(newKey);
		if (newFile && data.length > 20) {
			// Only data of more than 20 bytes that starts with II, 42, 0 is written.
			if ((data[0] & 0xFF) == 'I' && (data[1] & 0xFF) == 'I'
					&& (data[2] & 0xFF) == 42 && (data[3] & 0xFF) == 0) {// tiff
				String path = document.getWorkDir();
				String tiffName = newKey + "temp.tiff";
				File tiff = new File(path, tiffName);
				lastKey = newKey;

				try (FileOutputStream fileOS = new FileOutputStream(tiff)) {
					fileOS.write(data);
					fileOS.close();
					// tiffPath is set only after a successful write, and an empty path makes
					// a(RectF) return null.
					tiffPath = tiff.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	@Override
	public final Bitmap a(float w, float h) {
		return a(new RectF(0, 0, w, h));
	}

	@Override
	public final Bitmap a(RectF boxInPts) {
		getData(); // Load Tiff
		if (!TextUtils.isEmpty(tiffPath)) {
			Bitmap ret = null;
			try {
				ret = TiffBitmapLoader.loadScaledBitmap(document
						.getApplicationContext(), tiffPath, boxInPts);
				if (ret == null) {
					return null;
				} else {
					return ret;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		} else {
			return null;
		}
	}

	@Override
	public final int getType() {
		return 17;
	}

	private String tiffPath = "";
	private String lastKey = "";
}

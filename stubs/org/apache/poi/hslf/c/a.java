// Stand-in for the absent POI fork's picture data org.apache.poi.hslf.c.a; hands on to Apache POI's
// HSLFPictureData for the stored bytes and the UID. It declares no public getData(): EmfPicture and
// WmfPicture have a private one.
package org.apache.poi.hslf.c;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.poi.hslf.usermodel.HSLFPictureData;

public abstract class a {
    private HSLFPictureData data;

    public void setPictureData(HSLFPictureData data) {
        this.data = data;
    }

    public byte[] d() {
        return this.data.getRawData();
    }

    public byte[] e() {
        return this.data.getUID();
    }

    public abstract int getType();

    public abstract Bitmap a(float w, float h);

    public abstract Bitmap a(RectF boxInPts);
}

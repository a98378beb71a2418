package org.apache.poi.hslf.picture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

import org.apache.poi.hslf.usermodel.HSLFPictureData;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.PictureData.PictureType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The stored picture bytes (as POI writes them into a .ppt) turned back into image files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureDataTest {
    private static HSLFPictureData stored(byte[] image, PictureType type) throws Exception {
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            return show.addPicture(image, type);
        }
    }

    private static byte[] image(String format) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @Test
    public void bitmapsGetTheirFileHeadersBack() throws Exception {
        // a .ppt keeps a DIB without the 14-byte BMP file header: it is rebuilt, offset included
        byte[] bmp = image("bmp");
        DibPicture dib = new DibPicture();
        dib.setPictureData(stored(bmp, PictureType.DIB));
        assertArrayEquals(bmp, dib.getData());

        // a PNG behind a 16-byte prefix loses the prefix; a plain one is kept as it is
        byte[] png = image("png");
        byte[] prefixed = new byte[16 + png.length];
        System.arraycopy(png, 0, prefixed, 16, png.length);
        PngPicture picture = new PngPicture();
        picture.setPictureData(stored(prefixed, PictureType.PNG));
        assertArrayEquals(png, picture.getData());
        picture.setPictureData(stored(png, PictureType.PNG));
        assertArrayEquals(png, picture.getData());
    }

    @Test
    public void wmfIsPlayedInsideItsStoredBounds() throws Exception {
        // bounds 100..300 in both directions; a red brush fills x 100..200, the left half
        ByteBuffer wmf = ByteBuffer.allocate(22 + 18 + 14 + 8 + 18 + 6).order(ByteOrder.LITTLE_ENDIAN);
        wmf.putInt(0x9AC6CDD7).putShort((short) 0).putShort((short) 100).putShort((short) 100)
                .putShort((short) 300).putShort((short) 300).putShort((short) 1440).putInt(0)
                .putShort((short) (0x5711 ^ 0x9AC6 ^ 100 ^ 100 ^ 300 ^ 300 ^ 1440));
        wmf.putShort((short) 1).putShort((short) 9).putShort((short) 0x300).putInt(32)
                .putShort((short) 1).putInt(9).putShort((short) 0);
        wmf.putInt(7).putShort((short) 0x02FC).putShort((short) 0).putInt(0x0000FF).putShort((short) 0);
        wmf.putInt(4).putShort((short) 0x012D).putShort((short) 0);
        wmf.putInt(9).putShort((short) 0x061D).putInt(0x00F00021).putShort((short) 200)
                .putShort((short) 100).putShort((short) 100).putShort((short) 100);
        wmf.putInt(3).putShort((short) 0);
        WmfPicture picture = new WmfPicture(null);
        picture.setPictureData(stored(wmf.array(), PictureType.WMF));

        Bitmap bitmap = picture.a(new RectF(0, 0, 200, 200));
        assertEquals(Color.RED, bitmap.getPixel(50, 100));
        assertNotEquals(Color.RED, bitmap.getPixel(150, 100));
    }
}

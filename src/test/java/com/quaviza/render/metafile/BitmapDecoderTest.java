package com.quaviza.render.metafile;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDecoderTest {

    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static Bitmap decode(ByteBuffer b, int format, int width) {
        return new BitmapDecoder(null, new ByteArrayInputStream(b.array(), 0, b.position()), format, width, 0)
                .getBitmap();
    }

    /** A WMF record: size in words, function, then 16-bit parameters. */
    private static void wmf(ByteBuffer b, int function, int... params) {
        b.putInt(3 + params.length).putShort((short) function);
        for (int p : params)
            b.putShort((short) p);
    }

    /** An EMF record: type, size, then 32-bit parameters. */
    private static void emf(ByteBuffer b, int type, int... params) {
        b.putInt(type).putInt(8 + 4 * params.length);
        for (int p : params)
            b.putInt(p);
    }

    @Test
    public void wmfFilledRectangle() {
        ByteBuffer b = buffer();
        // Placeable header: bounding box 0,0 .. 100,100 at 1440 units per inch.
        b.putInt(0x9AC6CDD7).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 100).putShort((short) 100).putShort((short) 1440).putInt(0).putShort((short) 0);
        // Standard header with two objects.
        b.putShort((short) 1).putShort((short) 9).putShort((short) 0x300).putInt(0).putShort((short) 2)
                .putInt(0).putShort((short) 0);
        wmf(b, 0x02FC, 0, 0x00FF, 0x0000, 0);      // CREATEBRUSHINDIRECT solid, COLORREF red
        wmf(b, 0x02FA, 5, 0, 0, 0, 0);             // CREATEPENINDIRECT PS_NULL
        wmf(b, 0x012D, 0);                         // SELECTOBJECT brush
        wmf(b, 0x012D, 1);                         // SELECTOBJECT pen
        wmf(b, 0x041B, 60, 50, 10, 20);            // RECTANGLE bottom, right, top, left
        wmf(b, 0);                                 // EOF

        Bitmap bitmap = decode(b, BitmapDecoder.FORMAT_WMF, 200);

        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // Logical units are doubled: the rectangle covers x 40..100, y 20..120.
        assertEquals(Color.RED, bitmap.getPixel(70, 70));
        assertEquals(0, bitmap.getPixel(150, 150));
    }

    @Test
    public void emfFilledRectangleWithStockPen() {
        ByteBuffer b = buffer();
        // Header: bounds 0,0 .. 99,99, frame, signature, version, size, records, 2 handles.
        emf(b, 1, 0, 0, 99, 99, 0, 0, 2640, 2640, 0x464D4520, 0x10000, 0, 0, 2, 0, 0, 0, 1024, 768, 320, 240);
        emf(b, 39, 1, 0, 0x0000FF00, 0);           // CREATEBRUSHINDIRECT 1: solid green
        emf(b, 37, 1);                             // SELECTOBJECT 1
        emf(b, 37, 0x80000008);                    // SELECTOBJECT stock NULL_PEN
        emf(b, 43, 20, 10, 50, 60);                // RECTANGLE
        emf(b, 14, 0, 0x10, 0x14);                 // EOF

        Bitmap bitmap = decode(b, BitmapDecoder.FORMAT_EMF, 100);

        assertEquals(100, bitmap.getWidth());
        assertEquals(Color.GREEN, bitmap.getPixel(35, 35));
        assertEquals(0, bitmap.getPixel(70, 70));
    }
}

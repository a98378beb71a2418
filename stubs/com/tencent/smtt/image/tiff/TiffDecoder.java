// Stand-in for the host app's TIFF decoder, which com.quaviza.tiff.TiffBitmapLoader finds by
// reflection; it holds only the members the loader calls and decodes with the JDK's own TIFF reader
// (javax.imageio). A handle stands for one open file.
package com.tencent.smtt.image.tiff;

import android.graphics.Bitmap;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class TiffDecoder {
    private static final HashMap<Long, ImageReader> readers = new HashMap<>();
    private static long lastHandle = 0;

    public static boolean loadLibraryIfNeed() {
        return ImageIO.getImageReadersByFormatName("tiff").hasNext();
    }

    /** Returns 0 when the file is not a TIFF that the reader takes. */
    public static synchronized long nativeTiffOpen(String path) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(new File(path));
        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        if (!reader.getOriginatingProvider().canDecodeInput(in)) {
            in.close();
            return 0;
        }
        reader.setInput(in);
        readers.put(++lastHandle, reader);
        return lastHandle;
    }

    public static synchronized int nativeTiffGetWidth(long handle) throws Exception {
        return readers.get(handle).getWidth(0);
    }

    public static synchronized int nativeTiffGetHeight(long handle) throws Exception {
        return readers.get(handle).getHeight(0);
    }

    /**
     * Reads the rectangle left, top, right, bottom of the first image, taking every sample-th
     * pixel across and down (-1 for every pixel), into the bitmap from its top left. Returns 0; a
     * failure throws, which the loader takes as -1.
     */
    public static synchronized int nativeTiffGetBytes(long handle, Bitmap bitmap, int sample, int left, int top,
            int right, int bottom) throws Exception {
        int step = Math.max(1, sample);
        ImageReader reader = readers.get(handle);
        ImageReadParam param = reader.getDefaultReadParam();
        param.setSourceRegion(new Rectangle(left, top, right - left, bottom - top));
        param.setSourceSubsampling(step, step, 0, 0);
        BufferedImage image = reader.read(0, param);
        int width = image.getWidth(), height = image.getHeight();
        bitmap.setPixels(image.getRGB(0, 0, width, height, null, 0, width), 0, width, 0, 0, width, height);
        return 0;
    }

    public static synchronized void nativeTiffClose(long handle) throws Exception {
        ImageReader reader = readers.remove(handle);
        ((ImageInputStream) reader.getInput()).close();
        reader.dispose();
    }
}

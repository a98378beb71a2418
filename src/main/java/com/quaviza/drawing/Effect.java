/*
 * Base for layer paint effects. Subclasses override the empty drawing hooks. Shared helpers build
 * a brightness color filter per fill state and rewrite bitmaps pixel by pixel as a threshold, a
 * near-color replacement or a duotone. The bitmap helpers check closed at each pixel and return
 * null once it is set.
 */
package com.quaviza.drawing;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import com.quaviza.color.FilterCanvas;

public class Effect
   {
    /**
     * When true and the owning layer has a parent, that layer's resolveStyle returns the parent's
     * result instead of this effect.
     */
    public boolean delegatesToParent = false;

    /**
     * Volatile, so a write from another thread is seen by the next per-pixel check.
     */
    public volatile boolean closed = false;


    /**
     * Returns null for fillNone or fillNorm with no filter. Otherwise it scales R, G and B by mul,
     * adds add, and leaves alpha as is. A non-null filter only adds a fixed second stage; its own
     * matrix is not read.
     */
    public ColorFilter createColorFilter(int fillState, ColorMatrixColorFilter filter)
       {
        if ((fillState == Subpath.fillNone || fillState == Subpath.fillNorm) && filter == null)
           {
            return null;
           }

        float mul = 1f;
        float add = 0f;

        if (fillState == Subpath.fillDarken)
           {
            mul = 0.60f;
           }
        else if (fillState == Subpath.fillDarkenLess)
           {
            mul = 0.80f;
           }
        else if (fillState == Subpath.fillLighten)
           {
            mul = 0.60f;
            add = 102f;
           }
        else if (fillState == Subpath.fillLightenLess)
           {
            add = 51f;
            mul = 0.80f;
           }
        // Example: fillDarken turns channel 200 into 120. fillLighten turns 100 into 100*0.6+102 =
        // 162. fillLightenLess turns 100 into 100*0.8+51 = 131.
        float[] matrix = new float[20];
        // Rows are R, G, B and A, with five entries each: indices 0, 6 and 12 are gains, 4, 9 and
        // 14 are offsets, and 18 passes alpha through.
        matrix[0] = mul;
        matrix[1] = matrix[2] = matrix[3] = matrix[5] = matrix[7] = matrix[8] = matrix[10] = matrix[11] = matrix[13] = matrix[15] = matrix[16] = matrix[17] = matrix[19] = 0f;
        matrix[6] = matrix[12] = mul;
        matrix[4] = matrix[9] = matrix[14] = add;
        matrix[18] = 1f;

        ColorMatrix colorMatrix = new ColorMatrix(matrix);

        // postConcat runs this stage after the first: fillDarken with a filter turns 200 into 120,
        // then into 120*0.5+128 = 188.
        if (filter != null)
           {
            matrix = new float[20];
            matrix[0] = 0.5f;
            matrix[1] = matrix[2] = matrix[3] = matrix[5] = matrix[7] = matrix[8] = matrix[10] = matrix[11] = matrix[13] = matrix[15] = matrix[16] = matrix[17] = matrix[19] = 0f;
            matrix[6] = matrix[12] = 0.5f;
            matrix[4] = matrix[9] = matrix[14] = 128f;
            matrix[18] = 1f;
            colorMatrix.postConcat(new ColorMatrix(matrix));
           }
        return new ColorMatrixColorFilter(colorMatrix);
       }

    /**
     * Turns each pixel white or black by luminance, keeps its alpha, and returns a new bitmap
     * without recycling src. threshold is integer-divided by 1000, and that result over 100 is the
     * cutoff: 50000 gives 0.5. Anything under 1000 gives 0, so every pixel brighter than black
     * turns white.
     */
    protected final Bitmap applyThreshold(Bitmap src, int threshold)
       {
        int bwidth = src.getWidth();
        int bheight = src.getHeight();
        int[] pixels = new int[bwidth * bheight];
        int avgLum = (threshold / 1000);
        src.getPixels(pixels, 0, bwidth, 0, 0, bwidth, bheight);
        for (int y = 0; y < bheight; y++)
           {
            for (int x = 0; x < bwidth; x++)
               {
                if ( closed == true )return null;
                int index = y * bwidth + x;
                int c = pixels[index];
                int r = Color.red(c);
                int g = Color.green(c);
                int b = Color.blue(c);
                // relative luminance in the range 0..1
                double gRef = (r * 0.2126 + g * 0.7152 + b * 0.0722) / 255;
                // Strict comparison: a pixel exactly at the cutoff turns black.
                if (gRef > (((double)avgLum)  / 100))
                    pixels[index] = Color.argb(Color.alpha(c), 255, 255, 255);
                else
                   pixels[index] = Color.argb(Color.alpha(c), 0, 0, 0);
               }
           }
        return Bitmap.createBitmap(pixels, bwidth, bheight, Bitmap.Config.ARGB_8888);
       }

    /**
     * Sets pixels whose four channels each lie near old to replacement and copies the rest. src is
     * recycled after the loop, so callers must drop it. A cancelled run returns null and leaves
     * src alive.
     */
    protected final Bitmap replaceColor(Bitmap src, int old, int replacement)
       {
        int bwidth = src.getWidth();
        int bheight = src.getHeight();
        int[] pixels = new int[bwidth * bheight];
        // Differences must be under 11: for an old channel of 100, values 90 to 110 match, and 89
        // or 111 do not.
        int vDistance = 11;
        int mA = Color.alpha(old);
        int mR = Color.red(old);
        int mG = Color.green(old);
        int mB = Color.blue(old);
        src.getPixels(pixels, 0, bwidth, 0, 0, bwidth, bheight);
        for (int y = 0; y < bheight; y++)
           {
            for (int x = 0; x < bwidth; x++)
               {
                if ( closed == true )return null;
                int index = y * bwidth + x;
                int c = pixels[index];
                int iA = Color.alpha(c);
                int iR = Color.red(c);
                int iG = Color.green(c);
                int iB = Color.blue(c);
                if (
                      (Math.abs(mA - iA) < vDistance) &&
                      (Math.abs(mR - iR) < vDistance) &&
                      (Math.abs(mG - iG) < vDistance) &&
                      (Math.abs(mB - iB) < vDistance))
                    pixels[index] = replacement;
                else
                    pixels[index] = c;
               }
           }
        src.recycle();
        return Bitmap.createBitmap(pixels, bwidth, bheight, Bitmap.Config.ARGB_8888);
       }


    /**
     * Maps each pixel's gray level through a 256-entry blend from fromColor toward toColor and
     * keeps the pixel's alpha; the alpha of both colors is dropped. src is recycled on success and
     * on any Throwable, but not when cancellation returns null.
     */
    protected final Bitmap applyDuotone(Bitmap src, int fromColor, int toColor)
       {
        int[] cMap = new int[256];

        int fromRed = fromColor >> 0x10 & 0xFF;
        int fromGreen = fromColor >> 0x8 & 0xFF;
        int fromBlue = fromColor & 0xFF;
        int toRed = toColor >> 0x10 & 0xFF;
        int toGreen = toColor >> 0x8 & 0xFF;
        int toBlue = toColor & 0xFF;

        // gray level -> blend between fromColor and toColor
        for (int i = 0x0; i < 256; i++)
           {
            // Gray 0 yields fromColor; gray 255 still weighs fromColor by 1/256. Example: red 0 to
            // 255 at gray 128 gives multiplier 0.5 and red 127.
            float multiplier = 1f - (float)i / 256f;
            float inverse = 1f - multiplier;
            int red = (int)(fromRed * multiplier + toRed * inverse);
            int green = (int)(fromGreen * multiplier + toGreen * inverse);
            int blue = (int)(fromBlue * multiplier + toBlue * inverse);
            cMap[i] = Color.rgb(red, green, blue) & 0x00FFFFFF;
           }

        int width = src.getWidth();
        int height = src.getHeight();
        int[] result = new int[width * height];

        try
           {
            int[] pixels = new int[width * height];
            src.getPixels(pixels, 0, width, 0, 0, width, height);

            for (int y = 0x0; y < height; y++)
               {
                for (int x = 0x0; x < width; x++)
                   {
                    if ( closed == true )return null;
                    int index = y * width + x;
                    int pixel = pixels[index];
                    int G,R,B,A;
                    A = pixel>>>24;
                    R = (pixel>>16)&0xff;
                    G = (pixel>>8)&0xff;
                    B = pixel&0xff;
                    // The weights sum to 256, so the shift keeps the index in 0..255; white maps
                    // to 255.
                    int mapper = (int)((R*77+G*151+B*28)>>8);
                    int value = cMap[mapper];
                    result[index] = A<<24|value;
                   }
               }
           }
        catch (Throwable t)
           {
             t.printStackTrace();
             src.recycle();
             return null;
           }
        // create output bitmap
        src.recycle();
        return Bitmap.createBitmap(result, width, height, Bitmap.Config.ARGB_8888);
       }



    /**
     * These base hooks do nothing and getPaint returns null; GradientEffect overrides them.
     */
    public Paint getPaint(RectF bounds, int fillState, ColorMatrixColorFilter colorFilter)
       {
       return null;
       }

    public void updateBounds(RectF bounds)
       {

       }

    public void drawPathAlpha(FilterCanvas canvas, RectF bounds, Path path, int fillState)
       {

       }

    public void drawPath(FilterCanvas canvas, RectF bounds, Path path)
       {

       }

    public void drawBounds(FilterCanvas canvas, RectF bounds)
       {

       }

    public void reset()
       {

       }



    }

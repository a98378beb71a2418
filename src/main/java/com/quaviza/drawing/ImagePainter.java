package com.quaviza.drawing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;

import com.quaviza.color.FilterCanvas;
import com.quaviza.render.metafile.BitmapDecoder;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tiff.TiffBitmapLoader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A definition of an image painted into a path
 */
public final class ImagePainter extends Effect {
    
    /**
     * The effect context
     */
    private ResourceHelper context;
    
    /**
     * Creates an image painter
     */
    public ImagePainter(ResourceHelper context) {
        this.context = context;
    }
    
    /**
     * The path of the image file
     */
    public String imagePath = null;
    
    /**
     * The data to decode
     */
    private byte[] imageData = null;
    
    /**
     * The input stream to decode
     */
    private InputStream stream = null;
    
    /**
     * The insets from the border
     */
    public Insets border = null;
    
    /**
     * The size and offset of the tile
     */
    public ShaderParams tile = null;
    
    /**
     * The crop fractions
     */
    public RectF crop = null;
    
    /**
     * The flag to convert the image to grayscale
     */
    public boolean grayscale = false;
    
    /**
     * The flag for a duotone image
     */
    public boolean tiled = false;
    
    /**
     * The duotone parameters
     */
    public int tileWidth = 0, tileHeight = 0;
    
    /**
     * The settings for image color adjustment
     */
    public float brightness = 0.0f, contrast = 1.0f;
    
    /**
     * The flag for color replacement
     */
    public boolean scaled = false;
    
    /**
     * The color replacement parameters
     */
    public int scaleWidth = 0, scaleHeight = 0;
    
    /**
     * The threshold, applied when positive
     */
    public int rotation = -1;
    
    /**
     * The image opacity
     */
    public float opacity = 1.0f;
    
    /**
     * The flag to paint the image flipped vertically
     */
    public boolean flipped = false;
    
    private boolean pending = false;
    
    /**
     * Loads and crops the bitmap for the given bounds
     */
    private Bitmap loadBitmap(String imagePath, RectF path, FilterCanvas context) throws IOException {
        
        // No image to load
        if (imagePath == null) return null;

        // Get the bitmap
        Bitmap bitmap = null;             
        float scaleX = context.scaleX;
        float scaleY = context.scaleY;
        boolean filtered = false;
        
        // Pick a decoder from the file extension
        int extension = imagePath.lastIndexOf(".");
        if (extension >= 0) {
            String ext = imagePath.substring(extension + 1, imagePath.length());
            
            if (ext.equalsIgnoreCase("")) {
                float fraction = (crop != null) ? 1.0f - crop.right - crop.left : 1.0f;
                int desired = Math.round((path.width() * scaleX / fraction));
                InputStream stream = new FileInputStream(imagePath);
                bitmap = new BitmapDecoder(this.context, stream, BitmapDecoder.FORMAT_WMF, desired, 0).getBitmap();
                stream.close();
            
            } else if (ext.equalsIgnoreCase("")) {
                float fraction = (crop != null) ? 1.0f - crop.right - crop.left : 1.0f;
                int desired = Math.round((path.width() * scaleX / fraction));
                InputStream stream = new FileInputStream(imagePath);
                bitmap = new BitmapDecoder(this.context, stream, BitmapDecoder.FORMAT_EMF, desired, 0).getBitmap();
                stream.close();
            
            // TIFF
            } else if ((ext.equalsIgnoreCase("") || ext.equalsIgnoreCase("tiff")) && context != null) {
                bitmap = TiffBitmapLoader.loadBitmap(this.context.getApplicationContext(), imagePath);
                filtered = true;
            }
        }
        
        // Read the bitmap
        if (bitmap == null) {
            
            // Decode bounds
            BitmapFactory.Options decodeBounds = new BitmapFactory.Options();
            decodeBounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, decodeBounds);
            
            // Read bitmap
            decodeBounds.inJustDecodeBounds = false;
            int scaleWidth = (int) (path.width() * scaleX);
            int scaleHeight = (int) (path.height() * scaleY);
            if (scaleWidth > 0 && scaleHeight > 0 && decodeBounds.outHeight > scaleHeight && decodeBounds.outWidth > scaleWidth)
                decodeBounds.inSampleSize = computeSampleSize(decodeBounds, scaleWidth, scaleHeight);
            
            // Check for a bitmap
            bitmap = BitmapFactory.decodeFile(imagePath, decodeBounds);
            if (bitmap == null && filtered == false) {    
                try {

                    // Fall back to the TIFF loader
                    bitmap = TiffBitmapLoader.loadBitmap(this.context.getApplicationContext(), imagePath);
                    
                } catch (Throwable image) {}
            }
        }
        
        // Crop the bitmap
        if (crop != null && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int cropX = (int) (bitmapWidth * crop.left);
            int cropY = (int) (bitmapHeight * crop.top);
            int cropWidth = (int) (bitmapWidth * (1.0f - crop.right - crop.left));
            int cropHeight = (int) (bitmapHeight * (1.0f - crop.bottom - crop.top));
            
            // Draw onto a new bitmap when the crop exceeds the original image
            Bitmap cropped;
            if (bitmapWidth < cropX + cropWidth || bitmapHeight < cropY + cropHeight) {
                cropped = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                cropped.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(cropped);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, -cropX, -cropY, paint);
                
            // Verify the crop is within bounds
            } else if (cropX < 0 || cropY < 0) {
                cropped = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
                cropped.eraseColor(Color.TRANSPARENT);
                Canvas canvas = new Canvas(cropped);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bitmap, -cropX, -cropY, paint);
                
            // Crop the image
            } else {
                cropped = Bitmap.createBitmap(bitmap, cropX, cropY, cropWidth, cropHeight);
            }
            
            // Recycle the source image
            if (bitmap != cropped)
                bitmap.recycle();

            return cropped;
        }
        
        return bitmap;
    }
    
    /**
     * Calculates the sample size from the original bitmap bounds
     */
    private static int computeSampleSize(BitmapFactory.Options decodeBounds, int width, int height) {

        // Calculate sampling size
        int sampleSize = 1;
        if (decodeBounds.outHeight > height || decodeBounds.outWidth > width) {
            if (decodeBounds.outHeight >= 2000 || decodeBounds.outWidth >= 2000) {
                int halfHeight = decodeBounds.outHeight / 2;
                int halfWidth = decodeBounds.outWidth / 2;
                while ((halfHeight / sampleSize) > height && (halfWidth / sampleSize) > width) {
                    sampleSize *= 2;
                }
            }
        }

        // Small images keep full size unless the sample size is large
        if (decodeBounds.outHeight < 700 || decodeBounds.outWidth < 700) {
            if (sampleSize < 3) {
                sampleSize = 1;
            }
        }

        return sampleSize;
    }
    
    @Override
    public void drawBounds(FilterCanvas context, RectF bounds) {
        
        // Clip the area
        context.save();
        try {
            context.clipRect(bounds);
            
            // Fill the area
            if (tile != null)
                drawImage(context, bounds, 0);
            else
                drawImageInRect(context, bounds, 0, null);
            
        } catch (Exception error) {}
        context.restore();
    }
    
    @Override
    public void drawPath(FilterCanvas context, RectF bounds, Path path) {
        
        // Clip the area
        context.save();
        try {
            context.clipPath(path);
            
            // Fill the area
            if (tile != null)
                drawImage(context, bounds, 0);
            else
                drawImageInRect(context, bounds, 0, null);
            
        } catch (Exception error) {}
        context.restore();
    }
    
    @Override
    public void drawPathAlpha(FilterCanvas context, RectF bounds, Path path, int filter) {
        
        // Clip the area
        context.save();
        try {
            context.clipPath(path);
        
            // Fill the area
            if (tile != null)
                drawImage(context, bounds, filter);
            else
                drawImageInRect(context, bounds, filter, null);
            
        } catch (Exception error) {}
        context.restore();
    }
    
    /**
     * Draws the image tiled over a rectangle
     */
    private void drawImage(FilterCanvas context, RectF rect, int filter) {
        drawTiled(context, rect, filter, null);
    }
    
    /**
     * Draws a repeated image to fill a tiling rectangle
     */
    private void drawTiled(FilterCanvas context, RectF rect, int filter, Bitmap bitmap) {
        if (tile == null)
            return;
        
        // Create tile shader
        Paint paint = null;
        try {
            synchronized (this) {
                if (!TextUtils.isEmpty(imagePath))
                    bitmap = loadBitmap(imagePath, rect, context);
            }
            
            // Verify the bitmap exists
            if (bitmap == null)
                return;
            
            // Color replacement
            if (scaled)
                bitmap = replaceColor(bitmap, scaleWidth, scaleHeight);
            
            // Duotone
            if (tiled)
                bitmap = applyDuotone(bitmap, tileWidth, tileHeight);
            
            // Verify the bitmap exists
            if (bitmap == null)
                return;
            
            // Scale the bitmap tile
            if (tile.scaleX != 1.0f || tile.scaleY != 1.0f) {
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                bitmap = Bitmap.createScaledBitmap(bitmap, (int) (width * tile.scaleX), (int) (height * tile.scaleY), false);
            }
            
            // Create the tile shader
            Paint tilePaint = new Paint();
            tilePaint.setAntiAlias(true);
            tilePaint.setFilterBitmap(true);
            tilePaint.setShader(new BitmapShader(bitmap, tile.tileX, tile.tileY));
            tilePaint.setAlpha(Math.min(255, Math.round(opacity * 255.0f)));

            // Apply the tile offset
            Matrix matrix = new Matrix();
            matrix.postTranslate(tile.offsetX, tile.offsetY);
            tilePaint.getShader().setLocalMatrix(matrix);
            
            // Apply filter if requested
            ColorFilter colorFilter = createColorFilter(filter, null);
            if (colorFilter != null)
                tilePaint.setColorFilter(colorFilter);
            
            paint = tilePaint;
            
        } catch (OutOfMemoryError error) {} catch (Exception error) {}
        
        // Verify the paint
        if (paint == null)
            return;
        
        // Draw the tiled rectangle
        context.drawRect(rect, paint);
    }
    
    /**
     * Draws the image within a rectangle
     */
    private void drawImageInRect(FilterCanvas context, RectF bounds, int filter, RectF rect) {
        drawScaledImage(context, bounds, filter, rect, null);
    }
    
    /**
     * Draws the image within a rectangle
     */
    private void drawScaledImage(FilterCanvas context, RectF bounds, int filter, RectF dest, Bitmap bitmap) {
        
        // Load the image
        try {
            synchronized (this) {
                bitmap = loadBitmap(imagePath, bounds, context);
            }
            
            // Verify the bitmap exists
            if (bitmap == null)
                return;
            
            // Start from the bounds
            float left = bounds.left;
            float right = bounds.right;
            float top = bounds.top;
            float bottom = bounds.bottom;
            
            // Apply threshold
            if (rotation > 0)
                bitmap = applyThreshold(bitmap, rotation);
            
            // Color replacement
            if (scaled)
                bitmap = replaceColor(bitmap, scaleWidth, scaleHeight);
            
            // Duotone
            if (tiled)
                bitmap = applyDuotone(bitmap, tileWidth, tileHeight);
            
            // Verify the bitmap exists
            if (bitmap == null)
                return;
            
            // Apply the border insets
            if (border != null && (border.left != 0.0f || border.top != 0.0f || border.right != 0.0f || border.bottom != 0.0f)) {
                left = bounds.left + bounds.width() * border.left;
                right = bounds.right - bounds.width() * border.right;
                top = bounds.top + bounds.height() * border.top;
                bottom = bounds.bottom - bounds.height() * border.bottom;
            }
            
            // Check for scaling
            if (bitmap.getWidth() != (int) (right - left) || bitmap.getHeight() != (int) (bottom - top)) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
            }
            
        } catch (OutOfMemoryError error) { bitmap = null; } catch (Exception error) { bitmap = null; }
        
        // Verify the bitmap
        if (bitmap == null)
            return;
        
        // Apply the border insets
        float left = bounds.left;
        float right = bounds.right;
        float top = bounds.top;
        float bottom = bounds.bottom;
        if (border != null && (border.left != 0.0f || border.top != 0.0f || border.right != 0.0f || border.bottom != 0.0f)) {
            left = bounds.left + bounds.width() * border.left;
            right = bounds.right - bounds.width() * border.right;
            top = bounds.top + bounds.height() * border.top;
            bottom = bounds.bottom - bounds.height() * border.bottom;
        }
        
        // Create the image paint
        Paint imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);
        imagePaint.setDither(true);
        imagePaint.setAlpha(Math.min(255, Math.round(opacity * 255.0f)));
        ColorFilter colorFilter = createColorFilter(filter, null);
        if (colorFilter != null)
            imagePaint.setColorFilter(colorFilter);

        // Draw the image
        if (dest == null) {
            if (flipped) {
                float translate = bottom + top;
                context.translate(0.0f, translate);
                context.scale(1.0f, -1.0f);
            }
            dest = new RectF(left, top, right, bottom);
        }
        context.drawBitmap(bitmap, null, dest, imagePaint);
    }
    
    /**
     * Creates the color filter for grayscale, brightness and contrast
     */
    @Override
    public ColorFilter createColorFilter(int op, ColorMatrixColorFilter override) {
        
        // Check for grayscale override
        if (grayscale) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            if (override != null) {
                ColorMatrix duotone = new ColorMatrix(new float[] {
                    0.5f, 0.0f, 0.0f, 0, 128,
                    0.0f, 0.5f, 0.0f, 0, 128,
                    0.0f, 0.0f, 0.5f, 0, 128,
                    0.0f, 0.0f, 0.0f, 1, 0
                });
                matrix.postConcat(duotone);
            }
            return new ColorMatrixColorFilter(matrix);
        }
        
        // Without adjustments use the default filter
        if (contrast == 1.0f && brightness == 0.0f)
            return super.createColorFilter(op, override);
        
        // Create a brightness and contrast filter
        ColorMatrix matrix = new ColorMatrix(new float[] {
            contrast,    0.0f, 0.0f, 0, (1.0f - contrast) * 128 + (brightness * ((contrast + 1) / 2)),
            0.0f, contrast,    0.0f, 0, (1.0f - contrast) * 128 + (brightness * ((contrast + 1) / 2)),
            0.0f, 0.0f, contrast,    0, (1.0f - contrast) * 128 + (brightness * ((contrast + 1) / 2)),
            0.0f, 0.0f, 0.0f, 1, 0
        });
        if (override != null) {
            ColorMatrix duotone = new ColorMatrix(new float[] {
                0.5f, 0.0f, 0.0f, 0, 128,
                0.0f, 0.5f, 0.0f, 0, 128,
                0.0f, 0.0f, 0.5f, 0, 128,
                0.0f, 0.0f, 0.0f, 1, 0
            });
            matrix.postConcat(duotone);
        }
        return new ColorMatrixColorFilter(matrix);
    }
    
    /**
     * Draws the image within a rectangle, clipping to the bounds when no destination is given
     */
    public void drawInRect(FilterCanvas context, RectF bounds, RectF dest) {
        
         context.save();
         try {
             
             // Clip the image
             if (dest == null)
                 context.clipRect(bounds);
             
             // Draw the image
             if (tile != null)
                drawImage(context, bounds, 0);
            else
                drawImageInRect(context, bounds, 0, dest);
             
        } catch (Exception error) {}
        context.restore();
    }
}

// Stand-in for the absent POI fork's slide org.apache.poi.hslf.model.s; hands on to Apache POI's
// HSLFSlide, which draws with java.awt into a BufferedImage whose pixels then go onto the
// renderer's Android canvas. Pictures POI leaves to the project: at each picture shape what POI has
// drawn so far goes onto the canvas, then the picture through PictureRenderer.draw, and the rest after.
package org.apache.poi.hslf.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.Arrays;

import org.apache.poi.hslf.c.a;
import org.apache.poi.hslf.c.c;
import org.apache.poi.hslf.picture.PictureRenderer;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.sl.draw.DrawFactory;
import org.apache.poi.sl.draw.DrawPictureShape;
import org.apache.poi.sl.draw.Drawable;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.Shape;

public class s extends q {
    private final HSLFSlide slide;
    private final c show;
    private float sx = 1f;
    private float sy = 1f;

    public s(HSLFSlide slide, c show) {
        this.slide = slide;
        this.show = show;
    }

    public void h(float sx, float sy) {
        this.sx = sx;
        this.sy = sy;
    }

    public float[] b() {
        return new float[] { this.sx, this.sy };
    }

    /**
     * Draws the slide at the set scale; the renderer's canvas is already scaled, so the pixels go
     * back through the inverse scale. Last the renderer's progress hook shows the page.
     */
    public void b(org.apache.poi.b.b.a.a.b renderer) {
        this.show.checkQuit();
        Dimension size = this.slide.getSlideShow().getPageSize();
        int w = Math.max(1, Math.round(size.width * this.sx));
        int h = Math.max(1, Math.round(size.height * this.sy));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        Graphics2D g2 = image.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2.setRenderingHint(Drawable.DRAW_FACTORY, new DrawFactory() {
            @Override
            public Drawable getDrawable(Shape<?, ?> shape) {
                show.checkQuit();
                return super.getDrawable(shape);
            }

            @Override
            public DrawPictureShape getDrawable(PictureShape<?, ?> shape) {
                return new DrawPictureShape(shape) {
                    @Override
                    public void drawContent(Graphics2D graphics) {
                        HSLFPictureShape ps = (HSLFPictureShape) shape;
                        a picture = show.getPicture(ps.getPictureData());
                        if (picture == null) {
                            super.drawContent(graphics);
                            return;
                        }
                        flush(renderer, pixels, w, h);
                        // the shape's rotation and flips and its group's placement, in points
                        AffineTransform t = graphics.getTransform();
                        t.preConcatenate(AffineTransform.getScaleInstance(1 / sx, 1 / sy));
                        AffineTransform group = (AffineTransform) graphics.getRenderingHint(Drawable.GROUP_TRANSFORM);
                        if (group != null) {
                            t.concatenate(group);
                        }
                        Matrix m = new Matrix();
                        m.setValues(new float[] { (float) t.getScaleX(), (float) t.getShearX(), (float) t.getTranslateX(),
                                (float) t.getShearY(), (float) t.getScaleY(), (float) t.getTranslateY(), 0, 0, 1 });
                        Canvas canvas = renderer.a_3;
                        canvas.save();
                        canvas.concat(m);
                        PictureRenderer.draw(renderer, picture, new a_2(ps, s.this));
                        canvas.restore();
                    }
                };
            }
        });
        g2.scale(this.sx, this.sy);
        // pictures of an encrypted file are decrypted as they are drawn
        Biff8EncryptionKey.setCurrentUserPassword(this.show.getPassword());
        try {
            this.slide.draw(g2);
        } finally {
            Biff8EncryptionKey.setCurrentUserPassword(null);
            g2.dispose();
        }
        flush(renderer, pixels, w, h);
        renderer.bq();
    }

    /** Puts what POI has drawn so far onto the canvas and clears it for the shapes above. */
    private void flush(org.apache.poi.b.b.a.a.b renderer, int[] pixels, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale(1f / this.sx, 1f / this.sy);
        renderer.a(bitmap, matrix);
        bitmap.recycle();
        Arrays.fill(pixels, 0);
    }
}

package com.LorriLor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.sl.usermodel.ShapeType;

/** Writes test .ppt files with Apache POI: 720x540 pt slides, each with one filled rectangle. */
public final class TestDocs {
    /** Fill of slide i's rectangle, ARGB. */
    public static final int[] COLORS = {0xFFFF0000, 0xFF0000FF, 0xFF00A000, 0xFFFF8000};
    /** The rectangle, in points: 100..300 across, 100..250 down. */
    public static final Rectangle BOX = new Rectangle(100, 100, 200, 150);

    private TestDocs() {
    }

    /** A .ppt of the given number of slides; with a password it is written encrypted. */
    public static File ppt(File file, int slides, String password) throws IOException {
        try (HSLFSlideShow show = new HSLFSlideShow()) {
            for (int i = 0; i < slides; i++) {
                HSLFSlide slide = show.createSlide();
                HSLFAutoShape box = new HSLFAutoShape(ShapeType.RECT);
                box.setAnchor(BOX);
                box.setFillColor(new Color(COLORS[i % COLORS.length], true));
                box.setLineColor(null);
                slide.addShape(box);
                HSLFTextBox text = slide.createTextBox();
                text.setText("Slide " + (i + 1));
                text.setAnchor(new Rectangle(100, 300, 400, 60));
            }
            Biff8EncryptionKey.setCurrentUserPassword(password);
            try (FileOutputStream out = new FileOutputStream(file)) {
                show.write(out);
            } finally {
                Biff8EncryptionKey.setCurrentUserPassword(null);
            }
        }
        return file;
    }
}

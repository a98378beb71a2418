/*
 * Builds one-slide decks from raw PresentationML shape markup, loads them through PptxParser and
 * PresentationLoader, and checks the drawn pixels and, in one test, the slide XML written back
 * after an edit. The load helper must keep its order: set the image directory, open the deck, give
 * the loader the parser's data store, call parse, then take slide 0. The parser stays in a field
 * so a test can save the same slide later. shape() fills the NV and XFRM templates, turning pixel
 * frames into EMU.
 */
package com.quaviza.pptx.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.color.FilterCanvas;
import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.SolidBlur;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.drawing.Subpath;
import com.quaviza.layout2.GroupShape;
import com.quaviza.layout2.PageView;
import com.quaviza.pptx.TestDecks;
import com.quaviza.pptx.reader.PptxParser;
import com.quaviza.tag.ResourceHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Slides with shapes, built by the loader as SlideRenderer gets them (PptxParser.getSlide) and
 * drawn at one pixel per unit (9525 EMU).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PresentationLoaderTest {
    /**
     * The only placeholder is the cNvPr id, so every shape gets the name "s".
     */
    private static final String NV = "<p:nvSpPr><p:cNvPr id=\"%d\" name=\"s\"/><p:cNvSpPr/><p:nvPr/></p:nvSpPr>";
    /**
     * Takes offsets and extents already in EMU: shape() passes pixels times 9525, while the
     * connector passes raw EMU.
     */
    private static final String XFRM = "<a:xfrm><a:off x=\"%d\" y=\"%d\"/><a:ext cx=\"%d\" cy=\"%d\"/></a:xfrm>";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by each load call, so that renderSlideTo later writes from the same parsed deck the
     * slide came from.
     */
    private PptxParser parser;

    /**
     * The loader's part must be taken from parser.dataStore after open, because open is the step
     * that fills it, and before parse, which reads it.
     */
    private GroupShape load(String shapes) throws Exception {
        File deck = TestDecks.writeShapes(tmp.newFile("s.pptx"), shapes);
        ResourceHelper helper = new ResourceHelper();
        helper.setActivity(Robolectric.buildActivity(Activity.class).get());
        parser = new PptxParser(helper);
        PresentationLoader loader = new PresentationLoader(parser, helper);
        parser.setImageDir(tmp.newFolder("images").getPath());
        parser.open(deck.getPath());
        loader.part = parser.dataStore;
        loader.parse();
        return parser.getSlide(0);
    }

    /** An sp at x, y of w by h units with the given spPr content after its xfrm and a body. */
    private static String shape(int id, int x, int y, int w, int h, String props, String body) {
        // For example, x = 100 px becomes off x="952500", and w = 200 px becomes cx="1905000".
        return "<p:sp>" + String.format(NV, id) + "<p:spPr>" + String.format(XFRM, x * 9525, y * 9525, w * 9525, h * 9525)
                + props + "</p:spPr>" + body + "</p:sp>";
    }

    @Test
    public void presetAndCustomGeometriesFillTheirOutlinesOnly() throws Exception {
        // The frame is 100..300 by 100..200 px, and the line width 57150 EMU is 57150 / 9525 = 6
        // px of blue around the green ellipse.
        String ellipse = shape(2, 100, 100, 200, 100, "<a:prstGeom prst=\"ellipse\"><a:avLst/></a:prstGeom>"
                + "<a:solidFill><a:srgbClr val=\"00FF00\"/></a:solidFill>"
                + "<a:ln w=\"57150\"><a:solidFill><a:srgbClr val=\"0000FF\"/></a:solidFill></a:ln>", "");
        // The path is 2 by 2 units stretched over a 200 px frame, so each unit is 100 px: the apex
        // is at (500, 100) and the base runs from (400, 300) to (600, 300).
        String triangle = shape(3, 400, 100, 200, 200, "<a:custGeom><a:avLst/><a:gdLst/><a:rect l=\"l\" t=\"t\" r=\"r\" b=\"b\"/>"
                + "<a:pathLst><a:path w=\"2\" h=\"2\"><a:moveTo><a:pt x=\"1\" y=\"0\"/></a:moveTo><a:lnTo><a:pt x=\"2\" y=\"2\"/></a:lnTo>"
                + "<a:lnTo><a:pt x=\"0\" y=\"2\"/></a:lnTo><a:close/></a:path></a:pathLst></a:custGeom>"
                + "<a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill>", "");
        Bitmap page = load(ellipse + triangle).renderBitmap(1280, 720);

        // (200, 150) is the ellipse's centre, and (110, 110) is inside its frame's corner but
        // outside the curve, so it stays white. (101, 150) lies within the 6 px line on the left
        // edge.
        assertEquals(0xFF00FF00, page.getPixel(200, 150));
        assertEquals(Color.WHITE, page.getPixel(110, 110));
        assertEquals(0xFF0000FF, page.getPixel(101, 150));
        // At y = 150 the triangle is a quarter of the way down, so it spans only 475..525. That
        // puts (430, 150) and (570, 150) outside its sides even though they are inside its frame.
        assertEquals(0xFFFF0000, page.getPixel(500, 250));
        assertEquals(0xFFFF0000, page.getPixel(500, 110));
        assertEquals(Color.WHITE, page.getPixel(430, 150));
        assertEquals(Color.WHITE, page.getPixel(570, 150));
    }

    @Test
    public void aDarkenedSolidFillWithAGlowKeepsItsOwnColour() throws Exception {
        // Draws the path directly in the fillDarken mode with a blue blurred outline set. The
        // centre must come out a darker red with no blue in it.
        SolidPainter fill = new SolidPainter(0xFFFF0000);
        fill.outline = new SolidBlur();
        fill.outline.color = 0xFF0000FF;
        fill.outline.blurRadius = 2;
        Path path = new Path();
        path.addRect(10, 10, 90, 90, Path.Direction.CW);
        Bitmap page = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The canvas is built with null and then given the bitmap to draw into.
        FilterCanvas canvas = new FilterCanvas(null);
        canvas.setBitmap(page);
        fill.drawPathAlpha(canvas, new RectF(10, 10, 90, 90), path, Subpath.fillDarken);
        assertEquals(0xFF990000, page.getPixel(50, 50));
    }

    @Test
    public void textBoxDrawsItsRunsAndItsEditIsSavedIntoItsRun() throws Exception {
        // A 10 px rect and a 1 px line connector come before the text box, so the box is not the
        // first shape on the slide.
        String first = shape(2, 0, 0, 10, 10, "<a:prstGeom prst=\"rect\"/>", "");
        String connector = "<p:cxnSp><p:nvCxnSpPr><p:cNvPr id=\"3\" name=\"c\"/><p:cNvCxnSpPr/><p:nvPr/></p:nvCxnSpPr><p:spPr>"
                + String.format(XFRM, 0, 0, 9525, 9525) + "<a:prstGeom prst=\"line\"/></p:spPr></p:cxnSp>";
        // The box is 700..1100 by 100..300 px with no fill. sz="4000" is 40 pt in hundredths of a
        // point; only the first run is blue, and the bold "MM" run sets no colour.
        String text = shape(4, 700, 100, 400, 200, "<a:prstGeom prst=\"rect\"/><a:noFill/>",
                "<p:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr sz=\"4000\"><a:solidFill><a:srgbClr val=\"0000FF\"/></a:solidFill></a:rPr>"
                + "<a:t>HHHH</a:t></a:r><a:r><a:rPr sz=\"4000\" b=\"1\"/><a:t>MM</a:t></a:r></a:p></p:txBody>");
        GroupShape slide = load(first + connector + text);
        Bitmap page = slide.renderBitmap(1280, 720);

        // Pure blue pixels are counted inside the box and outside it. The blue run must draw (more
        // than 100 pixels) and nothing blue may appear beyond the box.
        int blue = 0;
        int outside = 0;
        for (int y = 0; y < 720; y++) {
            for (int x = 0; x < 1280; x++) {
                if (page.getPixel(x, y) == 0xFF0000FF) {
                    if (x >= 700 && x < 1100 && y >= 100 && y < 300) {
                        blue++;
                    } else {
                        outside++;
                    }
                }
            }
        }
        assertTrue(blue > 100);
        assertEquals(0, outside);

        ShapeNode box = slide.findTopShapeAt(0, 720, 1, 0);
        // String.format gives "0_1", so the expected pageIndex is that string's hashCode.
        assertEquals(String.format("%d_%d", 0, 1).hashCode(), ((PageView) box).pageIndex);
        // After onSegment is given the box's pixel bounds, getName returns the text of both runs
        // joined in order.
        box.onSegment(new Path(), 700, 100, 1100, 300);
        assertEquals("HHHHMM", box.getName());

        // An edit at the start of the text goes into the first a:r when the slide is saved.
        slide.hitTestPath(new Path(), 1280, 720, 720, 120);
        box.translate(700, 110);
        slide.setSelectedFlag("X", false);
        ParagraphIndex index = new ParagraphIndex();
        slide.applyToShapes(index);
        File out = tmp.newFolder("out");
        // Writes the package under out; renderSlideTo must return true for the written slide1.xml
        // to be read back.
        assertTrue(parser.renderSlideTo(slide.name, index, 0, out.getPath(), null));
        String xml = new String(Files.readAllBytes(new File(out, "ppt/slides/slide1.xml").toPath()), StandardCharsets.UTF_8);
        // The inserted "X" must be prepended to the first run's a:t. The second run must keep its
        // own a:rPr and its "MM" text unchanged.
        assertTrue(xml, xml.matches(".*<a:t>XHHHH</a:t></a:r><a:r><a:rPr[^>]*></a:rPr><a:t>MM</a:t></a:r></a:p>.*"));
    }
}

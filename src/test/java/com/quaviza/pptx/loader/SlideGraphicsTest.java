/*
 * Draws decks holding pictures, tables, charts and SmartArt onto a 1280 x 720 bitmap at 9525 EMU
 * per pixel and checks chosen pixels or pixel counts. draw() keeps the same parser and loader
 * order as a slide render, but first loads the APK resources so table styles resolve. Most decks
 * come from TestDecks, which takes slide markup, relationship entries and extra part paths with
 * their contents. The TIFF deck is written by POI instead, and two tests drive ImagePainter
 * directly on a FilterCanvas. The chart variants are made by string replacement in
 * TestDecks.CHART.
 */
package com.quaviza.pptx.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.quaviza.color.FilterCanvas;
import com.quaviza.diagram.ShapeBuilderTest;
import com.quaviza.drawing.ImagePainter;
import com.quaviza.drawing.Insets;
import com.quaviza.model.Palette;
import com.quaviza.pptx.TestDecks;
import com.quaviza.pptx.reader.PptxParser;
import com.quaviza.tag.ResourceHelper;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.sl.usermodel.PictureData.PictureType;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures, tables, charts and SmartArt on a white 1280 x 720 px slide, loaded and drawn as
 * SlideRenderer drives the parser and the loader; frames are given in px (9525 EMU each).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideGraphicsTest {
    /**
     * Opaque ARGB colours the tests expect. ACCENT1 is what both the styled first table row and
     * the SmartArt boxes must show.
     */
    static final int WHITE = 0xFFFFFFFF, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, RED = 0xFFFF0000, ACCENT1 = 0xFF4472C4;

    /**
     * A 2 x 2 table of 200 x 100 px cells at (100, 100) in Medium Style 2 - Accent 1 with a first
     * row (its row id in an extLst, as PowerPoint keeps it); the second row's last cell is filled
     * red with a 4 px blue bottom line.
     */
    static final String TABLE = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"5\" name=\"Table 4\"/><p:cNvGraphicFramePr>"
            + "<a:graphicFrameLocks noGrp=\"1\"/></p:cNvGraphicFramePr><p:nvPr/></p:nvGraphicFramePr>" + xfrm("p:xfrm", 100, 100, 400, 200)
            + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/table\"><a:tbl>"
            + "<a:tblPr firstRow=\"1\" bandRow=\"1\"><a:tableStyleId>{5C22544A-7EE6-4342-B048-85BDC9FD1C3A}</a:tableStyleId></a:tblPr>"
            + "<a:tblGrid><a:gridCol w=\"1905000\"/><a:gridCol w=\"1905000\"/></a:tblGrid>"
            + "<a:tr h=\"952500\">" + cell("A", "") + cell("B", "") + "<a:extLst><a:ext uri=\"{0D108BD9-81ED-4DB2-BD59-A6C34878D82A}\">"
            + "<a16:rowId xmlns:a16=\"http://schemas.microsoft.com/office/drawing/2014/main\" val=\"10000\"/></a:ext></a:extLst></a:tr>"
            + "<a:tr h=\"952500\">" + cell("C", "") + cell("D", "<a:lnB w=\"38100\"><a:solidFill><a:srgbClr val=\"0000FF\"/></a:solidFill></a:lnB>"
            + "<a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill>") + "</a:tr>"
            + "</a:tbl></a:graphicData></a:graphic></p:graphicFrame>";

    /**
     * The tcPr content is passed through as given, so an empty string leaves the cell entirely to
     * the table style.
     */
    static String cell(String text, String tcPr) {
        return "<a:tc><a:txBody><a:bodyPr/><a:lstStyle/><a:p><a:r><a:rPr lang=\"en-US\" dirty=\"0\"/><a:t>" + text
                + "</a:t></a:r></a:p></a:txBody><a:tcPr>" + tcPr + "</a:tcPr></a:tc>";
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The deck's one slide, drawn at 1:1. */
    private Bitmap draw(File deck) throws Exception {
        ResourceHelper helper = new ResourceHelper();
        helper.setActivity(Robolectric.buildActivity(Activity.class).get());
        // The default table styles, from the resource APK that the build packs into target/.
        helper.setApkDir("target");
        // loadApkResources reads from the directory set just before, so setApkDir must come first.
        helper.loadApkResources();
        PptxParser parser = new PptxParser(helper);
        PresentationLoader loader = new PresentationLoader(parser, helper);
        parser.setImageDir(tmp.newFolder().getPath());
        parser.open(deck.getPath());
        loader.part = parser.dataStore;
        loader.parse();
        return parser.getSlide(0).renderBitmap(1280, 720);
    }

    /**
     * The tag parameter lets one builder write p:xfrm for graphic frames and a:xfrm inside
     * pictures. Pixel values are multiplied by 9525, as in the table's 1905000 EMU columns (200
     * px) and 952500 EMU rows (100 px).
     */
    static String xfrm(String tag, int x, int y, int w, int h) {
        return "<" + tag + "><a:off x=\"" + x * 9525 + "\" y=\"" + y * 9525 + "\"/><a:ext cx=\"" + w * 9525 + "\" cy=\"" + h * 9525
                + "\"/></" + tag + ">";
    }

    @Test
    public void aPngPictureFillsItsFrameCroppedBySrcRect() throws Exception {
        // A 2 x 1 image with a green left pixel and a blue right pixel. Stretched over a 200 px
        // frame, the green half covers x 100..200 and the blue half covers x 200..300.
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x00FF00);
        image.setRGB(1, 0, 0x0000FF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The first %s takes an optional a:srcRect and the second takes the frame.
        String pic = "<p:pic><p:nvPicPr><p:cNvPr id=\"4\" name=\"Picture 3\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
                + "<p:blipFill><a:blip r:embed=\"rId2\"/>%s<a:stretch><a:fillRect/></a:stretch></p:blipFill>"
                + "<p:spPr>%s<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr></p:pic>";
        // The second copy shows the right half of the picture only.
        pic = String.format(pic, "", xfrm("a:xfrm", 100, 100, 200, 100)) + String.format(pic, "<a:srcRect l=\"50000\"/>", xfrm("a:xfrm", 100, 300, 200, 100));
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("pic.pptx"), pic, TestDecks.rel("rId2", "image", "../media/image1.png"),
                "ppt/media/image1.png", png.toByteArray()));
        assertEquals(GREEN, slide.getPixel(140, 150));
        assertEquals(BLUE, slide.getPixel(260, 150));
        assertEquals(WHITE, slide.getPixel(90, 150));
        assertEquals(WHITE, slide.getPixel(310, 150));
        assertEquals(BLUE, slide.getPixel(140, 350));
    }

    @Test
    public void aPictureKeepsToItsBorderInsetsAndFlipsInPlace() throws Exception {
        // Green over blue, drawn in 200 x 100 px bounds at (100, 100) with its right half inset, flipped.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // Walks the 16 pixels in row order, using x % 4 as the column and x / 4 as the row. The
        // first 8 pixels fill rows 0 and 1 with green and the rest fill rows 2 and 3 with blue.
        for (int x = 0; x < 16; x++) {
            image.setRGB(x % 4, x / 4, x < 8 ? 0x00FF00 : 0x0000FF);
        }
        File png = tmp.newFile("inset.png");
        ImageIO.write(image, "png", png);
        ImagePainter painter = new ImagePainter(new ResourceHelper());
        painter.imagePath = png.getPath();
        painter.border = new Insets();
        painter.border.right = 0.5f;
        painter.flipped = true;
        Bitmap page = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(WHITE);
        FilterCanvas canvas = new FilterCanvas(null);
        canvas.setBitmap(page);
        painter.drawBounds(canvas, new RectF(100, 100, 300, 200));
        // Green is the top half of the image, yet blue is found near the top at y 110 and green
        // near the bottom at y 190, so the flip turns it upside down within the bounds. The 0.5
        // right inset leaves the right half of the bounds white at (250, 150).
        assertEquals(BLUE, page.getPixel(150, 110));
        assertEquals(GREEN, page.getPixel(150, 190));
        assertEquals(WHITE, page.getPixel(250, 150));
    }

    @Test
    public void aTiffPictureShowsItsColoursInItsFrame() throws Exception {
        // The left 10 columns are green and the right 10 are blue.
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                image.setRGB(x, y, x < 10 ? 0x00FF00 : 0x0000FF);
            }
        }
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        ImageIO.write(image, "tiff", tiff);
        // POI writes the deck: a 1280 x 720 px slide with the picture in a 200 x 100 px frame at (100, 100).
        File deck = tmp.newFile("tiff.pptx");
        try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(deck)) {
            // POI sizes are in points of 12700 EMU. 960 x 540 pt is 12192000 EMU = 1280 px at 9525
            // EMU each, and the anchor 75, 75, 150, 75 pt becomes 100, 100, 200, 100 px (points
            // times 4/3).
            show.setPageSize(new Dimension(960, 540));
            show.createSlide().createPicture(show.addPicture(tiff.toByteArray(), PictureType.TIFF)).setAnchor(new Rectangle(75, 75, 150, 75));
            show.write(out);
        }
        Bitmap slide = draw(deck);
        assertEquals(GREEN, slide.getPixel(140, 150));
        assertEquals(BLUE, slide.getPixel(260, 150));
        assertEquals(WHITE, slide.getPixel(90, 150));
        assertEquals(WHITE, slide.getPixel(310, 150));
    }

    @Test
    public void aTableDrawsItsStyleAndCellFillsBordersAndText() throws Exception {
        // An empty relationship string is passed because the table needs no extra parts.
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("table.pptx"), TABLE, ""));
        // The first row in the style's accent1 with its 3 pt lt1 bottom border, over the table.
        assertEquals(ACCENT1, slide.getPixel(150, 150));
        // The first row's border is drawn across y 200 and covers 199 with white.
        assertEquals(WHITE, slide.getPixel(150, 199));
        // The second row's cell fill and its own bottom line, 4 px across its bottom edge.
        assertEquals(RED, slide.getPixel(150, 250));
        // lnB w="38100" is 4 px and is centred on the row's bottom edge at y 300. That covers
        // about 298..302, so 299 and 301 are blue and 303 is back to white.
        assertEquals(BLUE, slide.getPixel(150, 299));
        assertEquals(BLUE, slide.getPixel(150, 301));
        assertEquals(WHITE, slide.getPixel(150, 303));
        // The cell's text ("B"), dark in the default text style, at its top left.
        int dark = 0;
        // Red below 0x40 excludes both white and the accent1 fill, whose red is 0x44, so only dark
        // glyph pixels in the top left cell are counted.
        for (int x = 105; x < 150; x++) {
            for (int y = 102; y < 140; y++) {
                dark += Color.red(slide.getPixel(x, y)) < 0x40 ? 1 : 0;
            }
        }
        assertTrue(dark > 20);
    }

    @Test
    public void aChartFrameShowsItsBars() throws Exception {
        // The chart frame spans 100..700 by 100..500 px, and its chart part is reached through
        // rId2.
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"6\" name=\"Chart 5\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + xfrm("p:xfrm", 100, 100, 600, 400) + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">"
                + "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId2\"/></a:graphicData></a:graphic></p:graphicFrame>";
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("chart.pptx"), frame, TestDecks.rel("rId2", "chart", "../charts/chart1.xml"),
                "ppt/charts/chart1.xml", TestDecks.CHART));
        // Three runs of columns in the series colour within the frame, 1 : 2 : 4 tall.
        List<Integer> heights = new ArrayList<>();
        // Counts series-coloured pixels down each column. A new run of columns begins where a
        // column has some and the one before had none, and that first column's count is taken as
        // the bar height. Every such pixel must lie strictly inside x 100..700.
        for (int x = 0, last = 0; x < 1280; x++) {
            int h = 0;
            for (int y = 0; y < 720; y++) {
                h += slide.getPixel(x, y) == Palette.colorAt(0) ? 1 : 0;
            }
            assertTrue(h == 0 || x > 100 && x < 700);
            if (h > 0 && last == 0) {
                heights.add(h);
            }
            last = h;
        }
        assertEquals(3, heights.size());
        // The second and third bars must be 2 and 4 times the first, within 0.05 and 0.1
        // respectively.
        assertEquals(2.0, heights.get(1) / (double) heights.get(0), 0.05);
        assertEquals(4.0, heights.get(2) / (double) heights.get(0), 0.1);
    }

    @Test
    public void aChartWithoutALegendDrawsItsHalfTransparentBarsOnce() throws Exception {
        // Gives the series a red fill at alpha 50000, which is 50%.
        String chart = TestDecks.CHART.replace("</c:tx><c:cat>", "</c:tx><c:spPr><a:solidFill><a:srgbClr val=\"FF0000\"><a:alpha val=\"50000\"/></a:srgbClr></a:solidFill></c:spPr><c:cat>");
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"6\" name=\"Chart 5\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + xfrm("p:xfrm", 100, 100, 600, 400) + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">"
                + "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId2\"/></a:graphicData></a:graphic></p:graphicFrame>";
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("alpha.pptx"), frame, TestDecks.rel("rId2", "chart", "../charts/chart1.xml"),
                "ppt/charts/chart1.xml", chart));
        // the tallest bar, red at half alpha over white once, not twice
        assertEquals(0xFFFF8080, slide.getPixel(620, 300));
    }

    @Test
    public void aPieOfPieSplitPastItsValuesShowsItsFirstPieWhole() throws Exception {
        // TestDecks.CHART's three values as a pie of pie split at 5: all go to the second pie, so
        // the first one is their sum, a full disc.
        String chart = TestDecks.CHART.replace("<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>", "<c:ofPieChart><c:ofPieType val=\"pie\"/>")
                .replaceAll("<c:gapWidth.*</c:valAx>", "<c:splitType val=\"pos\"/><c:splitPos val=\"5\"/></c:ofPieChart>");
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"6\" name=\"Chart 5\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + xfrm("p:xfrm", 100, 100, 600, 400) + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/chart\">"
                + "<c:chart xmlns:c=\"http://schemas.openxmlformats.org/drawingml/2006/chart\" r:id=\"rId2\"/></a:graphicData></a:graphic></p:graphicFrame>";
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("ofpie.pptx"), frame, TestDecks.rel("rId2", "chart", "../charts/chart1.xml"),
                "ppt/charts/chart1.xml", chart));
        // Both (250, 300) and (250, 170) must show the first palette colour.
        assertEquals(Palette.colorAt(0), slide.getPixel(250, 300));
        assertEquals(Palette.colorAt(0), slide.getPixel(250, 170));
    }

    @Test
    public void aSmartArtFrameShowsItsBoxes() throws Exception {
        // The frame spans 100..740 by 100..260 px. Its four relationship ids point to the data,
        // layout, quick style and colour parts, which the rels string below maps.
        String frame = "<p:graphicFrame><p:nvGraphicFramePr><p:cNvPr id=\"7\" name=\"Diagram 6\"/><p:cNvGraphicFramePr/><p:nvPr/></p:nvGraphicFramePr>"
                + xfrm("p:xfrm", 100, 100, 640, 160) + "<a:graphic><a:graphicData uri=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\">"
                + "<dgm:relIds xmlns:dgm=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\" r:dm=\"rId2\" r:lo=\"rId3\" r:qs=\"rId4\""
                + " r:cs=\"rId5\"/></a:graphicData></a:graphic></p:graphicFrame>";
        String rels = TestDecks.rel("rId2", "diagramData", "../diagrams/data1.xml") + TestDecks.rel("rId3", "diagramLayout", "../diagrams/layout1.xml")
                + TestDecks.rel("rId4", "diagramQuickStyle", "../diagrams/quickStyle1.xml") + TestDecks.rel("rId5", "diagramColors", "../diagrams/colors1.xml");
        // The four diagram parts are filled from ShapeBuilderTest's constants.
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("smartart.pptx"), frame, rels, "ppt/diagrams/data1.xml", ShapeBuilderTest.DATA,
                "ppt/diagrams/layout1.xml", ShapeBuilderTest.LAYOUT, "ppt/diagrams/quickStyle1.xml", ShapeBuilderTest.STYLE,
                "ppt/diagrams/colors1.xml", ShapeBuilderTest.COLORS));
        // Three accent1 boxes of 200 px with gaps of 20 px across the frame.
        for (int x : new int[] {125, 345, 565}) {
            assertEquals(ACCENT1, slide.getPixel(x, 235));
        }
        // Three 200 px boxes with two 20 px gaps fill the 640 px frame as 100..300, 320..520 and
        // 540..740. That puts 310 and 530 in the gaps, and 90 and 750 outside the frame.
        for (int x : new int[] {90, 310, 530, 750}) {
            assertEquals(WHITE, slide.getPixel(x, 180));
        }
    }
}

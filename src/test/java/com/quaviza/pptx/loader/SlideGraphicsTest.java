package com.quaviza.pptx.loader;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.quaviza.pptx.TestDecks;
import com.quaviza.pptx.reader.PptxParser;
import com.quaviza.tag.ResourceHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Pictures, tables, charts and SmartArt on a white 1280 x 720 px slide, loaded and drawn as
 * SlideRenderer drives the parser and the loader; frames are given in px (9525 EMU each).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideGraphicsTest {
    static final int WHITE = 0xFFFFFFFF, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The deck's one slide, drawn at 1:1. */
    private Bitmap draw(File deck) throws Exception {
        PptxParser parser = new PptxParser(new ResourceHelper());
        PresentationLoader loader = new PresentationLoader(parser, new ResourceHelper());
        parser.setImageDir(tmp.newFolder().getPath());
        parser.open(deck.getPath());
        loader.part = parser.dataStore;
        loader.parse();
        return parser.getSlide(0).renderBitmap(1280, 720);
    }

    static String xfrm(String tag, int x, int y, int w, int h) {
        return "<" + tag + "><a:off x=\"" + x * 9525 + "\" y=\"" + y * 9525 + "\"/><a:ext cx=\"" + w * 9525 + "\" cy=\"" + h * 9525
                + "\"/></" + tag + ">";
    }

    @Test
    public void aPngPictureFillsItsFrame() throws Exception {
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x00FF00);
        image.setRGB(1, 0, 0x0000FF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String pic = "<p:pic><p:nvPicPr><p:cNvPr id=\"4\" name=\"Picture 3\"/><p:cNvPicPr/><p:nvPr/></p:nvPicPr>"
                + "<p:blipFill><a:blip r:embed=\"rId2\"/><a:stretch><a:fillRect/></a:stretch></p:blipFill>"
                + "<p:spPr>" + xfrm("a:xfrm", 100, 100, 200, 100) + "<a:prstGeom prst=\"rect\"><a:avLst/></a:prstGeom></p:spPr></p:pic>";
        Bitmap slide = draw(TestDecks.writeSlide(tmp.newFile("pic.pptx"), pic, TestDecks.rel("rId2", "image", "../media/image1.png"),
                "ppt/media/image1.png", png.toByteArray()));
        assertEquals(GREEN, slide.getPixel(140, 150));
        assertEquals(BLUE, slide.getPixel(260, 150));
        assertEquals(WHITE, slide.getPixel(90, 150));
        assertEquals(WHITE, slide.getPixel(310, 150));
    }
}

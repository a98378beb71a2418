package com.quaviza.pptx.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quaviza.fill.SolidFill;
import com.quaviza.pptx.TestDecks;
import com.quaviza.pptx.part.ExternalLink;
import com.quaviza.pptx.part.PresentationKey;
import com.quaviza.shape.Background2;
import com.quaviza.shape.Group;
import com.quaviza.slide.common.CommonPartD;
import com.quaviza.slide.common.CommonPartF;
import com.quaviza.slide.context.SlideShapeFinderAlt;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.ListStyle;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * What the root handlers PptxParser runs make of the presentation and slide parts (PptxParserTest
 * runs them through the parser).
 */
@RunWith(RobolectricTestRunner.class)
public class PartHandlersTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static File deck;

    @BeforeClass
    public static void writeDeck() throws Exception {
        deck = TestDecks.write(tmp.newFile("deck.pptx"));
    }

    @Test
    public void presentationListsSlidesAndMastersByRelationshipIdWithItsSize() throws Exception {
        PresentationKey presentation = (PresentationKey) TestDecks.parse(deck, "ppt/presentation.xml", new PresentationRootHandler(null));
        TreeNode slides = presentation.getChild("sldIdLst");
        assertEquals(1, slides.children.size());
        CommonPartD slide = (CommonPartD) slides.getChildAt(0);
        assertEquals("rId2", slide.getAttribute("rId"));
        assertEquals("256", slide.getAttribute("id"));
        CommonPartF master = (CommonPartF) presentation.getChild("sldMasterIdLst").getChildAt(0);
        assertEquals("rId1", master.getAttribute("rId"));
        assertEquals("12192000", presentation.getChild("sldSz").getAttribute("cx"));
        assertEquals("6858000", presentation.getChild("sldSz").getAttribute("cy"));
        ListStyle text = (ListStyle) presentation.getChild("defaultTextStyle");
        assertEquals("1800", text.getLevelParagraphProperties("1").getChild("defRPr").getAttribute("sz"));
    }

    @Test
    public void slideReadsWithItsRelationshipsAndLayout() throws Exception {
        SlideRelationshipHandler relsHandler = new SlideRelationshipHandler(null);
        relsHandler.setPath("ppt/slides");
        ExternalLink rels = (ExternalLink) TestDecks.parse(deck, "ppt/slides/_rels/slide1.xml.rels", relsHandler);
        assertEquals("ppt/slideLayouts/slideLayout1.xml", rels.getPath("Key_SlideLayout"));

        TreeNode slide = TestDecks.parse(deck, "ppt/slides/slide1.xml", new SlideHandler(null));
        Background2 common = (Background2) slide.getChild("cSld");
        SolidFill background = (SolidFill) common.getBg().getBgPr().getFill();
        assertEquals("FF0000", background.getChild("srgbClr").getAttribute("val"));
        Group shapes = (Group) common.getChild("spTree");
        // nvGrpSpPr, grpSpPr, then the title shape, in document order
        assertEquals(3, shapes.children.size());
        assertEquals("sp", shapes.getChildAt(2).name);
        assertNotNull(slide.getChild("clrMapOvr"));

        SlideShapeFinderAlt layout = (SlideShapeFinderAlt) TestDecks.parse(deck, "ppt/slideLayouts/slideLayout1.xml", new SlideLayoutHandler(null));
        assertEquals("title", layout.getAttribute("type"));
        assertNotNull(layout.getChild("cSld"));
    }
}

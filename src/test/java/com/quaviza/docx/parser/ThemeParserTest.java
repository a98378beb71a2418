package com.quaviza.docx.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaviza.fill.GradientFill;
import com.quaviza.fill.GradientStop;
import com.quaviza.fill.GroupFill;
import com.quaviza.fill.NoFill;
import com.quaviza.fill.PatternFill;
import com.quaviza.fill.SolidFill;
import com.quaviza.pptx.TestDecks;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.Theme;
import com.quaviza.tree.theme.ThemeSizeSpec;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme part of a deck, parsed through ThemeParser and its handlers as PptxParser drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeParserTest {
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static Theme theme;

    @BeforeClass
    public static void parseTheme() throws Exception {
        theme = (Theme) TestDecks.parse(TestDecks.write(tmp.newFile("deck.pptx")), "ppt/theme/theme1.xml", new ThemeParser(null));
    }

    @Test
    public void colourSchemeSlotsHoldTheirColour() {
        assertEquals("4472C4", theme.getColor("accent1").getChild("srgbClr").getAttribute("val"));
        assertEquals("954F72", theme.getColor("folHlink").getChild("srgbClr").getAttribute("val"));
        TreeNode dk1 = theme.getColor("dk1").getChild("sysClr");
        assertEquals("windowText", dk1.getAttribute("val"));
        assertEquals("000000", dk1.getAttribute("lastClr"));
    }

    @Test
    public void fontSchemeReadsBack() {
        TreeNode fonts = theme.getChild("themeElements").getChild("fontScheme");
        assertEquals("Calibri Light", fonts.getChild("majorFont").getChild("latin").getAttribute("typeface"));
        assertEquals("Calibri", fonts.getChild("minorFont").getChild("latin").getAttribute("typeface"));
    }

    @Test
    public void fillStylesKeepKindOrderAndColourModifiers() {
        SolidFill solid = (SolidFill) theme.getFillStyle(1);
        assertTrue(solid.getChild("schemeClr") instanceof ThemeSizeSpec);

        GradientFill gradient = (GradientFill) theme.getFillStyle(2);
        assertEquals("5400000", gradient.getChild("lin").getAttribute("ang"));
        TreeNode stops = gradient.getChild("gsLst");
        assertEquals(3, stops.children.size());
        GradientStop middle = (GradientStop) stops.getChildAt(1);
        assertEquals("50000", middle.getAttribute("pos"));
        TreeNode colour = middle.getChild("schemeClr");
        assertEquals("phClr", colour.getAttribute("val"));
        // modifiers keep document order and are found by name
        assertEquals("lumMod", colour.getChildAt(0).name);
        assertEquals("tint", colour.getChildAt(2).name);
        assertEquals("103000", colour.getChild("satMod").getAttribute("val"));

        PatternFill pattern = (PatternFill) theme.getFillStyle(3);
        assertEquals("pct5", pattern.getAttribute("prst"));
        assertEquals("FFFFFF", pattern.getChild("bgClr").getChild("srgbClr").getAttribute("val"));

        assertTrue(theme.getFillStyle(1002) instanceof GroupFill);
        assertTrue(theme.getFillStyle(1003) instanceof NoFill);
    }

    @Test
    public void lineStylesAreReadByPosition() {
        assertEquals("12700", theme.getLineStyle(2).getAttribute("w"));
        TreeNode fill = theme.getLineStyle(1).getChild("solidFill");
        assertEquals("phClr", fill.getChild("schemeClr").getAttribute("val"));
        assertEquals("solid", theme.getLineStyle(1).getChild("prstDash").getAttribute("val"));
    }

    @Test
    public void fillStylesOfAMissingListAreNull() throws Exception {
        ThemeParser handler = new ThemeParser(null);
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(handler);
        parser.parse(new ByteArrayInputStream(("<a:theme xmlns:a=\"a\"><a:themeElements><a:fmtScheme name=\"x\">"
                + "<a:lnStyleLst/></a:fmtScheme></a:themeElements></a:theme>").getBytes(StandardCharsets.UTF_8)));
        Theme bare = (Theme) handler.getElement();
        assertNull(bare.getFillStyle(1));
        assertNull(bare.getFillStyle(1001));
    }
}

package com.quaviza.drawing.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.presentation.handler.shape.ShapeTreeHandler;
import com.quaviza.shape.BodyAutofit;
import com.quaviza.shape.LineBreak;
import com.quaviza.shape.Paragraph;
import com.quaviza.shape.Picture;
import com.quaviza.shape.PresetGeometry;
import com.quaviza.shape.Shape;
import com.quaviza.shape.TextBody;
import com.quaviza.shape.TextRun;
import com.quaviza.shape.TextRun2;
import com.quaviza.tree.TreeNode;
import com.quaviza.xml.parser.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.Attributes;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ShapeTreeParseTest {

    private static TreeNode parseTree(String xml) throws Exception {
        DocumentParser root = new DocumentParser(null) {
            @Override
            public void onElementStart(String uri, String localName, String qName, Attributes attributes) {
                child = new ShapeTreeHandler(context);
                child.beginElement(uri, localName, qName, attributes);
            }

            @Override
            public void onElementEnd(String localName) {
                element = child.getElement();
            }
        };
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(root);
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return root.getElement();
    }

    @Test
    public void spTreeBuildsShapesWithGeometryAndText() throws Exception {
        TreeNode tree = parseTree("<p:spTree xmlns:p=\"p\" xmlns:a=\"a\"><p:nvGrpSpPr/><p:grpSpPr/>"
                + "<p:sp><p:nvSpPr><p:cNvPr id=\"2\" name=\"Title\" hidden=\"1\"/><p:cNvSpPr/>"
                + "<p:nvPr><p:ph type=\"title\"/></p:nvPr></p:nvSpPr>"
                + "<p:spPr><a:prstGeom prst=\"roundRect\"><a:avLst><a:gd name=\"adj\" fmla=\"val 1000\"/></a:avLst>"
                + "</a:prstGeom></p:spPr>"
                + "<p:txBody><a:bodyPr><a:normAutofit fontScale=\"90000\"/></a:bodyPr><a:lstStyle/>"
                + "<a:p><a:pPr algn=\"ctr\"/><a:r><a:rPr lang=\"en-US\"/><a:t>Hel</a:t></a:r><a:br/>"
                + "<a:fld id=\"{1}\" type=\"slidenum\"><a:rPr lang=\"en-US\"/><a:t>7</a:t></a:fld>"
                + "<a:endParaRPr lang=\"en-US\"/></a:p></p:txBody></p:sp>"
                + "<p:pic><p:nvPicPr><p:cNvPr id=\"3\" name=\"Logo\"/></p:nvPicPr><p:spPr/></p:pic></p:spTree>");

        Shape shape = (Shape) tree.getChildAt(2);
        assertEquals("title", shape.getPlaceholderType());
        assertTrue(shape.isHidden());
        PresetGeometry geometry = (PresetGeometry) shape.getGeometry();
        assertEquals("roundRect", geometry.getAttribute("prst"));
        assertEquals("val 1000", geometry.getAvList().getGuideFormula("adj"));

        TextBody body = (TextBody) shape.getTextBody();
        assertEquals("90000", ((BodyAutofit) body.getChild("bodyPr")).getFontScale());
        Paragraph paragraph = (Paragraph) body.getChildAt(0);
        assertEquals("ctr", paragraph.getParagraphProperties().getAttribute("algn"));
        // Runs, breaks and fields stay in document order; endParaRPr is kept by name.
        assertEquals(3, paragraph.children.size());
        assertEquals("Hel", ((TextRun) paragraph.getChildAt(0)).getChild("t").value);
        assertTrue(paragraph.getChildAt(1) instanceof LineBreak);
        assertEquals("7", ((TextRun2) paragraph.getChildAt(2)).getText());
        assertEquals("en-US", paragraph.getChild("endParaRPr").getAttribute("lang"));

        Picture picture = (Picture) tree.getChildAt(3);
        assertEquals("Logo", picture.getNonVisualProps().getChild("cNvPr").getAttribute("name"));
    }

    @Test
    public void paragraphPropertiesReadTheirDefaultRunProperties() throws Exception {
        TreeNode tree = parseTree("<p:spTree xmlns:p=\"p\" xmlns:a=\"a\"><p:sp><p:txBody><a:p><a:pPr>"
                + "<a:defRPr sz=\"1400\" i=\"1\" strike=\"sngStrike\">"
                + "<a:latin typeface=\"Arial\"/></a:defRPr></a:pPr></a:p></p:txBody></p:sp></p:spTree>");
        Paragraph paragraph = (Paragraph) ((TextBody) ((Shape) tree.getChildAt(0)).getTextBody()).getChildAt(0);
        assertEquals("1400", paragraph.getParagraphProperties().getFontSize());
        assertEquals("Arial", paragraph.getParagraphProperties().getLatinTypeface());
    }
}

package com.quaviza.diagram;

import static org.junit.Assert.assertEquals;

import com.quaviza.diagram.handler.DataModelRootHandler;
import com.quaviza.diagram.handler.DiagramDefinitionHandler;
import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.shape.Group;
import com.quaviza.shape.Transform;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A SmartArt without a cached drawing, laid out from its definitions as PptxParser.buildSlideShapes does. */
@RunWith(RobolectricTestRunner.class)
public class ShapeBuilderTest {
  private static final String NS = " xmlns:dgm=\"http://schemas.openxmlformats.org/drawingml/2006/diagram\""
      + " xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\""
      + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";

  private static String point(String id, String text) {
    return "<dgm:pt modelId=\"" + id + "\"><dgm:prSet phldrT=\"[Text]\"/><dgm:spPr/><dgm:t><a:bodyPr/><a:lstStyle/>"
        + "<a:p><a:r><a:rPr lang=\"en-US\" dirty=\"0\"/><a:t>" + text + "</a:t></a:r></a:p></dgm:t></dgm:pt>";
  }

  private static String presPoint(String id, String of, int idx) {
    return "<dgm:pt modelId=\"" + id + "\" type=\"pres\"><dgm:prSet presAssocID=\"" + of + "\" presName=\"node\""
        + " presStyleLbl=\"node1\" presStyleIdx=\"" + idx + "\" presStyleCnt=\"3\"><dgm:presLayoutVars>"
        + "<dgm:bulletEnabled val=\"1\"/></dgm:presLayoutVars></dgm:prSet><dgm:spPr/></dgm:pt>";
  }

  private static String cxn(String id, String type, String src, String dest, int ord) {
    return "<dgm:cxn modelId=\"" + id + "\"" + (type == null ? "" : " type=\"" + type + "\"") + " srcId=\"" + src
        + "\" destId=\"" + dest + "\" srcOrd=\"" + ord + "\" destOrd=\"0\"/>";
  }

  public static final String DATA = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
      + "<dgm:dataModel" + NS + "><dgm:ptLst>"
      + "<dgm:pt modelId=\"{D0}\" type=\"doc\"><dgm:prSet loTypeId=\"urn:microsoft.com/office/officeart/2005/8/layout/process1\""
      + " loCatId=\"process\" qsTypeId=\"urn:microsoft.com/office/officeart/2005/8/quickstyle/simple1\" qsCatId=\"simple\""
      + " csTypeId=\"urn:microsoft.com/office/officeart/2005/8/colors/accent1_2\" csCatId=\"accent1\" phldr=\"1\"/>"
      + "<dgm:spPr/><dgm:t><a:bodyPr/><a:lstStyle/><a:p><a:endParaRPr lang=\"en-US\"/></a:p></dgm:t></dgm:pt>"
      + point("{A1}", "One") + point("{A2}", "Two") + point("{A3}", "Three")
      + "<dgm:pt modelId=\"{R0}\" type=\"pres\"><dgm:prSet presAssocID=\"{D0}\" presName=\"Name0\" presStyleCnt=\"0\">"
      + "<dgm:presLayoutVars><dgm:dir/><dgm:resizeHandles val=\"exact\"/></dgm:presLayoutVars></dgm:prSet><dgm:spPr/></dgm:pt>"
      + presPoint("{N1}", "{A1}", 0) + presPoint("{N2}", "{A2}", 1) + presPoint("{N3}", "{A3}", 2)
      + "</dgm:ptLst><dgm:cxnLst>"
      + cxn("{C1}", null, "{D0}", "{A1}", 0) + cxn("{C2}", null, "{D0}", "{A2}", 1) + cxn("{C3}", null, "{D0}", "{A3}", 2)
      + cxn("{C4}", "presOf", "{D0}", "{R0}", 0) + cxn("{C5}", "presOf", "{A1}", "{N1}", 0)
      + cxn("{C6}", "presOf", "{A2}", "{N2}", 0) + cxn("{C7}", "presOf", "{A3}", "{N3}", 0)
      + cxn("{C8}", "presParOf", "{R0}", "{N1}", 0) + cxn("{C9}", "presParOf", "{R0}", "{N2}", 1)
      + cxn("{CA}", "presParOf", "{R0}", "{N3}", 2)
      + "</dgm:cxnLst><dgm:bg/><dgm:whole/></dgm:dataModel>";

  public static final String LAYOUT = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
      + "<dgm:layoutDef" + NS + " uniqueId=\"urn:microsoft.com/office/officeart/2005/8/layout/process1\">"
      + "<dgm:title val=\"\"/><dgm:desc val=\"\"/><dgm:catLst><dgm:cat type=\"process\" pri=\"1000\"/></dgm:catLst>"
      + "<dgm:layoutNode name=\"Name0\"><dgm:varLst><dgm:dir/><dgm:resizeHandles val=\"exact\"/></dgm:varLst>"
      + "<dgm:alg type=\"lin\"/><dgm:shape r:blip=\"\"><dgm:adjLst/></dgm:shape><dgm:presOf/>"
      + "<dgm:constrLst><dgm:constr type=\"w\" for=\"ch\" forName=\"sibTrans\" refType=\"w\" refFor=\"ch\""
      + " refForName=\"node\" fact=\"0.1\"/><dgm:constr type=\"primFontSz\" for=\"ch\" ptType=\"node\" op=\"equ\" val=\"65\"/>"
      + "</dgm:constrLst><dgm:ruleLst/>"
      + "<dgm:forEach name=\"Name1\" axis=\"ch\" ptType=\"node\"><dgm:layoutNode name=\"node\">"
      + "<dgm:varLst><dgm:bulletEnabled val=\"1\"/></dgm:varLst><dgm:alg type=\"tx\"/>"
      + "<dgm:shape type=\"roundRect\" r:blip=\"\"><dgm:adjLst><dgm:adj idx=\"1\" val=\"0.1\"/></dgm:adjLst></dgm:shape>"
      + "<dgm:presOf axis=\"desOrSelf\" ptType=\"node\"/><dgm:constrLst><dgm:constr type=\"tMarg\" refType=\"primFontSz\""
      + " fact=\"0.3\"/></dgm:constrLst><dgm:ruleLst><dgm:rule type=\"primFontSz\" val=\"5\" fact=\"NaN\" max=\"NaN\"/>"
      + "</dgm:ruleLst></dgm:layoutNode>"
      + "<dgm:forEach name=\"Name2\" axis=\"followSib\" ptType=\"sibTrans\" cnt=\"1\"><dgm:layoutNode name=\"sibTrans\">"
      + "<dgm:alg type=\"conn\"/><dgm:shape type=\"rightArrow\" r:blip=\"\"><dgm:adjLst/></dgm:shape>"
      + "<dgm:presOf axis=\"self\"/></dgm:layoutNode></dgm:forEach></dgm:forEach></dgm:layoutNode></dgm:layoutDef>";

  public static final String STYLE = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
      + "<dgm:styleDef" + NS + " uniqueId=\"urn:microsoft.com/office/officeart/2005/8/quickstyle/simple1\">"
      + "<dgm:title val=\"\"/><dgm:desc val=\"\"/><dgm:catLst><dgm:cat type=\"simple\" pri=\"10100\"/></dgm:catLst>"
      + "<dgm:styleLbl name=\"node1\"><dgm:scene3d><a:camera prst=\"orthographicFront\"/><a:lightRig rig=\"threePt\" dir=\"t\"/>"
      + "</dgm:scene3d><dgm:sp3d/><dgm:txPr/><dgm:style><a:lnRef idx=\"2\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:lnRef>"
      + "<a:fillRef idx=\"1\"><a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:fillRef><a:effectRef idx=\"0\">"
      + "<a:scrgbClr r=\"0\" g=\"0\" b=\"0\"/></a:effectRef><a:fontRef idx=\"minor\"><a:schemeClr val=\"lt1\"/></a:fontRef>"
      + "</dgm:style></dgm:styleLbl></dgm:styleDef>";

  public static final String COLORS = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
      + "<dgm:colorsDef" + NS + " uniqueId=\"urn:microsoft.com/office/officeart/2005/8/colors/accent1_2\">"
      + "<dgm:title val=\"\"/><dgm:desc val=\"\"/><dgm:catLst><dgm:cat type=\"accent1\" pri=\"11200\"/></dgm:catLst>"
      + "<dgm:styleLbl name=\"node1\"><dgm:fillClrLst meth=\"repeat\"><a:schemeClr val=\"accent1\"/></dgm:fillClrLst>"
      + "<dgm:linClrLst meth=\"repeat\"><a:schemeClr val=\"lt1\"/></dgm:linClrLst><dgm:effectClrLst/><dgm:txLinClrLst/>"
      + "<dgm:txFillClrLst meth=\"repeat\"><a:schemeClr val=\"lt1\"/></dgm:txFillClrLst><dgm:txEffectClrLst/>"
      + "</dgm:styleLbl></dgm:colorsDef>";

  private static TreeNode parse(DocumentParser handler, String xml) throws Exception {
    // Diagram parts keep the case of attribute names (presName), as PptxParser reads them.
    XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
    parser.addListener(handler);
    parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    parser.removeListener(handler);
    return handler.getElement();
  }

  private static double attr(TreeNode xfrm, String child, String name) {
    return Double.parseDouble(xfrm.getChild(child).getAttribute(name));
  }

  @Test
  public void linearProcessLaysOutOneShapePerNode() throws Exception {
    ParserContext context = new ParserContext() {};
    ConnectionIndex data = (ConnectionIndex) parse(new DataModelRootHandler(context), DATA);
    TreeNode layout = parse(new DiagramDefinitionHandler(context, 2), LAYOUT);
    TreeNode style = parse(new DiagramDefinitionHandler(context, 3), STYLE);
    TreeNode colors = parse(new DiagramDefinitionHandler(context, 4), COLORS);

    // The graphic frame: 6400000 x 1600000 EMU at (914400, 914400).
    Transform frame = LayoutRule.buildXfrmAttrs(914400, 914400, 6400000, 1600000, false, false);
    Group group = new ShapeBuilder(data, layout).buildShape(frame, style, colors);

    // The diagram's own frame at its origin, then one rounded rectangle per node.
    assertEquals(4, group.children.size());
    TreeNode rootXfrm = ((TreeNode) group.children.get(0)).getChild("spPr").getChild("xfrm");
    assertEquals(0, attr(rootXfrm, "off", "x"), 0.5);
    assertEquals(6400000, attr(rootXfrm, "ext", "cx"), 0.5);
    assertEquals("914400.0", frame.getX());

    // Three boxes and two gaps of a tenth of a box share the width: each box is 6400000 / 3.2.
    double box = 6400000 / 3.2;
    for (int i = 1; i <= 3; i++) {
      TreeNode shape = (TreeNode) group.children.get(i);
      TreeNode spPr = shape.getChild("spPr");
      assertEquals("roundRect", spPr.getChild("prstGeom").getAttribute("prst"));
      TreeNode xfrm = spPr.getChild("xfrm");
      assertEquals((i - 1) * 1.1 * box, attr(xfrm, "off", "x"), 1);
      assertEquals(0, attr(xfrm, "off", "y"), 0.5);
      assertEquals(box, attr(xfrm, "ext", "cx"), 1);
      assertEquals(1600000, attr(xfrm, "ext", "cy"), 0.5);
      // Each box takes the text of the point its presentation point stands for.
      TreeNode run = shape.getChild("txBody").getChildAt(0).getChildAt(0);
      assertEquals(new String[] {"One", "Two", "Three"}[i - 1], run.getChild("t").getValue());
      // node1 of the colours: accent1 fill and lt1 line; the quick style gives the font reference.
      assertEquals("accent1", spPr.getChild("solidFill").getChild("schemeClr").getAttribute("val"));
      assertEquals("lt1", spPr.getChild("ln").getChild("solidFill").getChild("schemeClr").getAttribute("val"));
      assertEquals("minor", shape.getChild("style").getChild("fontRef").getAttribute("idx"));
    }
  }

  @Test
  public void chooseTakesTheFirstMatchingOfSeveralIfBranches() throws Exception {
    String choose = "<dgm:choose><dgm:if func=\"var\" arg=\"dir\" op=\"equ\" val=\"norm\"><dgm:alg type=\"lin\"/></dgm:if>"
        + "<dgm:if func=\"var\" arg=\"dir\" op=\"equ\" val=\"rev\"><dgm:alg type=\"snake\"/></dgm:if>"
        + "<dgm:else><dgm:alg type=\"tx\"/></dgm:else></dgm:choose>";
    TreeNode layout = parse(new DiagramDefinitionHandler(new ParserContext() {}, 2), LAYOUT.replace("<dgm:alg type=\"lin\"/>", choose));
    TreeNode node = ((TreeNode) layout.children.get(0)).getChildAt(0);
    assertEquals("norm", ChooseNode.selectBranch(node, "norm").getAttribute("val"));
    assertEquals("rev", ChooseNode.selectBranch(node, "rev").getAttribute("val"));
  }

  @Test
  public void snakeSizesEachShapeToOneCellWithReversedOrDefaultRows() throws Exception {
    // Two columns of cells 6400000 / 2.3 wide; with revDir the second row runs back from the right,
    // without contDir it runs as sameDir, the default.
    for (String contDir : new String[] {"<dgm:param type=\"contDir\" val=\"revDir\"/>", ""}) {
      ParserContext context = new ParserContext() {};
      ConnectionIndex data = (ConnectionIndex) parse(new DataModelRootHandler(context), DATA);
      TreeNode layout = parse(new DiagramDefinitionHandler(context, 2), LAYOUT.replace("<dgm:alg type=\"lin\"/>",
          "<dgm:alg type=\"snake\"><dgm:param type=\"grDir\" val=\"tL\"/>" + contDir + "</dgm:alg>"));
      Transform frame = LayoutRule.buildXfrmAttrs(914400, 914400, 6400000, 1600000, false, false);
      Group group = new ShapeBuilder(data, layout).buildShape(frame, parse(new DiagramDefinitionHandler(context, 3), STYLE),
          parse(new DiagramDefinitionHandler(context, 4), COLORS));
      double cell = 6400000 / 2.3;
      double[] x = {0, 1.3 * cell, contDir.isEmpty() ? 0 : 1.3 * cell};
      for (int i = 1; i <= 3; i++) {
        TreeNode xfrm = ((TreeNode) group.children.get(i)).getChild("spPr").getChild("xfrm");
        assertEquals(x[i - 1], attr(xfrm, "off", "x"), 1);
        assertEquals(cell, attr(xfrm, "ext", "cx"), 1);
      }
    }
  }
}

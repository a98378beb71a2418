/*
 * Parses a chart part from a string through XmlParser into ChartRootHandler, takes the
 * ChartBuilder it produces, and builds a ChartModel whose series, categories, values, axes, title
 * and legend are then checked. Variants are made with String.replace on the shared part, so each
 * test depends on the exact tag text it replaces being present there. The context passed to
 * buildChart decides fills, lines and colours. All but the legend test use one that answers null
 * to everything.
 */
package com.quaviza.chart3;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.quaviza.chart.sax.ChartRootHandler;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.model.ChartData;
import com.quaviza.pptx.TestDecks;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.Theme;
import com.quaviza.xml.parser.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.hslf.picture.PictureRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A chart part as PowerPoint writes it (one clustered column series over three categories),
 * parsed by the chart/sax handlers and built by ChartBuilder.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartBuilderTest {

    /** No theme: every fill and line resolves to null, so the series takes the palette colour. */
    private static final ChartContext NO_THEME = new ChartContext() {
        public Theme getFormatContext() { return null; }
        public Effect createFill(TreeNode fill, TreeNode root, TreeNode ref, Theme theme) { return null; }
        public LineStyle createLine(com.quaviza.tree.theme.LineStyle line, TreeNode root, TreeNode ref, Theme theme) { return null; }
        public ResourceHelper getTheme() { return null; }
        public String resolveColor(TreeNode fill, TreeNode root, TreeNode ref, Theme theme) { return null; }
        public TreeNode getRootElement() { return null; }
    };

    /**
     * Each overload fills in one default: first the shared chart part, then the null context.
     */
    private static com.quaviza.color.ChartModel build() throws Exception {
        return build(TestDecks.CHART);
    }

    private static com.quaviza.color.ChartModel build(String xml) throws Exception {
        return build(xml, NO_THEME);
    }

    private static com.quaviza.color.ChartModel build(String xml, ChartContext context) throws Exception {
        // The ParserContext is an empty anonymous implementation, so the handler gets no outside
        // state.
        ChartRootHandler root = new ChartRootHandler(new ParserContext() { });
        XmlParser parser = new XmlParser(false, StandardCharsets.UTF_8);
        parser.addListener(root);
        // The XML is encoded as UTF-8 to match the charset given to the parser.
        parser.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // The root handler's element must be a ChartBuilder, or this cast throws a
        // ClassCastException. buildChart then resolves styles through the given context.
        return ((ChartBuilder) root.getElement()).buildChart(context);
    }

    @Test
    public void barChartSeriesCategoriesAndValuesReadBack() throws Exception {
        com.quaviza.color.ChartModel chart = build();
        // The data model keeps series lists by key. The test expects a single key, and the first
        // ChartData of its list holds the column series.
        assertEquals(1, chart.getPlotArea().getDataModel().getKeyCount());
        ChartData data = chart.getPlotArea().getDataModel().getSeriesList(chart.getPlotArea().getDataModel().getKeyAt(0)).get(0);
        // The test expects chart type 4 for this clustered column chart.
        assertEquals(4, data.getChartType());
        assertEquals(1, data.seriesCount());
        assertEquals("Sales", data.getSeriesAt(0).getCaption());
        assertEquals(3, data.getPointCount());
        assertEquals("A", data.getCategories().nameAt(0));
        assertEquals("C", data.getCategories().nameAt(2));
        // valueAt takes a series index and then a point index, so these are the second and third
        // points of the only series.
        assertEquals(2f, data.valueAt(0, 1), 0f);
        assertEquals(4f, data.valueAt(0, 2), 0f);
        // the axes are placed by position: the category axis at the bottom, the value axis left
        assertEquals("catAx", chart.getPlotArea().getXFormat().getCaption());
        assertEquals("valAx", chart.getPlotArea().getYFormat().getCaption());
    }

    @Test
    public void aSeriesWithABooleanInvertIfNegativeStillLoads() throws Exception {
        com.quaviza.color.ChartModel chart = build(TestDecks.CHART.replace("<c:order val=\"0\"/>",
                "<c:order val=\"0\"/><c:invertIfNegative val=\"false\"/>"));
        ChartData data = chart.getPlotArea().getDataModel().getSeriesList(chart.getPlotArea().getDataModel().getKeyAt(0)).get(0);
        assertEquals(1, data.seriesCount());
        assertEquals(4f, data.valueAt(0, 2), 0f);
    }

    @Test
    public void anInvertedNegativePointWithoutAnOutlineGetsABlackOne() throws Exception {
        // The first point's value becomes -1, and a data point override for index 0 asks for
        // inversion. With no theme, nothing supplies an outline.
        com.quaviza.color.ChartModel chart = build(TestDecks.CHART.replace("<c:v>1</c:v>", "<c:v>-1</c:v>")
                .replace("<c:cat>", "<c:dPt><c:idx val=\"0\"/><c:invertIfNegative val=\"1\"/></c:dPt><c:cat>"));
        ChartData data = chart.getPlotArea().getDataModel().getSeriesList(chart.getPlotArea().getDataModel().getKeyAt(0)).get(0);
        // 0xFF000000 is opaque black in ARGB.
        assertEquals(0xFF000000, data.getSeriesAt(0).getPointStyle(0).color.color);
    }

    @Test
    public void aTitleOfTwoParagraphsKeepsTheTextOfBoth() throws Exception {
        com.quaviza.color.ChartModel chart = build(TestDecks.CHART.replace("<c:autoTitleDeleted val=\"1\"/>",
                "<c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r><a:t>Sales</a:t></a:r></a:p><a:p><a:r><a:t>2023</a:t></a:r></a:p></c:rich></c:tx></c:title>"));
        // The runs of the two paragraphs are joined with no separator between them.
        assertEquals("Sales2023", chart.getTitle().getTitle());
    }

    @Test
    public void legendTextTakesTheColourAndSizeOfItsDefaultRun() throws Exception {
        // Unlike NO_THEME, this context turns a fill's srgbClr child into a "#RRGGBB" string and
        // answers null for a missing fill. It reads srgbClr without checking that the child is
        // there.
        ChartContext srgb = new ChartContext() {
            public Theme getFormatContext() { return null; }
            public Effect createFill(TreeNode fill, TreeNode root, TreeNode ref, Theme theme) { return null; }
            public LineStyle createLine(com.quaviza.tree.theme.LineStyle line, TreeNode root, TreeNode ref, Theme theme) { return null; }
            public ResourceHelper getTheme() { return null; }
            public String resolveColor(TreeNode fill, TreeNode root, TreeNode ref, Theme theme) {
                return fill != null ? "#" + fill.getChild("srgbClr").getAttribute("val") : null;
            }
            public TreeNode getRootElement() { return null; }
        };
        // The legend goes right after the plot area. Its default run has size 1400 in hundredths
        // of a point, is italic, and has a solid FF0000 fill.
        PictureRenderer legend = build(TestDecks.CHART.replace("</c:plotArea>", "</c:plotArea><c:legend><c:txPr><a:bodyPr/><a:p><a:pPr>"
                + "<a:defRPr sz=\"1400\" i=\"1\"><a:solidFill><a:srgbClr val=\"FF0000\"/></a:solidFill></a:defRPr>"
                + "</a:pPr></a:p></c:txPr></c:legend>"), srgb).getLegend();
        assertEquals(Color.RED, legend.textColor);
        // For sz 1400 the test expects a font size of 18, and it expects the red from resolveColor
        // as the text colour.
        assertEquals(18, legend.getFontSize());
    }
}

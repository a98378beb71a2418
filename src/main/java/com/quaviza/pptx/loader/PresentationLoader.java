package com.quaviza.pptx.loader;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.LorriLor.BitmapRenderer;
import com.quaviza.drawing.ColorState;
import com.quaviza.drawing.LineStyle;
import com.quaviza.layout2.CellBorders;
import com.quaviza.layout2.CellFrame;
import com.quaviza.layout2.CellStyle;
import com.quaviza.layout2.ShapeFrame;
import com.quaviza.layout2.TableLook;
import com.quaviza.layout2.TableStyle;
import com.quaviza.layout2.TableView;
import com.quaviza.shape.GraphicFrame;
import com.quaviza.shape.Group;
import com.quaviza.chart.ChartLayout;
import com.quaviza.chart3.ChartBuilder;
import com.quaviza.chart3.ChartContext;
import com.quaviza.color.ColorAdjuster;
import com.quaviza.drawing.ClippedGroup;
import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.drawing.ColorState;
import com.quaviza.drawing.ColorStop;
import com.quaviza.drawing.CompositeLayer;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.FillStyle;
import com.quaviza.drawing.GradientEffect;
import com.quaviza.drawing.ImagePainter;
import com.quaviza.drawing.LayerGroup;
import com.quaviza.drawing.LineStyle;
import com.quaviza.drawing.PathGroup;
import com.quaviza.drawing.PathSegment;
import com.quaviza.drawing.Placement;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.drawing.SurfaceLayer;
import com.quaviza.drawing.Subpath;
import com.quaviza.editor.text.EditableText;
import com.quaviza.editor.text.FontFace;
import com.quaviza.editor.text.LayoutParams;
import com.quaviza.editor.text.ParagraphStyle;
import com.quaviza.editor.text.RichTextBlock;
import com.quaviza.editor.text.TextFrame;
import com.quaviza.editor.text.ValueHolder;
import com.quaviza.geometry.ArrowHead;
import com.quaviza.j.geometry.GeometryHandler;
import com.quaviza.layout2.GroupShape;
import com.quaviza.layout2.PageView;
import com.quaviza.pptx.part.PresentationKey;
import com.quaviza.pptx.part.PresentationPart;
import com.quaviza.pptx.reader.PptxParser;
import com.quaviza.shape.Picture;
import com.quaviza.shape.TextRun2;
import com.quaviza.slide.context.SlideContext;
import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.Theme;
import com.quaviza.xml.parser.XmlParser;

import org.xml.sax.Attributes;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the parsed parts of a presentation into slides to draw. It is the context every part
 * handler of the parser receives. Sizes are in pixels at 96 dpi (9525 EMU each), the units of a
 * slide's GroupShape.
 */
public final class PresentationLoader implements ParserContext, ChartContext {
    public ErrorCode state = ErrorCode.GENERAL_FAILURE;
    public PresentationPart part = null;
    private PptxParser parser;
    /** The scope of the slide whose chart is being built, for the ChartContext calls. */
    private Scope chartScope = null;
    private long slideCount = 0;
    private float slideWidth = 0;
    private float slideHeight = 0;
    private final ResourceHelper helper;
    private TreeNode presets = null;

    /** The fill elements, in the order ShapeProperties.getFill tries them. */
    private static final String[] FILLS = {"noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill"};

    /** The pattFill presets in the order of PatternPaint's tiles. */
    private static final String[] PATTERNS = ("pct5 pct10 pct20 pct25 pct30 pct40 pct50 pct60 pct70 pct75 pct80 pct90 horz vert"
            + " ltHorz ltVert dkHorz dkVert narHorz narVert dashHorz dashVert cross dnDiag upDiag ltDnDiag ltUpDiag dkDnDiag"
            + " dkUpDiag wdDnDiag wdUpDiag dashDnDiag dashUpDiag diagCross smCheck lgCheck smGrid lgGrid dotGrid smConfetti"
            + " lgConfetti horzBrick diagBrick solidDmnd openDmnd dotDmnd plaid sphere weave divot shingle wave trellis"
            + " zigZag").split(" ");

    public PresentationLoader(PptxParser parser, ResourceHelper helper) {
        this.parser = parser;
        this.helper = helper;
        parser.setListener(this);
    }

    /**
     * Reads the slide count and size from the presentation part and loads the default table
     * styles. Without that part the state stays as it was.
     */
    public final void parse() {
        PresentationKey presentation = this.part.getPresentation();
        if (presentation == null) {
            return;
        }
        TreeNode list = presentation.getChild("sldIdLst");
        this.slideCount = list != null && list.children != null ? list.children.size() : 0;
        TreeNode size = this.part.getSlideSize();
        if (size != null) {
            this.slideWidth = toUnits(size.getAttribute("cx"));
            this.slideHeight = toUnits(size.getAttribute("cy"));
        }
        this.parser.loadDefaultTableStyles();
        this.state = ErrorCode.SUCCESS;
    }

    public final long getSlideCount() {
        return this.slideCount;
    }

    public final float getSlideWidth() {
        return this.slideWidth;
    }

    public final float getSlideHeight() {
        return this.slideHeight;
    }

    /**
     * Builds the slide at index from its parsed parts, with the background of the slide, else of
     * its layout, else of its master. A slide that failed to load (null context) gives null.
     */
    public final GroupShape loadSlide(int index, SlideContext ctx) {
        if (ctx == null) {
            return null;
        }
        GroupShape slide = new GroupShape(index);
        slide.attributes.width = this.slideWidth;
        slide.attributes.height = this.slideHeight;
        TreeNode sld = ctx.getChild("KEY_SlideMgr_Slide");
        slide.name = sld.getAttribute("slideName");

        String layoutPath = ctx.getAttribute("Key_SlideLayout");
        TreeNode layout = this.part.getSlideLayout(layoutPath);
        TreeNode master = this.part.getSlideMaster(layoutPath);
        Theme theme = getTheme(master);

        // The master's colour map, overridden by the layout's and then the slide's.
        TreeNode colorMap = master != null ? master.getChild("clrMap") : null;
        colorMap = overrideColorMap(colorMap, layout);
        colorMap = overrideColorMap(colorMap, sld);

        TreeNode[] parts = {sld, layout, master};
        for (TreeNode p : parts) {
            TreeNode bg = p != null && p.getChild("cSld") != null ? p.getChild("cSld").getChild("bg") : null;
            if (bg != null) {
                slide.background = getBackground(bg, theme, colorMap);
                break;
            }
        }

        // The master's shapes, then the layout's (placeholders left out) unless the slide or the
        // layout hides them, then the slide's own.
        Scope scope = new Scope(index, ctx, theme, colorMap, layout, master);
        boolean showMaster = !"0".equals(sld.getAttribute("showMasterSp"));
        TreeNode[] trees = {showMaster && layout != null && !"0".equals(layout.getAttribute("showMasterSp")) ? master : null,
                showMaster ? layout : null, sld};
        for (TreeNode p : trees) {
            TreeNode cSld = p != null ? p.getChild("cSld") : null;
            TreeNode tree = cSld != null ? cSld.getChild("spTree") : null;
            scope.inherited = p != sld;
            if (tree != null) {
                for (ShapeNode node : buildChildren(tree, scope)) {
                    slide.addShape(node);
                }
            }
        }
        return slide;
    }

    /**
     * What the shapes of one slide are built with: its index, context, theme and colour map, the
     * count of the slide's sp elements met so far in document order (the k of a text frame's page
     * index), whether the shapes are the master's or layout's (inherited), and the mapping of the
     * current group's child space into slide units.
     */
    private static final class Scope {
        final int index;
        final SlideContext ctx;
        final Theme theme;
        final TreeNode colorMap;
        final TreeNode layout;
        final TreeNode master;
        int shapeCount = 0;
        boolean inherited = false;
        float offX = 0, offY = 0, scaleX = 1, scaleY = 1;

        Scope(int index, SlideContext ctx, Theme theme, TreeNode colorMap, TreeNode layout, TreeNode master) {
            this.index = index;
            this.layout = layout;
            this.master = master;
            this.ctx = ctx;
            this.theme = theme;
            this.colorMap = colorMap;
        }
    }

    /**
     * The drawing nodes of a shape tree's (spTree or grpSp) children in document order, which is
     * their drawing order; each element kind has its own builder, and a null result is left out.
     */
    private List<ShapeNode> buildChildren(TreeNode tree, Scope scope) {
        List<ShapeNode> nodes = new ArrayList<>();
        for (TreeNode child : getChildren(tree)) {
            String kind = kindOf(child);
            ShapeNode node = null;
            // The master's and layout's parts come as plain trees (their handlers match no element
            // name), which the picture and graphic frame builders don't take.
            if (scope.inherited && ("sp".equals(kind) && getPlaceholder(child) != null
                    || "pic".equals(kind) || "graphicFrame".equals(kind))) {
                continue;
            } else if ("sp".equals(kind)) {
                node = buildShape(child, scope, scope.inherited ? -1 : scope.shapeCount++);
            } else if ("cxnSp".equals(kind)) {
                node = buildShape(child, scope, -1);
            } else if ("grpSp".equals(kind)) {
                node = buildGroup(child, scope);
            } else if ("pic".equals(kind)) {
                node = buildPicture(child, scope);
            } else if ("graphicFrame".equals(kind)) {
                node = buildGraphicFrame(child, scope);
            }
            if (node != null) {
                node.setHidden(isHidden(child));
                nodes.add(node);
            }
        }
        return nodes;
    }

    /** Whether the cNvPr of an element's non-visual properties (nvSpPr, nvGrpSpPr...) hides it. */
    private static boolean isHidden(TreeNode element) {
        for (TreeNode child : getChildren(element)) {
            TreeNode cNvPr = kindOf(child).startsWith("nv") ? child.getChild("cNvPr") : null;
            if (cNvPr != null) {
                return "1".equals(cNvPr.getAttribute("hidden")) || "true".equals(cNvPr.getAttribute("hidden"));
            }
        }
        return false;
    }

    /**
     * A group: placed by its grpSpPr xfrm, its children built in its child space (chOff/chExt)
     * mapped onto its extent.
     */
    private ShapeNode buildGroup(TreeNode grpSp, Scope scope) {
        LayerGroup group = new LayerGroup();
        // The shape tree keeps grpSpPr in its list of children, with the shapes.
        TreeNode props = null;
        for (TreeNode child : getChildren(grpSp)) {
            props = props == null && "grpSpPr".equals(kindOf(child)) ? child : props;
        }
        TreeNode xfrm = props != null ? props.getChild("xfrm") : null;
        place(group.attributes, xfrm, scope);
        float offX = scope.offX, offY = scope.offY, scaleX = scope.scaleX, scaleY = scope.scaleY;
        if (xfrm != null && xfrm.getChild("chOff") != null && xfrm.getChild("chExt") != null) {
            TreeNode chOff = xfrm.getChild("chOff");
            TreeNode chExt = xfrm.getChild("chExt");
            float chWidth = toUnits(chExt.getAttribute("cx"));
            float chHeight = toUnits(chExt.getAttribute("cy"));
            scope.scaleX = chWidth > 0 ? group.attributes.width / chWidth : 1;
            scope.scaleY = chHeight > 0 ? group.attributes.height / chHeight : 1;
            scope.offX = toUnits(chOff.getAttribute("x"));
            scope.offY = toUnits(chOff.getAttribute("y"));
        } else {
            scope.offX = 0;
            scope.offY = 0;
            scope.scaleX = 1;
            scope.scaleY = 1;
        }
        for (ShapeNode node : buildChildren(grpSp, scope)) {
            group.addChild(node);
        }
        scope.offX = offX;
        scope.offY = offY;
        scope.scaleX = scaleX;
        scope.scaleY = scaleY;
        return group;
    }

    /**
     * A shape (sp) or connector (cxnSp): placed by its xfrm, with its geometry, fill, outline and
     * style, each its own else its placeholders' (the fill and outline else the style's theme
     * references), and with a text frame when it has a text body. k is the index of an sp among
     * the slide's sp elements (the text frame's page index), -1 for a connector or a master's or
     * layout's shape.
     */
    private ShapeNode buildShape(TreeNode sp, Scope scope, int k) {
        TreeNode ph = getPlaceholder(sp);
        TreeNode[] placeholders = {findPlaceholder(scope.layout, ph), findPlaceholder(scope.master, ph)};
        TreeNode[] props = {sp.getChild("spPr"), null, null};
        for (int i = 0; i < placeholders.length; i++) {
            props[i + 1] = placeholders[i] != null ? placeholders[i].getChild("spPr") : null;
        }
        TreeNode style = getChild(new TreeNode[] {sp, placeholders[0], placeholders[1]}, "style");
        Placement placement = new Placement();
        place(placement, getChild(props, "xfrm"), scope);
        RectF textRect = new RectF(0, 0, placement.width, placement.height);
        PathGroup geometry = buildGeometry(findHolder(props, "prstGeom", "custGeom"), placement.width, placement.height,
                textRect);
        Effect fill = getFill(findHolder(props, FILLS), style, scope);
        LineStyle line = getOutline(getChild(props, "ln"), style, scope);
        TreeNode txBody = sp.getChild("txBody");
        if (txBody == null) {
            CompositeLayer layer = new CompositeLayer();
            layer.attributes = placement;
            layer.effect = fill;
            layer.clip = line;
            layer.blender = geometry;
            return layer;
        }
        PageView view = new PageView(false, this.helper);
        view.attributes = placement;
        view.setStyle(fill);
        view.layout = line;
        view.geometry = geometry;
        view.bounds2 = textRect;
        view.pageIndex = k >= 0 ? String.format("%d_%d", scope.index, k).hashCode() : -1;
        view.setPage(buildText(txBody, placeholders, style, ph, scope));
        return view;
    }

    /**
     * A picture (pic): the file its blip names, copied out while the part was parsed, cropped by
     * its srcRect and drawn over the frame that its xfrm places.
     */
    private ShapeNode buildPicture(TreeNode pic, Scope scope) {
        ClippedGroup node = new ClippedGroup();
        place(node.attributes, ((Picture) pic).getXfrm(), scope);
        node.background = new ImagePainter(this.helper);
        // resolveImage gives a file:// URI; the painter opens a file path.
        String path = ((Picture) pic).getEmbedPath();
        node.background.imagePath = path != null ? path.replace("file://", "") : null;
        TreeNode srcRect = ((Picture) pic).getBlipFill() != null ? ((Picture) pic).getBlipFill().getChild("srcRect") : null;
        if (srcRect != null) {
            node.background.crop = new RectF(toFraction(srcRect, "l"), toFraction(srcRect, "t"), toFraction(srcRect, "r"), toFraction(srcRect, "b"));
        }
        return node;
    }

    /** A percentage attribute (1/1000 percent, 0 when absent) as a fraction. */
    private static float toFraction(TreeNode node, String name) {
        return node.getAttribute(name) != null ? Integer.parseInt(node.getAttribute(name)) / 100000f : 0;
    }

    /**
     * A graphic frame placed by its xfrm: a table (tbl) as a TableView, a chart as a SurfaceLayer,
     * a SmartArt (dgm:relIds) as a group of its shapes; any other content gives null.
     */
    private ShapeNode buildGraphicFrame(TreeNode frame, Scope scope) {
        GraphicFrame graphicFrame = (GraphicFrame) frame;
        String kind = graphicFrame.getGraphicDataName();
        TreeNode content = kind != null ? graphicFrame.getGraphicData().getChildAt(0) : null;
        ShapeNode node = null;
        if ("tbl".equals(kind)) {
            node = buildTable(content, scope);
        } else if ("chart".equals(kind)) {
            node = buildChart(content, scope);
        } else if ("relIds".equals(kind)) {
            node = buildDiagram(content, graphicFrame, scope);
        }
        if (node != null) {
            place(node.attributes, graphicFrame.getXfrm(), scope);
        }
        return node;
    }

    /**
     * A SmartArt (dgm:relIds r:dm r:lo r:qs r:cs): the shapes PptxParser.buildSlideShapes gives
     * for the frame (its cached drawing, else laid out from its definitions), each built as an sp
     * in the frame's space.
     */
    private ShapeNode buildDiagram(TreeNode relIds, GraphicFrame frame, Scope scope) {
        Group diagram = this.parser.buildSlideShapes(scope.ctx, frame.getXfrm(), relIds.getAttribute("dm"), relIds.getAttribute("lo"),
                relIds.getAttribute("qs"), relIds.getAttribute("cs"));
        if (diagram == null) {
            return null;
        }
        LayerGroup group = new LayerGroup();
        Scope local = new Scope(scope.index, scope.ctx, scope.theme, scope.colorMap, scope.layout, scope.master);
        for (TreeNode shape : getChildren(diagram)) {
            if (shape.getChild("spPr") != null) {
                group.addChild(buildShape(shape, local, -1));
            }
        }
        return group;
    }

    /**
     * A chart (c:chart r:id): its part parsed against the slide's relationships and built with
     * this loader as its context, in the slide's theme and colour map, drawn by a SurfaceLayer.
     */
    private ShapeNode buildChart(TreeNode chart, Scope scope) {
        ChartBuilder builder = this.parser.getChart(chart.getAttribute("id"));
        if (builder == null) {
            return null;
        }
        this.chartScope = scope;
        SurfaceLayer layer = new SurfaceLayer();
        layer.setSource(new ChartLayout(builder.buildChart(this)));
        return layer;
    }

    @Override
    public Theme getFormatContext() {
        return this.chartScope.theme;
    }

    @Override
    public TreeNode getRootElement() {
        return this.chartScope.colorMap;
    }

    @Override
    public ResourceHelper getTheme() {
        return this.helper;
    }

    @Override
    public Effect createFill(TreeNode fill, TreeNode colorMap, TreeNode presetPrst, Theme theme) {
        return fill != null ? toEffect(fill, theme, colorMap, Color.BLACK) : null;
    }

    @Override
    public LineStyle createLine(com.quaviza.tree.theme.LineStyle ln, TreeNode colorMap, TreeNode placeholder, Theme theme) {
        return getOutline(ln, null, this.chartScope);
    }

    /**
     * The colour of a fill's colour element as #AARRGGBB; null without one.
     */
    @Override
    public String resolveColor(TreeNode fill, TreeNode colorMap, TreeNode lineRefs, Theme theme) {
        int color = fill != null ? resolveColor(fill, theme, colorMap, 0) : 0;
        return color != 0 ? String.format("#%08X", color) : null;
    }

    /**
     * A table: its grid's column widths, its rows (min height h) of cells, and the look of tblPr
     * (the flags and the table style its tableStyleId names).
     */
    private TableView buildTable(TreeNode tbl, Scope scope) {
        TableView table = new TableView();
        for (TreeNode part : getChildren(tbl)) {
            if ("tblPr".equals(part.name)) {
                table.tableStyle = new TableLook();
                table.tableStyle.hasFirstRow = BitmapRenderer.parseBooleanValue(part.getAttribute("firstRow"));
                table.tableStyle.hasLastRow = BitmapRenderer.parseBooleanValue(part.getAttribute("lastRow"));
                table.tableStyle.hasFirstColumn = BitmapRenderer.parseBooleanValue(part.getAttribute("firstCol"));
                table.tableStyle.hasLastColumn = BitmapRenderer.parseBooleanValue(part.getAttribute("lastCol"));
                table.tableStyle.bandedRows = BitmapRenderer.parseBooleanValue(part.getAttribute("bandRow"));
                table.tableStyle.bandedColumns = BitmapRenderer.parseBooleanValue(part.getAttribute("bandCol"));
                TreeNode id = part.getChild("tableStyleId");
                TreeNode style = id != null ? findTableStyle(id.value) : null;
                table.tableStyle.style = style != null ? buildTableStyle(style, scope) : null;
            } else if ("tblGrid".equals(part.name)) {
                for (TreeNode column : getChildren(part)) {
                    table.columnWidths.add(toUnits(column.getAttribute("w")) * scope.scaleX);
                }
            } else if ("tr".equals(part.name)) {
                List<ShapeFrame> cells = new ArrayList<>();
                for (TreeNode tc : getChildren(part)) {
                    if ("tc".equals(tc.name)) {
                        cells.add(buildCell(tc, scope));
                    }
                }
                table.rows.add(cells);
                table.rowMinHeights.add(toUnits(part.getAttribute("h")) * scope.scaleY);
            }
        }
        table.rowCount = table.rows.size();
        table.columnCount = table.columnWidths.size();
        return table;
    }

    /**
     * The table style of that id: the deck's own, else the default ones.
     */
    private TreeNode findTableStyle(String id) {
        TreeNode[] lists = {this.part.getChild("TAG_Key_TableStyles"), this.part.getTableStyles()};
        for (TreeNode list : lists) {
            for (TreeNode style : list != null ? getChildren(list) : Collections.<TreeNode>emptyList()) {
                if (style.getAttribute("styleId") != null && style.getAttribute("styleId").equals(id)) {
                    return style;
                }
            }
        }
        return null;
    }

    /**
     * A table style (tblStyle) for TableView: the whole table's cell style, and each band and
     * edge region's over it.
     */
    private TableStyle buildTableStyle(TreeNode tblStyle, Scope scope) {
        TableStyle style = new TableStyle();
        style.defaultStyle = buildCellStyle(tblStyle.getChild("wholeTbl"), null, scope);
        style.oddRowStyle = buildCellStyle(tblStyle.getChild("band1H"), style.defaultStyle, scope);
        style.evenRowStyle = buildCellStyle(tblStyle.getChild("band2H"), style.defaultStyle, scope);
        style.oddColumnStyle = buildCellStyle(tblStyle.getChild("band1V"), style.defaultStyle, scope);
        style.evenColumnStyle = buildCellStyle(tblStyle.getChild("band2V"), style.defaultStyle, scope);
        style.firstRowStyle = buildCellStyle(tblStyle.getChild("firstRow"), style.defaultStyle, scope);
        style.lastRowStyle = buildCellStyle(tblStyle.getChild("lastRow"), style.defaultStyle, scope);
        style.firstColumnStyle = buildCellStyle(tblStyle.getChild("firstCol"), style.defaultStyle, scope);
        style.lastColumnStyle = buildCellStyle(tblStyle.getChild("lastCol"), style.defaultStyle, scope);
        return style;
    }

    /**
     * One region of a table style: the fill and borders of its tcStyle, gaps filled from whole; a
     * region that is absent is whole.
     */
    private CellStyle buildCellStyle(TreeNode region, CellStyle whole, Scope scope) {
        TreeNode tcStyle = region != null ? region.getChild("tcStyle") : null;
        if (tcStyle == null) {
            return whole;
        }
        CellStyle style = new CellStyle();
        style.borders = new CellBorders();
        style.borders.background = getFill(tcStyle.getChild("fill"), null, scope);
        TreeNode borders = tcStyle.getChild("tcBdr");
        if (borders != null) {
            style.borders.leftBorder = getBorder(borders, "left", scope);
            style.borders.rightBorder = getBorder(borders, "right", scope);
            style.borders.topBorder = getBorder(borders, "top", scope);
            style.borders.bottomBorder = getBorder(borders, "bottom", scope);
            style.borders.innerHorizontal = getBorder(borders, "insideH", scope);
            style.borders.innerVertical = getBorder(borders, "insideV", scope);
        }
        style.merge(whole);
        return style;
    }

    /**
     * A cell (tc): its spans and merges, from tcPr its margins (EMU, 91440 and 45720 by default),
     * fill and edge lines, and its text.
     */
    private ShapeFrame buildCell(TreeNode tc, Scope scope) {
        ShapeFrame cell = new ShapeFrame();
        cell.columnCount = tc.getAttribute("gridSpan") != null ? Integer.parseInt(tc.getAttribute("gridSpan")) : 1;
        cell.rowCount = tc.getAttribute("rowSpan") != null ? Integer.parseInt(tc.getAttribute("rowSpan")) : 1;
        cell.locked = BitmapRenderer.parseBooleanValue(tc.getAttribute("hMerge"));
        cell.grouped = BitmapRenderer.parseBooleanValue(tc.getAttribute("vMerge"));
        TreeNode tcPr = tc.getChild("tcPr");
        if (tcPr != null) {
            cell.cellFrame = new CellFrame();
            cell.cellFrame.paddingLeft = toUnits(tcPr.getAttribute("marL") != null ? tcPr.getAttribute("marL") : "91440");
            cell.cellFrame.paddingRight = toUnits(tcPr.getAttribute("marR") != null ? tcPr.getAttribute("marR") : "91440");
            cell.cellFrame.paddingTop = toUnits(tcPr.getAttribute("marT") != null ? tcPr.getAttribute("marT") : "45720");
            cell.cellFrame.paddingBottom = toUnits(tcPr.getAttribute("marB") != null ? tcPr.getAttribute("marB") : "45720");
            cell.cellFrame.background = getFill(tcPr, null, scope);
            cell.cellFrame.leftBorder = getOutline(tcPr.getChild("lnL"), null, scope);
            cell.cellFrame.rightBorder = getOutline(tcPr.getChild("lnR"), null, scope);
            cell.cellFrame.topBorder = getOutline(tcPr.getChild("lnT"), null, scope);
            cell.cellFrame.bottomBorder = getOutline(tcPr.getChild("lnB"), null, scope);
        }
        if (tc.getChild("txBody") != null) {
            cell.setTextBody(buildText(tc.getChild("txBody"), new TreeNode[2], null, null, scope));
        }
        return cell;
    }

    /**
     * A table style's border on one side, as the ln it holds.
     */
    private LineStyle getBorder(TreeNode borders, String side, Scope scope) {
        TreeNode border = borders.getChild(side);
        return border != null ? getOutline(border.getChild("ln"), null, scope) : null;
    }

    /** The ph element of a shape's nvSpPr/nvPr, null for a shape that is no placeholder. */
    private static TreeNode getPlaceholder(TreeNode sp) {
        TreeNode nvSpPr = sp != null ? sp.getChild("nvSpPr") : null;
        TreeNode nvPr = nvSpPr != null ? nvSpPr.getChild("nvPr") : null;
        return nvPr != null ? nvPr.getChild("ph") : null;
    }

    /**
     * The placeholder type, with ctrTitle taken as title and subTitle, obj and none as body, as
     * slides, layouts and masters are matched.
     */
    private static String getPlaceholderType(TreeNode ph) {
        String type = ph.getAttribute("type");
        if ("ctrTitle".equals(type)) {
            return "title";
        }
        return type == null || "subTitle".equals(type) || "obj".equals(type) ? "body" : type;
    }

    /**
     * The shape of a layout or master that the placeholder ph inherits from: the one of the same
     * idx, else the first of the same type.
     */
    private static TreeNode findPlaceholder(TreeNode part, TreeNode ph) {
        TreeNode cSld = part != null && ph != null ? part.getChild("cSld") : null;
        TreeNode tree = cSld != null ? cSld.getChild("spTree") : null;
        if (tree == null) {
            return null;
        }
        String idx = ph.getAttribute("idx");
        String type = getPlaceholderType(ph);
        TreeNode byType = null;
        for (TreeNode child : getChildren(tree)) {
            TreeNode other = getPlaceholder(child);
            if (other == null) {
                continue;
            }
            if (idx != null && idx.equals(other.getAttribute("idx"))) {
                return child;
            }
            if (byType == null && type.equals(getPlaceholderType(other))) {
                byType = child;
            }
        }
        return byType;
    }

    // Geometry

    /**
     * The DrawingML preset shapes (presetShapeDefinitions.xml, as Apache POI ships it), each
     * parsed as a custGeom by the geometry handler and kept under its name.
     */
    private synchronized TreeNode getPresets() {
        if (presets == null) {
            final TreeNode definitions = new TreeNode();
            DocumentParser handler = new DocumentParser(this) {
                @Override
                public void onElementStart(String uri, String localName, String qName, Attributes attributes) {
                    if (!"presetShapeDefinitons".equals(localName)) {
                        child = new GeometryHandler(context);
                        child.beginElement(uri, localName, qName, attributes);
                    }
                }

                @Override
                public void onElementEnd(String localName) {
                    definitions.putChild(localName, child.getElement());
                }
            };
            try (InputStream is = org.apache.poi.sl.draw.geom.PresetGeometries.class
                    .getResourceAsStream("presetShapeDefinitions.xml")) {
                XmlParser xmlReader = new XmlParser(false, Charset.defaultCharset());
                xmlReader.addListener(handler);
                xmlReader.parse(is);
                xmlReader.removeListener(handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
            presets = definitions;
        }
        return presets;
    }

    /**
     * The paths of a shape's preset (prstGeom, with its adjust values over the preset's) or
     * custom (custGeom) geometry at the given size; null without either or for an unknown preset.
     * The geometry's text rectangle (rect), where it has one, is set into textRect.
     */
    private PathGroup buildGeometry(TreeNode props, float width, float height, RectF textRect) {
        TreeNode prst = props != null ? props.getChild("prstGeom") : null;
        TreeNode geometry = props != null ? props.getChild("custGeom") : null;
        Map<String, Double> guides = new HashMap<>();
        // Guides are evaluated in EMU, as the formulas' constants are.
        double w = width * 9525.0, h = height * 9525.0, ss = Math.min(w, h);
        guides.put("w", w);
        guides.put("h", h);
        guides.put("l", 0.0);
        guides.put("t", 0.0);
        guides.put("r", w);
        guides.put("b", h);
        guides.put("hc", w / 2);
        guides.put("vc", h / 2);
        guides.put("ss", ss);
        guides.put("ls", Math.max(w, h));
        for (int d : new int[] {2, 3, 4, 5, 6, 8, 10, 12, 16, 32}) {
            guides.put("wd" + d, w / d);
            guides.put("hd" + d, h / d);
            guides.put("ssd" + d, ss / d);
        }
        String[] angles = {"cd2", "cd4", "cd8", "3cd4", "3cd8", "5cd8", "7cd8"};
        double[] degrees = {180, 90, 45, 270, 135, 225, 315};
        for (int i = 0; i < angles.length; i++) {
            guides.put(angles[i], degrees[i] * 60000);
        }
        if (prst != null) {
            geometry = getPresets().getChild(prst.getAttribute("prst"));
            if (geometry == null) {
                return null;
            }
            evaluateGuides(geometry.getChild("avLst"), guides);
            evaluateGuides(prst.getChild("avLst"), guides);
        } else if (geometry != null) {
            evaluateGuides(geometry.getChild("avLst"), guides);
        } else {
            return null;
        }
        evaluateGuides(geometry.getChild("gdLst"), guides);
        TreeNode rect = geometry.getChild("rect");
        if (rect != null) {
            textRect.set((float) guideValue(rect.getAttribute("l"), guides) / 9525f,
                    (float) guideValue(rect.getAttribute("t"), guides) / 9525f,
                    (float) guideValue(rect.getAttribute("r"), guides) / 9525f,
                    (float) guideValue(rect.getAttribute("b"), guides) / 9525f);
        }
        PathGroup group = new PathGroup();
        TreeNode pathList = geometry.getChild("pathLst");
        if (pathList != null) {
            for (TreeNode path : getChildren(pathList)) {
                group.children.add(buildPath(path, guides, width, height));
            }
        }
        return group;
    }

    /** Evaluates a list of guides (gd name, fmla) in order into guides. */
    private static void evaluateGuides(TreeNode list, Map<String, Double> guides) {
        if (list == null) {
            return;
        }
        for (TreeNode gd : getChildren(list)) {
            String name = gd.getAttribute("name");
            String fmla = gd.getAttribute("fmla");
            if (name != null && fmla != null) {
                guides.put(name, evaluate(fmla, guides));
            }
        }
    }

    /**
     * A guide formula: an operator and up to three arguments, each a guide name or a number.
     * Angles are in 1/60000 degree.
     */
    private static double evaluate(String fmla, Map<String, Double> guides) {
        String[] t = fmla.trim().split("\\s+");
        double x = t.length > 1 ? guideValue(t[1], guides) : 0;
        double y = t.length > 2 ? guideValue(t[2], guides) : 0;
        double z = t.length > 3 ? guideValue(t[3], guides) : 0;
        switch (t[0]) {
            case "val": return x;
            case "*/": return z != 0 ? x * y / z : 0;
            case "+-": return x + y - z;
            case "+/": return z != 0 ? (x + y) / z : 0;
            case "?:": return x > 0 ? y : z;
            case "abs": return Math.abs(x);
            case "at2": return Math.toDegrees(Math.atan2(y, x)) * 60000;
            case "cat2": return x * Math.cos(Math.atan2(z, y));
            case "cos": return x * Math.cos(Math.toRadians(y / 60000));
            case "max": return Math.max(x, y);
            case "min": return Math.min(x, y);
            case "mod": return Math.sqrt(x * x + y * y + z * z);
            case "pin": return y < x ? x : y > z ? z : y;
            case "sat2": return x * Math.sin(Math.atan2(z, y));
            case "sin": return x * Math.sin(Math.toRadians(y / 60000));
            case "sqrt": return Math.sqrt(x);
            case "tan": return x * Math.tan(Math.toRadians(y / 60000));
            default: return 0;
        }
    }

    private static double guideValue(String token, Map<String, Double> guides) {
        Double value = guides.get(token);
        if (value != null) {
            return value;
        }
        try {
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * One path of a geometry in the shape's units: its w and h (else EMU) scaled to the shape's
     * size, with its end points and directions for arrow heads.
     */
    private static Subpath buildPath(TreeNode path, Map<String, Double> guides, float width, float height) {
        Subpath subpath = new Subpath();
        subpath.fillMode = path.getAttribute("fill");
        String stroke = path.getAttribute("stroke");
        subpath.visible = !"0".equals(stroke) && !"false".equals(stroke);
        double pathWidth = guideValue(String.valueOf(path.getAttribute("w")), guides);
        double pathHeight = guideValue(String.valueOf(path.getAttribute("h")), guides);
        float sx = pathWidth > 0 ? (float) (width / pathWidth) : 1 / 9525f;
        float sy = pathHeight > 0 ? (float) (height / pathHeight) : 1 / 9525f;
        List<PointF> points = new ArrayList<>();
        PointF pen = new PointF();
        for (TreeNode command : getChildren(path)) {
            String kind = kindOf(command);
            PathSegment segment = new PathSegment();
            List<PointF> at = new ArrayList<>();
            if (command.children != null) {
                for (Object pt : command.children) {
                    at.add(new PointF((float) guideValue(((TreeNode) pt).getAttribute("x"), guides) * sx,
                            (float) guideValue(((TreeNode) pt).getAttribute("y"), guides) * sy));
                }
            }
            if ("arcTo".equals(kind)) {
                // The arc starts at the pen, at stAng on its ellipse, and turns by swAng. Both
                // are seen from the centre; Path.arcTo takes the ellipse's own (parametric) angles.
                float wR = (float) guideValue(command.getAttribute("wR"), guides) * sx;
                float hR = (float) guideValue(command.getAttribute("hR"), guides) * sy;
                double start = Math.toRadians(guideValue(command.getAttribute("stAng"), guides) / 60000);
                double sweep = guideValue(command.getAttribute("swAng"), guides) / 60000;
                double from = Math.atan2(wR * Math.sin(start), hR * Math.cos(start));
                double end = start + Math.toRadians(sweep);
                double to = Math.atan2(wR * Math.sin(end), hR * Math.cos(end));
                double turn = Math.toDegrees(to - from);
                turn += 360 * Math.round((sweep - turn) / 360);
                float cx = pen.x - wR * (float) Math.cos(from);
                float cy = pen.y - hR * (float) Math.sin(from);
                segment.type = PathSegment.segmentArc;
                segment.arcBounds = new RectF(cx - wR, cy - hR, cx + wR, cy + hR);
                segment.startAngle = (float) Math.toDegrees(from);
                segment.sweepAngle = (float) turn;
                at.add(new PointF(cx + wR * (float) Math.cos(to), cy + hR * (float) Math.sin(to)));
            } else if ("close".equals(kind)) {
                segment.type = PathSegment.segmentNone;
            } else if (at.isEmpty()) {
                continue;
            } else {
                segment.type = "moveTo".equals(kind) ? PathSegment.segmentMove : "lnTo".equals(kind) ? PathSegment.segmentLine
                        : at.size() == 2 ? PathSegment.segmentQuad : PathSegment.segmentCubic;
                segment.x1 = at.get(0).x;
                segment.y1 = at.get(0).y;
                segment.x2 = at.get(at.size() > 1 ? 1 : 0).x;
                segment.y2 = at.get(at.size() > 1 ? 1 : 0).y;
                segment.x3 = at.get(at.size() - 1).x;
                segment.y3 = at.get(at.size() - 1).y;
            }
            if (!at.isEmpty()) {
                pen = at.get(at.size() - 1);
                points.addAll(at);
            }
            subpath.segments.add(segment);
        }
        if (points.size() > 1) {
            // An arrow's angle points from its tip back along the line.
            PointF first = points.get(0), second = points.get(1);
            PointF last = points.get(points.size() - 1), before = points.get(points.size() - 2);
            subpath.startPoint = new Point(Math.round(first.x), Math.round(first.y));
            subpath.startAngle = (float) Math.atan2(second.y - first.y, second.x - first.x);
            subpath.endPoint = new Point(Math.round(last.x), Math.round(last.y));
            subpath.endAngle = (float) Math.atan2(before.y - last.y, before.x - last.x);
        }
        return subpath;
    }

    // Fills and outlines

    /**
     * A shape's fill: its own (noFill gives null), else the theme's fill style its fillRef names,
     * whose phClr is fillRef's colour.
     */
    private Effect getFill(TreeNode props, TreeNode style, Scope scope) {
        TreeNode fill = getFillNode(props);
        if (fill != null) {
            return toEffect(fill, scope.theme, scope.colorMap, Color.BLACK);
        }
        TreeNode ref = style != null ? style.getChild("fillRef") : null;
        if (ref == null || scope.theme == null || ref.getAttribute("idx") == null) {
            return null;
        }
        int idx = Integer.parseInt(ref.getAttribute("idx"));
        fill = idx > 0 ? scope.theme.getFillStyle(idx) : null;
        int placeholder = resolveColor(ref, scope.theme, scope.colorMap, Color.BLACK);
        return fill != null ? toEffect(fill, scope.theme, scope.colorMap, placeholder) : null;
    }

    /** The first fill element (noFill, solidFill, gradFill, pattFill, grpFill, blipFill) of node. */
    private static TreeNode getFillNode(TreeNode node) {
        if (node == null) {
            return null;
        }
        for (String kind : FILLS) {
            if (node.getChild(kind) != null) {
                return node.getChild(kind);
            }
        }
        return null;
    }

    /**
     * A shape's outline: its ln over the theme's line style that its lnRef names (phClr being
     * lnRef's colour); null without a solid line fill. Width in EMU, dash, cap, join and the
     * head and tail arrows.
     */
    private LineStyle getOutline(TreeNode ln, TreeNode style, Scope scope) {
        TreeNode ref = style != null ? style.getChild("lnRef") : null;
        TreeNode themeLine = null;
        int placeholder = Color.BLACK;
        if (ref != null && scope.theme != null && ref.getAttribute("idx") != null) {
            int idx = Integer.parseInt(ref.getAttribute("idx"));
            themeLine = idx > 0 ? scope.theme.getLineStyle(idx) : null;
            placeholder = resolveColor(ref, scope.theme, scope.colorMap, Color.BLACK);
        }
        TreeNode fill = getFillNode(ln);
        if (fill == null) {
            fill = getFillNode(themeLine);
        }
        if (fill == null || !"solidFill".equals(kindOf(fill))) {
            return null;
        }
        LineStyle line = new LineStyle();
        line.color = new ColorState();
        line.color.color = resolveColor(fill, scope.theme, scope.colorMap, placeholder);
        TreeNode[] lines = {ln, themeLine};
        String width = getAttribute(lines, "w");
        line.width = width != null ? toUnits(width) : 1;
        String cap = getAttribute(lines, "cap");
        line.cap = "rnd".equals(cap) ? Paint.Cap.ROUND : "sq".equals(cap) ? Paint.Cap.SQUARE : Paint.Cap.BUTT;
        TreeNode dash = getChild(lines, "prstDash");
        line.dashName = dash != null ? dash.getAttribute("val") : null;
        line.roundJoin = getChild(lines, "round") != null;
        line.bevelJoin = getChild(lines, "bevel") != null;
        line.miterJoin = getChild(lines, "miter") != null;
        TreeNode head = getChild(lines, "headEnd");
        TreeNode tail = getChild(lines, "tailEnd");
        line.startArrow = head != null && head.getAttribute("type") != null ? new ArrowHead(head.getAttribute("type")) : null;
        line.endArrow = tail != null && tail.getAttribute("type") != null ? new ArrowHead(tail.getAttribute("type")) : null;
        return line;
    }

    /** The first of nodes (nulls skipped) that holds one of the named children. */
    private static TreeNode findHolder(TreeNode[] nodes, String... names) {
        for (TreeNode node : nodes) {
            for (String name : names) {
                if (node != null && node.getChild(name) != null) {
                    return node;
                }
            }
        }
        return null;
    }

    /** The first of nodes (nulls skipped) that has the attribute gives it. */
    private static String getAttribute(TreeNode[] nodes, String name) {
        for (TreeNode node : nodes) {
            if (node != null && node.getAttribute(name) != null) {
                return node.getAttribute(name);
            }
        }
        return null;
    }

    /** The first of nodes (nulls skipped) that has the child gives it. */
    private static TreeNode getChild(TreeNode[] nodes, String name) {
        for (TreeNode node : nodes) {
            if (node != null && node.getChild(name) != null) {
                return node.getChild(name);
            }
        }
        return null;
    }

    // Text

    /**
     * The text frame of a text body: insets, anchor, wrap and autofit from bodyPr (else the
     * placeholders'), one RichTextBlock per paragraph with its alignment, indents, spacing and
     * bullet, and one EditableText per run and per field (a line break ends the text before it).
     * Paragraph and run properties come from the paragraph, else the list styles of the shape, its
     * placeholders, the master's text style for its placeholder type and the presentation's
     * default text style, level by level.
     */
    private TextFrame buildText(TreeNode txBody, TreeNode[] placeholders, TreeNode style, TreeNode ph, Scope scope) {
        TextFrame frame = new TextFrame();
        TreeNode[] bodies = {txBody, getTextBody(placeholders[0]), getTextBody(placeholders[1])};
        TreeNode[] bodyProps = new TreeNode[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            bodyProps[i] = bodies[i] != null ? bodies[i].getChild("bodyPr") : null;
        }
        frame.style.paddingLeft = toUnits(getAttribute(bodyProps, "lIns"), 91440);
        frame.style.paddingTop = toUnits(getAttribute(bodyProps, "tIns"), 45720);
        frame.style.paddingRight = toUnits(getAttribute(bodyProps, "rIns"), 91440);
        frame.style.paddingBottom = toUnits(getAttribute(bodyProps, "bIns"), 45720);
        String anchor = getAttribute(bodyProps, "anchor");
        frame.style.alignment = "ctr".equals(anchor) ? LayoutParams.ALIGN_CENTER
                : "b".equals(anchor) ? LayoutParams.ALIGN_BOTTOM : LayoutParams.ALIGN_TOP;
        TreeNode autofit = getChild(bodyProps, "normAutofit");
        if (autofit != null && autofit.getAttribute("fontScale") != null) {
            frame.style.fontScale = Integer.parseInt(autofit.getAttribute("fontScale")) / 100000f;
        }
        if (autofit != null && autofit.getAttribute("lnSpcReduction") != null) {
            frame.style.lineSpacing = Integer.parseInt(autofit.getAttribute("lnSpcReduction")) / 100000f;
        }
        // Lines that wrap automatically keep their width, so wrap="none" widens them instead.
        frame.style.justified = "none".equals(getAttribute(bodyProps, "wrap"));

        String listName = ph == null ? null : "title".equals(getPlaceholderType(ph)) ? "titleStyle" : "bodyStyle";
        TreeNode txStyles = scope.master != null ? scope.master.getChild("txStyles") : null;
        TreeNode[] lists = {bodies[0], bodies[1], bodies[2], null, null};
        for (int i = 0; i < 3; i++) {
            lists[i] = bodies[i] != null ? bodies[i].getChild("lstStyle") : null;
        }
        lists[3] = txStyles != null && listName != null ? txStyles.getChild(listName) : null;
        lists[4] = this.part.getPresentation() != null ? this.part.getPresentation().getChild("defaultTextStyle") : null;
        TreeNode fontRef = style != null ? style.getChild("fontRef") : null;
        int textColor = fontRef != null ? resolveColor(fontRef, scope.theme, scope.colorMap, Color.BLACK) : Color.BLACK;

        int number = 0;
        for (TreeNode p : getChildren(txBody)) {
            if (!"p".equals(kindOf(p))) {
                continue;
            }
            TreeNode pPr = p.getChild("pPr");
            String level = pPr != null && pPr.getAttribute("lvl") != null ? pPr.getAttribute("lvl") : "0";
            String key = "lvl" + (Integer.parseInt(level) + 1) + "pPr";
            TreeNode[] paraProps = new TreeNode[lists.length + 1];
            paraProps[0] = pPr;
            for (int i = 0; i < lists.length; i++) {
                paraProps[i + 1] = lists[i] != null ? lists[i].getChild(key) : null;
            }
            TreeNode[] defaults = new TreeNode[paraProps.length];
            for (int i = 0; i < paraProps.length; i++) {
                defaults[i] = paraProps[i] != null ? paraProps[i].getChild("defRPr") : null;
            }

            RichTextBlock block = new RichTextBlock(this.helper);
            String algn = getAttribute(paraProps, "algn");
            block.style.outlineLevel = "r".equals(algn) ? ParagraphStyle.SPACING_ONE_AND_HALF
                    : "ctr".equals(algn) ? ParagraphStyle.SPACING_DOUBLE : 0;
            block.style.leftIndent = toUnits(getAttribute(paraProps, "marL"), 0);
            block.style.firstLineIndent = toUnits(getAttribute(paraProps, "indent"), 0);
            setSpacing(block.style.topBorder, getChild(paraProps, "lnSpc"));
            setSpacing(block.style.bottomBorder, getChild(paraProps, "spcBef"));
            setSpacing(block.style.sideBorder, getChild(paraProps, "spcAft"));
            TreeNode end = p.getChild("endParaRPr");
            String size = end != null && end.getAttribute("sz") != null ? end.getAttribute("sz") : getAttribute(defaults, "sz");
            block.style.lineHeight = toPixels(size);

            // The bullet of the nearest level that sets one; numbers count on over the paragraphs
            // numbered in a row.
            TreeNode bullet = null;
            for (TreeNode props : paraProps) {
                bullet = props != null ? props.getChild("buNone") : null;
                for (String kind : new String[] {"buChar", "buAutoNum"}) {
                    bullet = bullet == null && props != null ? props.getChild(kind) : bullet;
                }
                if (bullet != null) {
                    break;
                }
            }
            boolean hasRuns = p.children != null && !p.children.isEmpty();
            number = bullet != null && "buAutoNum".equals(kindOf(bullet)) ? number + 1 : 0;
            if (bullet != null && hasRuns && !"buNone".equals(kindOf(bullet))) {
                com.quaviza.editor.text.TextRun mark = new com.quaviza.editor.text.TextRun();
                mark.text = "buChar".equals(kindOf(bullet)) ? bullet.getAttribute("char") : toNumber(bullet, number);
                TreeNode font = getChild(paraProps, "buFont");
                mark.font.fontName = font != null ? font.getAttribute("typeface") : null;
                TreeNode color = getChild(paraProps, "buClr");
                mark.bulletColor = color != null ? resolveColor(color, scope.theme, scope.colorMap, textColor) : 0;
                block.style.run = mark;
            }

            EditableText last = null;
            for (TreeNode r : getChildren(p)) {
                String kind = kindOf(r);
                if ("br".equals(kind) && last != null) {
                    last.setText(last.getText() + "\n");
                    continue;
                }
                if (!"r".equals(kind) && !"fld".equals(kind)) {
                    continue;
                }
                TreeNode[] runProps = new TreeNode[defaults.length + 1];
                runProps[0] = r.getChild("rPr");
                System.arraycopy(defaults, 0, runProps, 1, defaults.length);
                EditableText run = new EditableText();
                run.style.fontSize = toPixels(getAttribute(runProps, "sz"));
                run.style.bold = "1".equals(getAttribute(runProps, "b"));
                run.style.italic = "1".equals(getAttribute(runProps, "i"));
                String underline = getAttribute(runProps, "u");
                run.style.underlined = underline != null && !"none".equals(underline);
                String strike = getAttribute(runProps, "strike");
                run.style.strikethrough = strike != null && !"noStrike".equals(strike);
                // The style's font colour comes after the run's, the paragraph's and the shape's
                // own list style's colours, before the inherited ones.
                TreeNode fill = getChild(Arrays.copyOf(runProps, 3), "solidFill");
                if (fill == null && (fontRef == null || fontRef.namedChildren == null && fontRef.children == null)) {
                    fill = getChild(runProps, "solidFill");
                }
                run.style.color = fill != null ? resolveColor(fill, scope.theme, scope.colorMap, textColor) : textColor;
                // A hyperlink takes the theme's hyperlink colour, underlined.
                TreeNode link = scope.theme != null && runProps[0] != null && runProps[0].getChild("hlinkClick") != null
                        ? scope.theme.getColor("hlink") : null;
                if (link != null) {
                    run.style.color = resolveColor(link, scope.theme, scope.colorMap, textColor);
                    run.style.underlined = true;
                }
                TreeNode latin = getChild(runProps, "latin");
                if (latin != null) {
                    FontFace face = new FontFace();
                    face.name = latin.getAttribute("typeface");
                    face.script = "latin";
                    run.style.addFontFace(face);
                }
                TreeNode t = r.getChild("t");
                run.setText(r instanceof TextRun2 ? ((TextRun2) r).getText() : t != null ? t.value : "");
                block.addRun(run);
                last = run;
            }
            frame.addLine(block);
        }
        return frame;
    }

    private static TreeNode getTextBody(TreeNode sp) {
        return sp != null ? sp.getChild("txBody") : null;
    }

    /**
     * Line spacing (spcPct, 1/1000 percent) as a multiple of the line, or spcPts (1/100 point) as
     * a size, into the paragraph style's holder.
     */
    private static void setSpacing(ValueHolder holder, TreeNode spacing) {
        TreeNode pct = spacing != null ? spacing.getChild("spcPct") : null;
        TreeNode pts = spacing != null ? spacing.getChild("spcPts") : null;
        if (pct != null) {
            holder.enabled = true;
            holder.setValue(Integer.parseInt(pct.getAttribute("val")) / 100000f);
        } else if (pts != null) {
            holder.enabled = false;
            holder.setValue(toPixels(pts.getAttribute("val")));
        }
    }

    /** An autonumber's text: arabic or letters, with the scheme's period or parentheses. */
    private static String toNumber(TreeNode autoNum, int number) {
        String scheme = String.valueOf(autoNum.getAttribute("type"));
        String start = autoNum.getAttribute("startAt");
        int n = number - 1 + (start != null ? Integer.parseInt(start) : 1);
        String text = scheme.startsWith("alphaLc") ? String.valueOf((char) ('a' + (n - 1) % 26))
                : scheme.startsWith("alphaUc") ? String.valueOf((char) ('A' + (n - 1) % 26)) : String.valueOf(n);
        return scheme.endsWith("ParenBoth") ? "(" + text + ")" : scheme.endsWith("ParenR") ? text + ")"
                : scheme.endsWith("Plain") ? text : text + ".";
    }

    /** A font size in 1/100 point as pixels at 96 dpi; 18 point without one. */
    private static float toPixels(String size) {
        return (size != null ? Integer.parseInt(size) : 1800) / 75f;
    }

    private static float toUnits(String emu, long missing) {
        return emu != null ? toUnits(emu) : missing / 9525f;
    }

    /**
     * Places a node by an xfrm (off, ext in EMU, rot in 1/60000 degree, flipH, flipV) given in
     * the scope's child space.
     */
    private static void place(Placement placement, TreeNode xfrm, Scope scope) {
        if (xfrm == null) {
            return;
        }
        TreeNode off = xfrm.getChild("off");
        TreeNode ext = xfrm.getChild("ext");
        if (off != null) {
            placement.x = placement.translateX = (toUnits(off.getAttribute("x")) - scope.offX) * scope.scaleX;
            placement.y = placement.translateY = (toUnits(off.getAttribute("y")) - scope.offY) * scope.scaleY;
        }
        if (ext != null) {
            placement.width = toUnits(ext.getAttribute("cx")) * scope.scaleX;
            placement.height = toUnits(ext.getAttribute("cy")) * scope.scaleY;
        }
        String rot = xfrm.getAttribute("rot");
        placement.rotation = rot != null ? Integer.parseInt(rot) / 60000f : 0;
        placement.flipX = "1".equals(xfrm.getAttribute("flipH")) || "true".equals(xfrm.getAttribute("flipH"));
        placement.flipY = "1".equals(xfrm.getAttribute("flipV")) || "true".equals(xfrm.getAttribute("flipV"));
    }

    /**
     * The theme the master names, parsed on first use; the presentation's theme without a master.
     */
    private Theme getTheme(TreeNode master) {
        TreeNode rels = master != null ? master.getChild("Relationship") : null;
        TreeNode themeRel = rels != null ? rels.getChild("TAG_Key_Theme") : null;
        if (themeRel == null) {
            return this.part.getTheme();
        }
        String path = themeRel.getAttribute("path");
        if (this.part.getThemeAt(path) == null) {
            this.parser.loadThemeFromPath(path);
        }
        return this.part.getThemeAt(path);
    }

    private static TreeNode overrideColorMap(TreeNode colorMap, TreeNode part) {
        TreeNode override = part != null ? part.getChild("clrMapOvr") : null;
        TreeNode mapping = override != null ? override.getChild("overrideClrMapping") : null;
        return mapping != null ? mapping : colorMap;
    }

    /**
     * The background's fill: its own (bgPr), or the theme's background fill style that bgRef names
     * (idx 1001 and up), whose phClr is bgRef's colour.
     */
    private Effect getBackground(TreeNode bg, Theme theme, TreeNode colorMap) {
        TreeNode fill = null;
        int placeholder = Color.BLACK;
        TreeNode props = bg.getChild("bgPr");
        TreeNode ref = bg.getChild("bgRef");
        if (props != null) {
            fill = getChildren(props).iterator().next();
        } else if (ref != null && theme != null) {
            placeholder = resolveColor(ref, theme, colorMap, placeholder);
            fill = theme.getFillStyle(Integer.parseInt(ref.getAttribute("idx")));
        }
        return fill != null ? toEffect(fill, theme, colorMap, placeholder) : null;
    }

    /**
     * A fill element drawn: solid, linear gradient and pattern fills; any other fill (noFill
     * among them) gives null. phClr in it is placeholder.
     */
    private Effect toEffect(TreeNode fill, Theme theme, TreeNode colorMap, int placeholder) {
        String kind = kindOf(fill);
        if ("solidFill".equals(kind)) {
            return new SolidPainter(resolveColor(fill, theme, colorMap, placeholder));
        }
        if ("pattFill".equals(kind)) {
            FillStyle pattern = new FillStyle(this.helper);
            pattern.type = Math.max(0, Arrays.asList(PATTERNS).indexOf(fill.getAttribute("prst")));
            TreeNode fore = fill.getChild("fgClr");
            TreeNode back = fill.getChild("bgClr");
            pattern.foreColor = fore != null ? resolveColor(fore, theme, colorMap, placeholder) : Color.BLACK;
            pattern.bgColor = back != null ? resolveColor(back, theme, colorMap, placeholder) : Color.WHITE;
            return pattern;
        }
        if ("gradFill".equals(kind) && fill.getChild("gsLst") != null) {
            // Stop positions are in 1/1000 percent, the angle of lin in 1/60000 degree.
            GradientEffect gradient = new GradientEffect();
            for (TreeNode gs : getChildren(fill.getChild("gsLst"))) {
                ColorStop stop = new ColorStop();
                stop.offset = Integer.parseInt(gs.getAttribute("pos")) / 100000f;
                stop.color = resolveColor(gs, theme, colorMap, placeholder);
                gradient.stops.add(stop);
            }
            Collections.sort(gradient.stops);
            TreeNode lin = fill.getChild("lin");
            if (lin != null && lin.getAttribute("ang") != null) {
                gradient.angle = (float) Math.toRadians(Integer.parseInt(lin.getAttribute("ang")) / 60000.0);
            }
            return gradient;
        }
        return null;
    }

    /**
     * The colour that holder's colour element (srgbClr, sysClr or schemeClr) gives, with its
     * modifiers applied. schemeClr names go through the colour map to
     * the theme; phClr is the placeholder colour, which is also the result without a colour.
     */
    private int resolveColor(TreeNode holder, Theme theme, TreeNode colorMap, int placeholder) {
        for (TreeNode node : getChildren(holder)) {
            String name = node.name;
            int color;
            if ("srgbClr".equals(name)) {
                color = 0xff000000 | Integer.parseInt(node.getAttribute("val"), 16);
            } else if ("sysClr".equals(name)) {
                color = 0xff000000 | Integer.parseInt(node.getAttribute("lastClr"), 16);
            } else if ("schemeClr".equals(name)) {
                String key = node.getAttribute("val");
                if ("phClr".equals(key)) {
                    color = placeholder;
                } else {
                    String mapped = colorMap != null ? colorMap.getAttribute(key) : null;
                    TreeNode slot = theme != null ? theme.getColor(mapped != null ? mapped : key) : null;
                    color = slot != null ? resolveColor(slot, theme, colorMap, placeholder) : placeholder;
                }
            } else {
                continue;
            }
            return applyModifiers(color, node);
        }
        return placeholder;
    }

    /**
     * The DrawingML colour transforms, each in 1/1000 percent (hues in 1/60000 degree).
     */
    private static int applyModifiers(int color, TreeNode colorNode) {
        ColorAdjuster adjuster = new ColorAdjuster(color);
        for (TreeNode mod : getChildren(colorNode)) {
            String val = mod.getAttribute("val");
            int v = val != null ? Integer.parseInt(val) : -1;
            switch (mod.name) {
                case "alpha": adjuster.scaleAlpha(v); break;
                case "shade": adjuster.scaleRgb(v); break;
                case "tint": adjuster.screenRgb(v); break;
                case "lumMod": adjuster.scaleLightness(v); break;
                case "lumOff": adjuster.addLightness(v); break;
                case "satMod": adjuster.scaleSaturation(v); break;
                case "satOff": adjuster.addSaturation(v); break;
                case "hueMod": adjuster.scaleHue(v); break;
                case "hueOff": adjuster.addHue(v / 60); break;
                default: break;
            }
        }
        return adjuster.getColor();
    }

    /**
     * A node's children in order: its list where the handler keeps one (colour modifiers), else
     * the children held by name.
     */
    private static Collection<TreeNode> getChildren(TreeNode node) {
        if (node.children != null) {
            return node.children;
        }
        return node.namedChildren != null ? node.namedChildren.values() : Collections.<TreeNode>emptyList();
    }

    @Override
    public String resolveImage(String relId) {
        return this.parser.resolveImage(relId, false);
    }

    /** An element's name without its namespace prefix; "" without a name. */
    private static String kindOf(TreeNode node) {
        return node.name != null ? node.name.substring(node.name.indexOf(':') + 1) : "";
    }

    /** EMU to units; the diagram layout writes its EMU as decimals ("914400.0"). */
    private static float toUnits(String emu) {
        return emu != null ? (float) (Double.parseDouble(emu) / 9525) : 0;
    }
}

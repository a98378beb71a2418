package com.quaviza.pptx.loader;

import android.graphics.Color;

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
import com.quaviza.chart.ChartLayout;
import com.quaviza.chart3.ChartBuilder;
import com.quaviza.chart3.ChartContext;
import com.quaviza.color.ColorAdjuster;
import com.quaviza.drawing.ClippedGroup;
import com.quaviza.drawing.ColorStop;
import com.quaviza.drawing.CompositeLayer;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.GradientEffect;
import com.quaviza.drawing.ImagePainter;
import com.quaviza.drawing.LayerGroup;
import com.quaviza.drawing.Placement;
import com.quaviza.drawing.ShapeNode;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.drawing.SurfaceLayer;
import com.quaviza.layout2.GroupShape;
import com.quaviza.pptx.part.PresentationKey;
import com.quaviza.pptx.part.PresentationPart;
import com.quaviza.pptx.reader.PptxParser;
import com.quaviza.shape.Picture;
import com.quaviza.slide.context.SlideContext;
import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.Theme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Turns the parsed parts of a presentation into slides to draw. It is the context every part
 * handler of the parser receives. Sizes are in pixels at 96 dpi (9525 EMU each), the units of a
 * slide's GroupShape.
 */
public final class PresentationLoader implements ParserContext, ChartContext {
    public ErrorCode state = ErrorCode.GENERAL_FAILURE;
    public PresentationPart part = null;
    private PptxParser parser;
    private ResourceHelper helper;
    /** The scope of the slide whose chart is being built, for the ChartContext calls. */
    private Scope chartScope = null;
    private long slideCount = 0;
    private float slideWidth = 0;
    private float slideHeight = 0;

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

        Scope scope = new Scope(index, ctx, theme, colorMap);
        TreeNode cSld = sld.getChild("cSld");
        TreeNode tree = cSld != null ? cSld.getChild("spTree") : null;
        if (tree != null) {
            for (ShapeNode node : buildChildren(tree, scope)) {
                slide.addShape(node);
            }
        }
        return slide;
    }

    /**
     * What the shapes of one slide are built with: its index, context, theme and colour map, the
     * count of sp elements met so far in document order (the k of a text frame's page index) and
     * the mapping of the current group's child space into slide units.
     */
    private static final class Scope {
        final int index;
        final SlideContext ctx;
        final Theme theme;
        final TreeNode colorMap;
        int shapeCount = 0;
        float offX = 0, offY = 0, scaleX = 1, scaleY = 1;

        Scope(int index, SlideContext ctx, Theme theme, TreeNode colorMap) {
            this.index = index;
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
            String kind = child.name != null ? child.name.substring(child.name.indexOf(':') + 1) : "";
            ShapeNode node = null;
            if ("sp".equals(kind)) {
                node = buildShape(child, scope, scope.shapeCount++);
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
                nodes.add(node);
            }
        }
        return nodes;
    }

    /**
     * A group: placed by its grpSpPr xfrm, its children built in its child space (chOff/chExt)
     * mapped onto its extent.
     */
    private ShapeNode buildGroup(TreeNode grpSp, Scope scope) {
        LayerGroup group = new LayerGroup();
        TreeNode props = grpSp.getChild("grpSpPr");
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
     * A shape (sp) or connector (cxnSp). k is the index of an sp among the slide's sp elements,
     * -1 for a connector.
     */
    private ShapeNode buildShape(TreeNode sp, Scope scope, int k) {
        CompositeLayer layer = new CompositeLayer();
        TreeNode props = sp.getChild("spPr");
        place(layer.attributes, props != null ? props.getChild("xfrm") : null, scope);
        return layer;
    }

    /**
     * A picture (pic): the file its blip names, copied out while the part was parsed, drawn over
     * the frame that its xfrm places.
     */
    private ShapeNode buildPicture(TreeNode pic, Scope scope) {
        ClippedGroup node = new ClippedGroup();
        place(node.attributes, ((Picture) pic).getXfrm(), scope);
        node.background = new ImagePainter(this.helper);
        // resolveImage gives a file:// URI; the painter opens a file path.
        String path = ((Picture) pic).getEmbedPath();
        node.background.imagePath = path != null ? path.replace("file://", "") : null;
        return node;
    }

    /**
     * A graphic frame placed by its xfrm: a table (tbl) as a TableView, a chart as a SurfaceLayer;
     * any other content gives null.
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
        }
        if (node != null) {
            place(node.attributes, graphicFrame.getXfrm(), scope);
        }
        return node;
    }

    /**
     * A chart (c:chart r:id): its part parsed against the slide's relationships and built with
     * this loader as its context, in the slide's theme and colour map, drawn by a SurfaceLayer.
     */
    private ShapeNode buildChart(TreeNode chart, Scope scope) {
        ChartBuilder builder = this.parser.getMaster(chart.getAttribute("id"));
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
        return getFill(fill, theme, colorMap, Color.BLACK);
    }

    @Override
    public LineStyle createLine(com.quaviza.tree.theme.LineStyle ln, TreeNode colorMap, TreeNode placeholder, Theme theme) {
        return getLine(ln, theme, colorMap);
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
                    cells.add(buildCell(tc, scope));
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
        TreeNode fill = tcStyle.getChild("fill");
        style.borders.background = fill != null ? getFill(fill.getChild("solidFill"), scope.theme, scope.colorMap, Color.BLACK) : null;
        TreeNode borders = tcStyle.getChild("tcBdr");
        if (borders != null) {
            style.borders.leftBorder = getLine(borders.getChild("left"), scope.theme, scope.colorMap);
            style.borders.rightBorder = getLine(borders.getChild("right"), scope.theme, scope.colorMap);
            style.borders.topBorder = getLine(borders.getChild("top"), scope.theme, scope.colorMap);
            style.borders.bottomBorder = getLine(borders.getChild("bottom"), scope.theme, scope.colorMap);
            style.borders.innerHorizontal = getLine(borders.getChild("insideH"), scope.theme, scope.colorMap);
            style.borders.innerVertical = getLine(borders.getChild("insideV"), scope.theme, scope.colorMap);
        }
        style.merge(whole);
        return style;
    }

    /**
     * A cell (tc): its spans and merges, and from tcPr its margins (EMU, 91440 and 45720 by
     * default), fill and edge lines.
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
            TreeNode fill = tcPr.getChild("solidFill") != null ? tcPr.getChild("solidFill") : tcPr.getChild("gradFill");
            cell.cellFrame.background = getFill(fill, scope.theme, scope.colorMap, Color.BLACK);
            cell.cellFrame.leftBorder = getLine(tcPr.getChild("lnL"), scope.theme, scope.colorMap);
            cell.cellFrame.rightBorder = getLine(tcPr.getChild("lnR"), scope.theme, scope.colorMap);
            cell.cellFrame.topBorder = getLine(tcPr.getChild("lnT"), scope.theme, scope.colorMap);
            cell.cellFrame.bottomBorder = getLine(tcPr.getChild("lnB"), scope.theme, scope.colorMap);
        }
        return cell;
    }

    /**
     * An outline: ln, or the element holding one (a table style's border), drawn with its width
     * (EMU) in its solid colour; without a solid fill (noFill) there is no line.
     */
    private LineStyle getLine(TreeNode ln, Theme theme, TreeNode colorMap) {
        if (ln != null && ln.getChild("ln") != null) {
            ln = ln.getChild("ln");
        }
        if (ln == null || ln.getChild("solidFill") == null) {
            return null;
        }
        LineStyle line = new LineStyle();
        line.width = ln.getAttribute("w") != null ? toUnits(ln.getAttribute("w")) : 1;
        line.color = new ColorState();
        line.color.color = resolveColor(ln.getChild("solidFill"), theme, colorMap, Color.BLACK);
        return line;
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
        return getFill(fill, theme, colorMap, placeholder);
    }

    /**
     * A fill element drawn: solid and linear gradient fills; any other fill, or none, gives null.
     * phClr in it is the placeholder colour.
     */
    private Effect getFill(TreeNode fill, Theme theme, TreeNode colorMap, int placeholder) {
        if (fill != null && "solidFill".equals(fill.name)) {
            return new SolidPainter(resolveColor(fill, theme, colorMap, placeholder));
        }
        if (fill != null && "gradFill".equals(fill.name) && fill.getChild("gsLst") != null) {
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

    private static float toUnits(String emu) {
        return emu != null ? Long.parseLong(emu) / 9525f : 0;
    }
}

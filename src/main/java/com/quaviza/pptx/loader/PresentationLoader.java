package com.quaviza.pptx.loader;

import android.graphics.Color;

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
public final class PresentationLoader implements ParserContext {
    public ErrorCode state = ErrorCode.GENERAL_FAILURE;
    public PresentationPart part = null;
    private PptxParser parser;
    private ResourceHelper helper;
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

    /** A graphic frame (table, chart, SmartArt); built by the graphic frames' builder. */
    private ShapeNode buildGraphicFrame(TreeNode frame, Scope scope) {
        return null;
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
     * (idx 1001 and up), whose phClr is bgRef's colour. Solid and linear gradient fills are drawn;
     * any other fill gives null.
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

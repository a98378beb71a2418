/*
 * Slide shape node whose accessors read down fixed child paths: spPr for outline, fill, geometry
 * and transform, style for the font, fill and line references, and the non-visual properties for
 * placeholder and hidden information. getNonVisualProps is the one overridable lookup, so a
 * subclass such as Picture, which returns nvPicPr, changes where hasPlaceholder,
 * getPlaceholderType, getPlaceholderIdx and isHidden look. Each lookup returns null or false when
 * a node on its path is missing.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.LineStyle;

// A class representing a slide shape
public class Shape extends TreeNode
{
    public boolean selected = false;

    /**
     * The spPr child, cast to ShapeProperties, is where the outline, fill, geometry and transform
     * lookups all start.
     */
    public final ShapeProperties getSpPr()
    {
        TreeNode spPr = this.getChild("spPr");
        return (spPr != null) ? (ShapeProperties)spPr : null;
    }

    /**
     * Private helper shared by getFontRef, getFillRef and getLnRef.
     */
    private ShapeStyle getStyle()
    {
        TreeNode style = this.getChild("style");
        return (style != null) ? (ShapeStyle)style : null;
    }

    public final StyleReference getFontRef()
    {
        StyleReference fontRef = null;
        ShapeStyle style       = this.getStyle();

        if (style != null)
        {
            // Null either when the shape has no style or when the style lacks fontRef; callers
            // cannot tell which.
            TreeNode ftr = style.getChild("fontRef");
            fontRef = (ftr != null) ? (StyleReference)ftr : null;
        }
        return fontRef;
    }

    public final StyleReference getFillRef()
    {
        StyleReference fillRef = null;
        ShapeStyle style       = this.getStyle();

        if (style != null)
        {
            TreeNode fr = style.getChild("fillRef");
            fillRef     = (fr != null) ? (StyleReference)fr : null;
        }
        return fillRef;
    }

    public final StyleReference getLnRef()
    {
        StyleReference lnRef = null;
        ShapeStyle style     = this.getStyle();

        if (style != null)
        {
            TreeNode lr = style.getChild("lnRef");
            lnRef       = (lr != null) ? (StyleReference)lr : null;
        }
        return lnRef;
    }

    public final LineStyle getOutline()
    {
        ShapeProperties spPr = getSpPr();

        return (spPr != null) ? spPr.getOutline() : null;
    }

    /**
     * Delegates to ShapeProperties.getFill, so the noFill, solidFill, gradFill, blipFill,
     * pattFill, grpFill precedence applies.
     */
    public final TreeNode getFill()
    {
        ShapeProperties spPr = getSpPr();

        return (spPr != null) ? spPr.getFill() : null;
    }

    public final TreeNode getGeometry()
    {
        TreeNode geom  = null;
        TreeNode spPr = getSpPr();

        if (spPr != null)
        {
            // A prstGeom takes priority; custGeom is returned only when spPr has no prstGeom.
            geom = spPr.getChild("prstGeom");
            if (geom == null)
            {
                geom = spPr.getChild("custGeom");
            }
        }
        return geom;
    }

    /**
     * Null when spPr is missing or has no xfrm child.
     */
    public final Transform getXfrm()
    {
        Transform xfrm = null;
        TreeNode spPr = getSpPr();

        if (spPr != null)
        {
            TreeNode x = spPr.getChild("xfrm");
            xfrm       = (x != null) ? (Transform)x : null;
        }
        return xfrm;
    }

    // Gets the text rotation transformation.
    public final Transform getTxXfrm()
    {
        // Unlike getXfrm, read directly from the shape rather than from spPr.
        TreeNode x = this.getChild("txXfrm");
        return (x != null) ? (Transform)x : null;
    }

    // Get non-visual properties.
    // Returns the non-visual properties of the shape.
    //
    //  <xsd:complexType name="CT_GroupShape_NvGrpSpPr">
    //  <xsd:sequence>
    //    <xsd:element name="cNvPr" type="CT_NonVisualDrawingProps"/>
    //    <xsd:element name="cNvGrpSpPr" type="CT_NonVisualGroupDrawingShapeProps"/>
    //  </xsd:sequence>
    // </xsd:complexType>
    //
    // <xsd:complexType name="CT_Shape_NvSpPr">
    //  <xsd:sequence>
    //    <xsd:element name="cNvPr" type="CT_NonVisualDrawingProps"/>
    //    <xsd:element name="cNvSpPr" type="CT_NonVisualDrawingShapeProps"/>
    //    <xsd:element name="nvPr" type="CT_NonVisualShapeProperties"/>
    //  </xsd:sequence>
    // </xsd:complexType>
    public TreeNode getNonVisualProps()
    {
        return this.getChild("nvSpPr");
    }

    // does shape have a place holder type
    public final boolean hasPlaceholder()
    {
        // Only the presence of a ph element under nvPr counts; its attributes are not examined.
        TreeNode nvSpPr = getNonVisualProps();
        if (nvSpPr != null)
        {
            TreeNode nvPr      = nvSpPr.getChild("nvPr");
            if (nvPr != null)
            {
                TreeNode placeholder = nvPr.getChild("ph");
                if (placeholder != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /// get placeholder element - Placeholder type
    public final String getPlaceholderType()
    {
        TreeNode nvSpPr = getNonVisualProps();
        if (nvSpPr != null)
        {
            TreeNode nvPr      = nvSpPr.getChild("nvPr");
            if (nvPr != null)
            {
                TreeNode placeholder = nvPr.getChild("ph");
                if (placeholder != null)
                {
                    String type      = placeholder.getAttribute("type");
                    String sz        = placeholder.getAttribute("sz");
                    // An explicit type wins; without one, sz "quarter" or "half" in any case maps
                    // to "body"; otherwise a ph carrying idx gives null and a bare ph gives "obj".
                    // For example sz="half" gives "body", and idx="3" alone gives null.
                    if (type == null)
                    {
                        if ((sz != null) && (sz.equalsIgnoreCase("quarter") || sz.equalsIgnoreCase("half")))
                        {
                            type = "body";
                        }
                    }
                    if (type != null)
                    {
                        return type;
                    }
                    else
                    {
                        String idx = placeholder.getAttribute("idx");
                        if (idx != null)
                        {
                            return null;
                        }
                        else
                        {
                            return "obj";
                        }
                    }
                }
            }
        }
        return null;
    }

    /// get placeholder element idx attribute; "0" if neither idx nor type is available
    public final String getPlaceholderIdx()
    {
        TreeNode nvSpPr = getNonVisualProps();
        String res = null;
        if (nvSpPr != null)
        {
            TreeNode nvPr      = nvSpPr.getChild("nvPr");
            if (nvPr != null)
            {
                TreeNode placeholder = nvPr.getChild("ph");
                if (placeholder != null)
                {
                    // idx takes priority over type, so a ph with both returns its idx, while
                    // type="title" alone returns null.
                    res = placeholder.getAttribute("idx");
                    if (res != null)
                    {
                        return res;
                    }
                    res = placeholder.getAttribute("type");
                    if (res != null)
                    {
                        return null;
                    }
                    else
                    {
                        return "0";
                    }
                }
            }
        }
        return null;
    }

    // Gets the txBody node, directly or from the txSp text frame.
    public final TreeNode getTextBody()
    {
        TreeNode txBody = this.getChild("txBody");
        if (txBody == null)
        {
            TreeNode child = this.getChild("txSp");
            // The txSp fallback applies only when that child is a TextFrame; a txBody present
            // directly always wins.
            if (child instanceof TextFrame)
            {
                txBody = child.getChild("txBody");
            }
        }
        return txBody;
    }

    // returns true if shape is hidden
    public final boolean isHidden()
    {
        TreeNode cNvPr = getChild("cNvPr");
        // The shape's own cNvPr decides first, even over the one inside the non-visual properties;
        // only the exact string "1" means hidden, so "true" reads as not hidden.
        if (cNvPr != null && cNvPr.getAttribute("hidden") != null)
        {
            return cNvPr.getAttribute("hidden").equals("1");
        }
        TreeNode nvSpPr = getNonVisualProps();
        if (nvSpPr != null)
        {
            TreeNode ncNvPr = nvSpPr.getChild("cNvPr");
            if (ncNvPr != null && ncNvPr.getAttribute("hidden") != null)
            {
                return ncNvPr.getAttribute("hidden").equals("1");
            }
        }
        return false;
    }

    public final com.quaviza.tree.text.ParagraphProperties getLevelProps(String lvl)
    {
        com.quaviza.tree.text.ParagraphProperties props = null;
        TreeNode txBody = getTextBody();
        if (txBody != null)
        {
            // The body is cast to TextBody; lvl must be non-null when that body has an lstStyle,
            // because getParaProps then reads its length, and for example "2" selects lvl2pPr.
            props = ((TextBody)txBody).getParaProps(lvl);
        }
        return props;
    }
}

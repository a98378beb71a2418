package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/// A value object class corresponding to a <tagged:xfrm> element tag.<br/>
public final class Transform extends TreeNode
{
    //	/// Gets the X offset.
    // This property defines the X offset of the upper left corner of the bounding rectangle of the object.
    // This uses a DrawingML Coordinate structure.
    public final String getX()
    {
        // The value is returned as the raw string, unparsed. Returns null when off or its x is
        // absent.
        String x  = null;

        TreeNode o = this.getChild("off");
        if (o != null)
        {
            x = o.getAttribute("x");
        }
        return x;
    }

    /// Gets the Y offset
    // This property defines the Y offset of the upper left corner of the bounding rectangle of the object.
    // This uses a DrawingML Coordinate structure.
    public final String getY()
    {
        String y  = null;

        TreeNode o = this.getChild("off");
        if (o != null)
        {
            y = o.getAttribute("y");
        }
        return y;
    }

    /// Gets the extent object width.
    // This property defines the width of the object.
    // This uses a DrawingML PositiveCoordinate structure.
    public final String getWidth()
    {
        // The value is returned as the raw string, unparsed. Returns null when ext or its cx is
        // absent.
        String width  = null;

        TreeNode o = this.getChild("ext");
        if (o != null)
        {
            width = o.getAttribute("cx");
        }
        return width;
    }

    // Gets the extent object height.
    // This property defines the height of the object.
    // This uses a DrawingML PositiveCoordinate structure.
    public final String getHeight()
    {
        String height  = null;

        TreeNode o = this.getChild("ext");
        if (o != null)
        {
            height = o.getAttribute("cy");
        }
        return height;
    }

    // Gets the rotation.
    // Specifies the rotation that is applied to a graphic frame.
    // This angle is measured in 60000ths of a degree, where positive angles represent movement
    // clockwise while negative angles represent movement counter clockwise.
    public final String getRotation()
    {
        return this.getAttribute("rot");
    }

    // Sets the Y.
    // See also the @ref y definition.
    public final void setY(double y)
    {
        // Does nothing without an off child; it is never created here. The double is written
        // through String.valueOf, so 914400 becomes "914400.0".
        TreeNode o = this.getChild("off");
        if (o != null)
        {
            o.attributes.remove("y");
            o.putAttribute("y", String.valueOf(y));
        }
    }

    // Sets the X.
    // See also the @ref x definition.
    public final void setX(double x)
    {
        TreeNode o = this.getChild("off");
        if (o != null)
        {
            o.attributes.remove("x");
            o.putAttribute("x", String.valueOf(x));
        }
    }

    // Sets the extent object height.
    // This property defines the height of the object.
    // This uses a DrawingML PositiveCoordinate structure.
    public final void setHeight(double height)
    {
        // Does nothing without an ext child. The value is written as String.valueOf(height), with
        // a decimal part.
        TreeNode o = this.getChild("ext");
        if (o != null)
        {
            o.attributes.remove("cy");
            o.putAttribute("cy", String.valueOf(height));
        }
    }

    // Sets the extent object width.
    // This property defines the width of the object.
    // This uses a DrawingML PositiveCoordinate structure.
    public final void setWidth(double width)
    {
        TreeNode o = this.getChild("ext");

        if (o != null)
        {
            o.attributes.remove("cx");
            o.putAttribute("cx", String.valueOf(width));
        }
    }

    // Gets the flipV attribute.
    // This attribute is used to describe a vertical flip of an object.
    // If the value of this attribute is 1, then the graphic is flipped vertically within its bounding box.
    public final boolean isFlipV()
    {
        return com.LorriLor.BitmapRenderer.parseBooleanValue(this.getAttribute("flipV"));
    }

    // Gets the flipH attribute.
    // This attribute is used to describe a horizontal flip of an object.
    // If the value of this attribute is 1, then the graphic is flipped horizontally within its bounding box.
    public final boolean isFlipH()
    {
        return com.LorriLor.BitmapRenderer.parseBooleanValue(this.getAttribute("flipH"));
    }

    // Copy parameters from this node to new parent node
    @Override
    public final void copyFrom(TreeNode parent)
    {
        // parent is the destination. off and ext must hold all four values, since new String
        // throws NullPointerException on a null getter result.
        TreeNode offNode = new TreeNode();
        offNode.putAttribute("x", new String(getX()));
        offNode.putAttribute("y", new String(getY()));
        parent.putChild("off", offNode);

        TreeNode extNode = new TreeNode();
        extNode.putAttribute("cx", new String(getWidth()));
        extNode.putAttribute("cy", new String(getHeight()));
        parent.putChild("ext", extNode);

        // rot, flipH and flipV are copied only when set, so unset ones stay as they were on
        // parent.
        if (this.getAttribute("rot")!= null)
        {
            parent.putAttribute("rot", new String(this.getAttribute("rot")));
        }
        if (this.getAttribute("flipH") != null)
        {
            parent.putAttribute("flipH", new String(this.getAttribute("flipH")));
        }
        if (this.getAttribute("flipV") != null)
        {
            parent.putAttribute("flipV", new String(this.getAttribute("flipV")));
        }
    }
}

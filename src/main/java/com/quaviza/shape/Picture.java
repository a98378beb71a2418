package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

// A class representing a shape for pictures.
public final class Picture extends Shape
{
    // Blip fill. Specifies a slide image.
    public final TypedShapeNode getBlipFill()
    {
        // Returns null without a blipFill child. A present one must be a TypedShapeNode.
        TreeNode style = this.getChild("blipFill");
        return (style != null) ? (TypedShapeNode)style : null;
    }

    // Gets the path to the media embedded into the slide.
    // Reads the "embedPath" attribute of the blip node inside the blipFill tree node.
    public final String getEmbedPath()
    {
        String path = null;
        // Returns null when blipFill, blip or embedPath is absent.
        TreeNode style = this.getBlipFill();

        TreeNode blip = style != null ? style.getChild("blip") : null;
        if (blip != null)
        {
            path = blip.getAttribute("embedPath");
        }
        return path;
    }

    // Gets the node containing information about the non-visual properties of the image.
    @Override
    public final TreeNode getNonVisualProps()
    {
        // Pictures keep these under nvPicPr, so the placeholder and hidden lookups in Shape read
        // from here.
        return this.getChild("nvPicPr");
    }
}

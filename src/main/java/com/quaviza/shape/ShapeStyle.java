package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

///	A value object class corresponding to a <tagged:style> element tag.
// Holds the lnRef, fillRef and fontRef style references of a shape.
public final class ShapeStyle extends TreeNode
{
}

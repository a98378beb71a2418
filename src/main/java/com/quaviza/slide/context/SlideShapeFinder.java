package com.quaviza.slide.context;

import com.quaviza.tree.TreeNode;

/**
 * One entry of the layout map ("Key_SldLayoutMap"): the layout's relationships under
 * "Relationship" and the parsed layout under "sldLayout".
 */
public final class SlideShapeFinder extends TreeNode {
}

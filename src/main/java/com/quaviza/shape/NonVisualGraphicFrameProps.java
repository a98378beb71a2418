package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

/**
 * nvGraphicFramePr children: cNvPr
 * 
 */
public final class NonVisualGraphicFrameProps extends TreeNode {

}

package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

/**
 * solidFill: its one colour child is kept under the colour's element name (srgbClr, schemeClr...).
 */
public final class SolidFill extends TreeNode {

}

/*
 * Text frame node; Shape.getTextBody checks for this class.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

public final class TextFrame extends TreeNode
{
}

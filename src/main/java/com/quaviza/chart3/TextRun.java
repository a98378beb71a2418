/*
 * Tree node type that RichParagraph casts r children to.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class TextRun
  extends TreeNode
{}

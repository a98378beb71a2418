/*
 * Tree node type that RichParagraph casts its "p" child to.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class Paragraph
  extends TreeNode
{}

package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * The tblStyleLst root of a table styles part.
 */
public final class TableStyleList extends TreeNode {
}

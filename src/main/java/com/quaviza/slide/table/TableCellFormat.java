package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * The tcStyle of a table style part: fill, fillRef and tcBdr as children.
 */
public final class TableCellFormat extends TreeNode {
}

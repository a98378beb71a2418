package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * One tblStyle of a table styles part: attributes styleId and styleName, and its parts
 * (wholeTbl, firstRow, lastCol, ...) as children under their element names.
 */
public final class TableCellStyleLookup extends TreeNode {
}

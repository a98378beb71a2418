package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * One part of a table style (wholeTbl, firstRow, ...): the text style and the cell style as
 * children under their element names.
 */
public final class TableCellProperties extends TreeNode {
}

package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * The tblPr of a table: the flags firstRow, firstCol, lastRow, lastCol, bandRow, bandCol,
 * and the table's fill, tableStyle and tableStyleId as children under their element names.
 */
public final class TableFlagsProperties extends TreeNode {
}

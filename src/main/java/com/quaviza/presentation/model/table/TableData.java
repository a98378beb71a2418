package com.quaviza.presentation.model.table;

import com.quaviza.tree.TreeNode;

/**
 * A table (a:tbl): its grid, properties and rows.
 */
public final class TableData extends TreeNode {
}

package com.quaviza.presentation.model.table;

import com.quaviza.tree.TreeNode;

/**
 * The tblGrid of a table: one child per gridCol, in order, holding its width.
 */
public final class TableGrid extends TreeNode {
}

package com.quaviza.presentation.model.table;

import com.quaviza.tree.TreeNode;

/**
 * The tableStyleId of a table: the style GUID as value.
 */
public final class TableStyleIdValue extends TreeNode {
}

package com.quaviza.presentation.model.table;

import com.quaviza.tree.TreeNode;

/**
 * One cell (a:tc): attributes rowSpan, gridSpan, hMerge and vMerge; its text body and
 * properties as children.
 */
public final class TableCell extends TreeNode {
}

package com.quaviza.presentation.model.table;

import com.quaviza.tree.TreeNode;

/**
 * The tblBg of a table style: fill and fillRef as children under their element names.
 */
public final class FillProperties extends TreeNode {
}

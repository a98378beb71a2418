package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * The tcTxStyle of a table style part: attributes b and i, and the font reference and the
 * colour as children.
 */
public final class TextStyle extends TreeNode {
}

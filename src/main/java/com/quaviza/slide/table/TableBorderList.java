package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * The tcBdr of a table style part: one LineProperties per side (left, right, top, bottom,
 * insideH, insideV, ...) under the side's name.
 */
public final class TableBorderList extends TreeNode {
}

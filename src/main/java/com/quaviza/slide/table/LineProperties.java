package com.quaviza.slide.table;

import com.quaviza.tree.TreeNode;

/**
 * One border of a table style part: the line (ln) or the theme line reference (lnRef) under
 * its element name.
 */
public final class LineProperties extends TreeNode {
}

package com.quaviza.core.model.tablestyle;

import com.quaviza.tree.TreeNode;

/**
 * The tcPr of a table cell: attributes marL, marR, marT, marB, vert, anchor, anchorCtr and
 * horzOverflow; the border lines (lnL, lnR, lnT, lnB, lnTlToBr, lnBlToTr) and the fill as
 * children.
 */
public final class TableCellProperties extends TreeNode {
}

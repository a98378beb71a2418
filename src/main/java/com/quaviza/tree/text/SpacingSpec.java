/*
 * ParagraphProperties casts its lnSpc, spcBef and spcAft children to this.
 */
package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

public final class SpacingSpec extends TreeNode {
}

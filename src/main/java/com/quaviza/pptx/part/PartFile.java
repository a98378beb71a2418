/*
 * Adds nothing to TreeNode; PresentationPart casts its slide master map to it.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;

public final class PartFile extends TreeNode {
}

/*
 * Adds nothing to TreeNode; PresentationPart returns its Key_Presentation child as this type.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;

public final class PresentationKey extends TreeNode  {
}

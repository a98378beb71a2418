package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

/**
 * The txStyles of a slide master: titleStyle, bodyStyle and otherStyle, each a ListStyle keyed by its name.
 */
public final class TextStyles extends TreeNode {
}

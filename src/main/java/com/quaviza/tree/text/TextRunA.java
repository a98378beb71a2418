/*
 * Adds no members; a plain TreeNode subtype in the text package.
 */
package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

public final class TextRunA extends TreeNode {

    
}

/*
 * Adds public mutable fields to TreeNode; lineCount starts at 1, marginLeft at 0.
 */
package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

public final class TextRunProperties extends TreeNode {

    public String latinFont = null;
    public String name = null;
    public String symbolFont = null;
    public int marginLeft = 0;
    public int lineCount = 1;
}

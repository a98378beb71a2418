package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

/**
 * A buClr: the bullet colour, held as its colour child.
 */
public final class BulletColor extends TreeNode {
}

/*
 * Adds no behaviour to TreeNode; only its class sets it apart.
 */
package com.quaviza.shape;

import com.quaviza.tree.TreeNode;

public final class SimpleShape extends TreeNode {

}

package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * pathLst
 * 
 */
public final class PathList extends TreeNode {

}

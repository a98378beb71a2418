/*
 * Point node that names itself pt at construction; Path2 stores x and y attributes on it.
 */
package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * pt 
 * 
 */
public final class Point2 extends TreeNode {
    public Point2(){
	this.name = "pt";
    }
}

/*
 * Node whose constructor tags it with NodeType.TYPED_SHAPE.
 */
package com.quaviza.shape;

import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;

public final class TypedShapeNode extends TreeNode {
	public TypedShapeNode(){
		type = NodeType.TYPED_SHAPE;
	}
}

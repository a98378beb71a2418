/*
 * Walks the layoutNode and forEach nodes of a subtree and keeps in maxIndex the largest count of
 * points matching any layout node's name; LayoutVisitor uses this as a forEach bound.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

final class MaxIndexVisitor extends LayoutWalker
{
	private LayoutVisitor owner;

	int maxIndex = 0;

	MaxIndexVisitor( LayoutVisitor owner ) { this.owner = owner; }

	@Override
	public final void visit( TreeNode node )
	{
		if( node == null )
			return;
		if( hasName( node, "layoutNode" ) )
		{
			DiagramShape2 dataNode = (DiagramShape2)node;
			if( dataNode != null )
			{
				maxIndex = Math.max( countByPresName( dataNode.getName() ), maxIndex );
				visitEachChild( dataNode, this );
			}
		}
		else if( hasName( node, "forEach" ) )
			visitEachChild( node, this );
	}
}

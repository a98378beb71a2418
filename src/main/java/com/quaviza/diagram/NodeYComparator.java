/*
 * Orders DiagramShape objects by ascending z-order, returning the difference of their getZOrder
 * values, so the lower order sorts first.
 */
package com.quaviza.diagram;

import java.util.Comparator;

final class NodeYComparator implements Comparator
{
	private DiagramShape node;
	
	NodeYComparator( DiagramShape node )
	{
		this.node = node;
	}
	
	@Override
	public final int compare( Object o1, Object o2 )
	{
		DiagramShape node1 = (DiagramShape)o1;
		DiagramShape node2 = (DiagramShape)o2;
		int diff = node1.getZOrder() - node2.getZOrder();
		return diff;
	}
}

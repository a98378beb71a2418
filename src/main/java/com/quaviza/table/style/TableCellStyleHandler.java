/*
 * Parses one region's cell style within a table style into a TableCellProperties node. A tcStyle
 * child is parsed by TcBorderPrHandler, and other children by TcTextColorHandler or
 * NamedElementHandler. Each finished node is stored under the child's local name.
 * TableStyleHandler creates one of these for each region tag, such as wholeTbl or firstRow.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TableCellStyleHandler extends ElementHandler
{

	public TableCellStyleHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("")){
			child = new TcTextColorHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("tcStyle")){
			child = new TcBorderPrHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length)
	{
		
	}

	@Override
	public final void onElementStart(String name, Attributes attributes)
	{
		element = new com.quaviza.slide.table.TableCellProperties();
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// A child that returns no node leaves no entry; the others are keyed by the tag that
		// started them.
		TreeNode me = child.getElement();
		if (me != null){
			element.putChild(aLocalName, me);
		}
	}
}

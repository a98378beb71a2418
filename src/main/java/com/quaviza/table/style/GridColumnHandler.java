/*
 * Builds a TableGrid node from a grid element by turning each gridCol child into a bare TreeNode
 * that is appended directly to the grid. gridCol tags are handled inline without a child handler.
 * Other children get a NamedElementHandler, but because onChildEnd does nothing, their nodes are
 * not attached here.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class GridColumnHandler extends ElementHandler
{

	public GridColumnHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("gridCol")){
			String w = attributes.getValue("");
			// One node is appended per gridCol tag whether or not the attribute is found, so three
			// gridCol tags give three addChild calls.
			TreeNode me = new TreeNode();
			if (w != null){
				me.putAttribute("", w);
			}
			// This writes into the node made by onElementStart, so the grid's start must be seen
			// before its columns.
			element.addChild(me);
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
		element = new com.quaviza.presentation.model.table.TableGrid();
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		
	}
}

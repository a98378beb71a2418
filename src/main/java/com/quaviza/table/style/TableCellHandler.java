/*
 * Builds a TableData node from its children. Depending on the tag, each child is handed to
 * GridColumnHandler, TableStylePartHandler, TcRowHandler or NamedElementHandler. onChildEnd then
 * looks at the name of the node each handler returns: two names go under fixed keys, and
 * everything else is appended with addChild.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class TableCellHandler extends ElementHandler
{

	public TableCellHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("")){
			child = new GridColumnHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TableStylePartHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new TcRowHandler(context);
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
		// The node created here is what onChildEnd writes into, so it must exist before the first
		// child ends.
		element = new com.quaviza.presentation.model.table.TableData();
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// Nodes are tested by their own name field, so a child is placed by what its handler
		// built, not by the tag that started it.
		TreeNode me = child.getElement();
		if (me != null){
			if (me.name.equalsIgnoreCase("")){
				element.putChild("", me);
			}else if (me.name.equalsIgnoreCase("")){
				element.putChild("", me);
			}else{
				element.addChild(me);
			}
		}
	}
}

/*
 * Turns a colors or style definition element into a tree node named after the element and carrying
 * its attributes. Each child element goes to a handler picked by its local name, and the finished
 * child nodes are appended in document order.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ColorsDefHandler extends ElementHandler
{
	public ColorsDefHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new TreeNode();
		((TreeNode) element).name = localName;
		applyAttributes(attributes);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		// Names are matched ignoring case, so catLst and CATLST take the same branch.
		if (localName.equalsIgnoreCase("catLst"))
		{
			child = new ListHandler(context, "cat", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("styleLbl"))
		{
			child = new StyleLabelHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onChildEnd(String localName, String qName)
	{
		TreeNode el = child.getElement();
		if (el != null)
		{
			// The child's node is renamed to its local name here, overriding any name the child
			// handler gave it.
			el.name = localName;
			element.addChild(el);
		}
	}
}

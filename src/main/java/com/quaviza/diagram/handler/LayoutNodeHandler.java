/*
 * Parses a layout node into a DiagramShape2 named after the element and carrying its attributes.
 * Children are dispatched by local name: alg, constrLst and ruleLst go to ListHandler with alg,
 * constr and rule items, forEach to ForEachHandler, choose to ChooseHandler, and nested layout
 * nodes back into this handler. varLst, shape, presOf and anything else go to NamedElementHandler.
 * With ForEachHandler, ChooseHandler and ConditionalBranchHandler, it forms a recursive descent
 * over the layout tree.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.DiagramShape2;

import org.xml.sax.Attributes;

public final class LayoutNodeHandler extends ElementHandler
{
	public LayoutNodeHandler(ParserContext context)
	{
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new DiagramShape2();
		((TreeNode) element).name = localName;
		applyAttributes(attributes);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("varLst"))
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);	
		}
		else if (localName.equalsIgnoreCase("alg"))
		{
			// alg goes to a ListHandler with no item handler, so each of its children is parsed by
			// NamedElementHandler, renamed and appended in order.
			child = new ListHandler(context, "alg", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("shape"))
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("constrLst"))
		{
			child = new ListHandler(context, "constr", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("ruleLst"))
		{
			child = new ListHandler(context, "rule", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("presOf"))
		{
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("forEach"))
		{
			child = new ForEachHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("layoutNode"))
		{
			child = new LayoutNodeHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("choose"))
		{
			child = new ChooseHandler(context);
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
			el.name = localName;
			// These three kinds are appended, so siblings keep document order; for example two
			// layoutNode children and a forEach stay as three entries. Everything else, such as
			// alg, shape or constrLst, is keyed by local name.
			if (localName.equalsIgnoreCase("layoutNode") 
					|| localName.equalsIgnoreCase("forEach")
					|| localName.equalsIgnoreCase("choose"))
			{
				element.addChild(el);
			}
			else
			{
				element.putChild(localName, el);
			}
		}
	}
}

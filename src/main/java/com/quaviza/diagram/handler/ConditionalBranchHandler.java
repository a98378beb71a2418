/*
 * Parses one branch of a choose block, if or else, into a ChooseNode that records which kind it is
 * and holds the branch's attributes. Child elements are routed by local name: alg and constrLst go
 * to ListHandler, nested layout nodes to LayoutNodeHandler, nested choose blocks to ChooseHandler,
 * and shape and the rest to NamedElementHandler. On close, alg, constrLst and shape are stored
 * keyed by their local name, while every other child is appended in order, so a branch can hold
 * several layout nodes or nested choose blocks.
 */
package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.diagram.ChooseNode;

import org.xml.sax.Attributes;

public final class ConditionalBranchHandler extends ElementHandler
{
	/**
	 * Set once by the constructor; ChooseHandler passes false for an if branch and true for an
	 * else branch.
	 */
	private boolean isElse = false;

	public ConditionalBranchHandler(ParserContext context, boolean isElse)
	{
		super(context);
		this.isElse = isElse;
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes)
	{
		element = new ChooseNode(isElse);
		((TreeNode) element).name = localName;
		applyAttributes(attributes);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("alg"))
		{
			child = new ListHandler(context, "alg", null);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("shape"))
		{
			child = new NamedElementHandler(context);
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
		else if (localName.equalsIgnoreCase("constrLst"))
		{
			child = new ListHandler(context, "constr", null);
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
			if (localName.equalsIgnoreCase("alg") 
					|| localName.equalsIgnoreCase("constrLst")
					|| localName.equalsIgnoreCase("shape"))
			{
				element.putChild(localName, el);
			}
			else
			{
				element.addChild(el);
			}
		}
	}
}

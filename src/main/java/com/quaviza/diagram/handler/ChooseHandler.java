package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Builds the node for a choose element, with its if and else branches.
 */
public final class ChooseHandler extends ElementHandler
{
	public ChooseHandler(ParserContext context)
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
		// Tag matching ignores case throughout, so "IF" and "if" take the same path.
		if (localName.equalsIgnoreCase("if"))
		{
			child = new ConditionalBranchHandler(context, false);
			child.beginElement(uri, localName, qName, attributes);
		}
		else if (localName.equalsIgnoreCase("else"))
		{
			// The flag true marks this branch as the else case; the if branch above passes false.
			child = new ConditionalBranchHandler(context, true);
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
			// If branches are added in order with addChild, so several of them stay side by side;
			// the else branch and other children are stored under their local name with putChild.
			el.name = localName;
			if (localName.equalsIgnoreCase("if"))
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

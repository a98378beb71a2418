/*
 * Builds a tree node for a list element, named after the list and carrying its attributes, and
 * appends every child in document order after renaming it to its local name. A child whose name
 * matches the item tag, ignoring case, goes to the supplied item handler, or to
 * NamedElementHandler when none is given; other children go to a new NamedElementHandler.
 */
package com.quaviza.diagram.handler;

import android.text.TextUtils;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ListHandler extends ElementHandler
{
	private String tagName = "";
	private ElementHandler fallback = null;

	public ListHandler(ParserContext context, String tagName, ElementHandler fallback)
	{
		super(context);
		this.tagName = tagName;
		this.fallback = fallback;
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
		if (!TextUtils.isEmpty(tagName) 
					&& tagName.equalsIgnoreCase(localName))
		{
			// A supplied item handler is one instance reused for each matching child; with none, a
			// fresh NamedElementHandler is made per child.
			child = fallback;
			if (null == child) child = new NamedElementHandler(context);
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
			element.addChild(el);
		}
	}
}

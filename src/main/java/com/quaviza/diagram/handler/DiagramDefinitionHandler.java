/*
 * Document-level parser for diagram definition parts. The constructor maps the numeric diagram
 * type to a handler for the root element: LayoutDefHandler for layouts, ColorsDefHandler for
 * styles and colors. Element starts received here go to that handler, or to NamedElementHandler
 * for any other type. When an element ends, the tree built by that handler becomes the result.
 */
package com.quaviza.diagram.handler;

import android.text.TextUtils;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class DiagramDefinitionHandler extends DocumentParser
{
	/**
	 * Stays empty for any type other than 2, 3 or 4, which sends parsing to NamedElementHandler.
	 */
	private String tagName = "";
	private ElementHandler fallback = null;

	public DiagramDefinitionHandler(ParserContext context, int diagramType)
	{
		super(context);
		// 2: layout definition, 3: style definition, 4: colors definition
		if (2 == diagramType)
		{
			tagName = "layoutDef";
			fallback = new LayoutDefHandler(context);
		}
		else if (3 == diagramType)
		{
			tagName = "styleDef";
			// A style definition has the same catLst and styleLbl form as a colors definition.
			fallback = new ColorsDefHandler(context);
		}
		else if (4 == diagramType)
		{
			tagName = "styleDef";
			fallback = new ColorsDefHandler(context);
		}
	}

	@Override
	public final void onElementStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (!TextUtils.isEmpty(tagName))
		{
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
	public final void onElementEnd(String localName)
	{
		TreeNode el =  child.getElement();
		if (el != null)
		{
			element = el;
		}
	}

	@Override
	public final void onDocumentBegin()
	{

	}
}

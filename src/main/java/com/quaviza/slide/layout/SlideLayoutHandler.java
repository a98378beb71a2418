/*
 * Builds a SlideShapeFinderAlt tree node for one slide layout element as the parse walks it.
 * onElementStart creates the node and copies up to five layout attributes. onChildStart picks a
 * handler for each child element and starts it. onChildEnd then files the child's finished node
 * under the child's local name, so onElementStart must have run before any child ends.
 */
package com.quaviza.slide.layout;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.presentation.handler.common.CommonSlideDataHandler;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class SlideLayoutHandler extends ElementHandler
{

	public SlideLayoutHandler(ParserContext ctx)
	{
		super(ctx);
	}

	/**
	 * Every branch assigns child, so onChildEnd has a handler to read whatever tag arrives;
	 * unmatched tags go to NamedElementHandler.
	 */
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("")){
			child = new CommonSlideDataHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
			child = new com.quaviza.presentation.handler.shape.ShapeTreeHandler(context);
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
		element = new com.quaviza.slide.context.SlideShapeFinderAlt();
		// Each attribute is copied only when present, so a missing attribute leaves no entry on
		// the node rather than a null value.
		String showMasterSp = attributes.getValue("showMasterSp");
		String showMasterPhAnim = attributes.getValue("showMasterPhAnim");
		String type = attributes.getValue("type");
		String preserve = attributes.getValue("preserve");
		String userDrawn = attributes.getValue("userDrawn");
		if (showMasterSp != null){
			element.putAttribute("showMasterSp", showMasterSp);
		}
		if (showMasterPhAnim != null){
			element.putAttribute("showMasterPhAnim", showMasterPhAnim);
		}
		if (type != null){
			element.putAttribute("type", type);
		}
		if (preserve != null){
			element.putAttribute("preserve", preserve);
		}
		if (userDrawn != null){
			element.putAttribute("userDrawn", userDrawn);
		}
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// A child whose handler produced no node (null) is skipped, not attached.
		TreeNode me = child.getElement();
		if (me != null){
			element.putChild(aLocalName, me);
		}
	}
}

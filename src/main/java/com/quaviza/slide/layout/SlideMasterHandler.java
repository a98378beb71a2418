/*
 * Builds a SlideCommonData node for a slide master element. It copies the name and showMasterSp
 * attributes and attaches one node per child element as the parse proceeds. onChildStart gives
 * each child a handler, falling back to NamedElementHandler. onChildEnd reads that handler's
 * finished node, so it relies on the element created in onElementStart.
 */
package com.quaviza.slide.layout;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.presentation.handler.common.CommonSlideDataHandler;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class SlideMasterHandler extends ElementHandler
{

	public SlideMasterHandler(ParserContext ctx)
	{
		super(ctx);
	}

	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		if (localName.equalsIgnoreCase("")){
			child = new SlideMasterHandler(context);
			child.beginElement(uri, localName, name, attributes);
		}else if (localName.equalsIgnoreCase("")){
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
		element = new com.quaviza.slide.context.SlideCommonData();
		// The value held in slideType comes from the name attribute and is stored back under
		// "name"; when the attribute is missing, nothing is added.
		String slideType = attributes.getValue("name");
		if (slideType != null){
			element.putAttribute("name", slideType);
		}
		String showMasterSp = attributes.getValue("showMasterSp");
		if (showMasterSp != null){
			element.putAttribute("showMasterSp", showMasterSp);
		}
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		// Children that yield no node are not attached; the others are placed by testing the
		// node's own name field rather than the tag name.
		TreeNode me = child.getElement();
		if (me != null){
			if (me.name.equalsIgnoreCase("")){
				element.putChild("", me);
			}else{
				element.putChild(aLocalName, me);
			}
		}
	}
}

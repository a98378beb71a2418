/*
 * Builds a Picture for pic, choosing a handler for each child by local name and storing each
 * finished child node under that name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Picture;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Parses a pic element into a Picture: nvPicPr, blipFill, spPr and style, each keyed by its
 * local name.
 */
public final class PictureHandler extends ElementHandler {
	public PictureHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// nvPicPr reuses the shape's non-visual handler, so its node is a NonVisualProps; unknown
		// children fall back to a generic tree instead of being dropped.
		if (localName.equalsIgnoreCase("nvPicPr"))
			child = new NonVisualShapePropertiesHandler(context);
		else if (localName.equalsIgnoreCase("blipFill"))
			child = new BlipFillHandler(context);
		else if (localName.equalsIgnoreCase("spPr"))
			child = new ShapePropertiesHandler(context);
		else if (localName.equalsIgnoreCase("style"))
			child = new StyleHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new Picture();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		// Children whose handler returned no node are left out of the Picture.
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}

/*
 * Builds a Shape node from a shape element and picks a handler for each child by local name.
 * Non-visual properties, shape properties, text body, body properties, style, text transform and
 * text shape each have their own handler, and anything else is parsed generically. Child nodes
 * come back in onChildEnd and are stored under their local names. Character data directly inside
 * the shape is ignored.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Shape;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

public final class ShapeHandler extends ElementHandler {
	public ShapeHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("nvSpPr"))
			child = new NonVisualShapePropertiesHandler(context);
		else if (localName.equalsIgnoreCase("cNvPr"))
			child = new NamedElementHandler(context);
		else if (localName.equalsIgnoreCase("spPr"))
			child = new ShapePropertiesHandler(context);
		else if (localName.equalsIgnoreCase("txBody"))
			child = new TextBodyHandler(context);
		else if (localName.equalsIgnoreCase("txbx"))
			// No handler of its own: the text box content reaches this handler as its children.
			return;
		else if (localName.equalsIgnoreCase("bodyPr"))
			child = new BodyPropertiesHandler(context);
		else if (localName.equalsIgnoreCase("style"))
			child = new StyleHandler(context);
		else if (localName.equalsIgnoreCase("txXfrm"))
			child = new TransformHandler(context);
		else if (localName.equalsIgnoreCase("txSp"))
			child = new TextShapeHandler(context);  
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		// useBgFill sets the Shape's selected flag: exactly 1 (compared ignoring case) gives true,
		// and any other value gives false. An absent attribute leaves the flag at its default.
		element = new Shape();
		String useBgFill = atts.getValue("useBgFill");
		if (useBgFill != null) {
			((Shape) element).selected = useBgFill
					.equalsIgnoreCase("1");
		}
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}

	@Override
	public void onCharacters(char c[], int start, int length) {
		
	}
}

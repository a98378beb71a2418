/*
 * Builds the node for a blip fill element: a TypedShapeNode whose children come from nested
 * handlers chosen by the element's local name. The blip element goes to BlipElementHandler,
 * stretch goes to FillRectHandler, and srcRect, tile and any other element go to
 * NamedElementHandler. When a child ends, its node, if it has one, is filed under a key on the
 * fill node. Character data inside the fill is ignored.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.TypedShapeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.j.fill.FillRectHandler;
import com.quaviza.parser.drawing.BlipElementHandler;

import org.xml.sax.Attributes;

public final class BlipFillHandler extends ElementHandler {
	public BlipFillHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// Names are matched case-insensitively. srcRect and tile get the same generic handler as
		// the fallback branch.
		if (localName.equalsIgnoreCase("blip"))
			child = new BlipElementHandler(context);
		else if (localName.equalsIgnoreCase("srcRect"))
			child = new NamedElementHandler(context);
		else if (localName.equalsIgnoreCase("stretch"))
			child = new FillRectHandler(context);
		else if (localName.equalsIgnoreCase("tile"))
			child = new NamedElementHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
		return;
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TypedShapeNode();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null) {
			// The blip is stored under the fixed key "blip" so it can be found by name. Other
			// children are keyed by local name.
			if (d.name.equalsIgnoreCase("blip"))
				element.putChild("blip", d);
			else
				element.putChild(localName, d);
		}
	}

	@Override
	public void onCharacters(char c[], int start, int length) {
	}
}

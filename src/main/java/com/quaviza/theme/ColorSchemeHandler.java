/*
 * Turns a color scheme element into a ColorScheme node while the parse runs. onChildStart gives
 * each of the fourteen listed slot names a new ColorHandler, matched ignoring case: dk1, lt1, dk2,
 * lt2, accent1 to accent6, hlink, folHlink, tx1 and bg1. Everything else goes to a
 * NamedElementHandler. onChildEnd records each finished node twice, once in document order and
 * once by its local name.
 */
package com.quaviza.theme;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ColorHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.ColorScheme;

import org.xml.sax.Attributes;

/**
 * Builds a ColorScheme node from a clrScheme element. Each named color slot is parsed by its own
 * ColorHandler.
 */
public final class ColorSchemeHandler extends ElementHandler {

	public ColorSchemeHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new ColorScheme();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// Every slot branch does the same work, and only the name differs. A slot added later
		// needs its own branch here, or it falls through to the generic handler, whose node is
		// still recorded under its name.
		if (localName.equalsIgnoreCase("dk1")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("lt1")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("dk2")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("lt2")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("accent1")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("accent2")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("accent3")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("accent4")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("accent5")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("accent6")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("hlink")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("folHlink")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("tx1")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("bg1")) {
			child = new ColorHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	/**
	 * Character data is ignored, since colors come from child elements.
	 */
	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// Each slot goes into the ordered child list and is also stored under its local
			// name, which is the slot name.
			element.addChild(childNode);
			// Example: a clrScheme with dk1 then lt1 gives the ordered children dk1, lt1 and also
			// name entries for dk1 and lt1. A reader can then walk the slots in file order or
			// fetch one by name.
			element.putChild(localName, childNode);
		}
	}

}

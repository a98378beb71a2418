/*
 * Builds a SolidFill node for solidFill, picking a colour handler for each child by local name in
 * onChildStart and storing its finished node under that name in onChildEnd; the inherited child
 * field carries the handler between those two calls.
 */
package com.quaviza.parser.fill;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.fill.SolidFill;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses solidFill into a SolidFill whose colour child is kept under the colour's element name.
 */
public final class SolidFillHandler extends ElementHandler {

	public SolidFillHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new SolidFill();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// Each colour form gets its own handler; for schemeClr the node is a ThemeSizeSpec.
		if (localName.equalsIgnoreCase("scrgbClr")) {
			child = new ScrgbColorHandler(context);
		} else if (localName.equalsIgnoreCase("srgbClr")) {
			child = new SrgbColorHandler(context);
		} else if (localName.equalsIgnoreCase("hslClr")) {
			child = new HslColorHandler(context);
		} else if (localName.equalsIgnoreCase("sysClr")) {
			child = new SysColorHandler(context);
		} else if (localName.equalsIgnoreCase("schemeClr")) {
			child = new SchemeColorHandler(context);
		} else if (localName.equalsIgnoreCase("prstClr")) {
			child = new PresetColorHandler(context);
		} else {
			// Any other child is still kept, as a generic tree under its name.
			child = new NamedElementHandler(context);
		}
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		// The first argument is the element's local name.
		TreeNode childNode = child.getElement();
		// A child whose handler produced no node is skipped.
		if (childNode != null) {
			element.putChild(localName, childNode);
		}
	}
}

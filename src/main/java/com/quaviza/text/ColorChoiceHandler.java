/*
 * Builds a BulletColor node from one element by handing its color child to a matching color
 * handler. onChildStart picks the handler by local name, ignoring case, and onChildEnd stores the
 * finished node under that local name. Six color forms are recognised, and any other child goes to
 * a NamedElementHandler.
 */
package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.fill.HslColorHandler;
import com.quaviza.parser.fill.PresetColorHandler;
import com.quaviza.parser.fill.SchemeColorHandler;
import com.quaviza.parser.fill.ScrgbColorHandler;
import com.quaviza.parser.fill.SrgbColorHandler;
import com.quaviza.parser.fill.SysColorHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.BulletColor;

import org.xml.sax.Attributes;

public final class ColorChoiceHandler extends ElementHandler {

	public ColorChoiceHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new BulletColor();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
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
			child = new NamedElementHandler(context);
		}
		// A single beginElement call after the branch serves every case, because the branches
		// differ only in which handler class they pick. Any new branch must set child before this
		// line.
		child.beginElement(uri, localName, qName, attributes);		
	}

	/**
	 * Character data is ignored, since the color comes from child elements only.
	 */
	@Override
	public final void onCharacters(char[] ch, int start, int length) {
		
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// Keyed by local name. A null node is skipped.
			element.putChild(localName, childNode);
		}
	}

}

/*
 * Builds a SpacingSpec node for one spacing element. spcPct and spcPts are recorded through
 * addChild with their attributes. Any other child goes to a NamedElementHandler, and its finished
 * node is stored under its local name.
 */
package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.SpacingSpec;

import org.xml.sax.Attributes;

public final class SpacingHandler extends ElementHandler {

	public SpacingHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new SpacingSpec();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("spcPct")) {
			this.addChild(localName, attributes);			
		} else if (localName.equalsIgnoreCase("spcPts")) {
			this.addChild(localName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {
		
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		// child is checked for null before use, so an end reached while no child handler is set
		// does nothing instead of failing.
		if (child != null) {			
			TreeNode childNode = child.getElement();
			if (childNode != null) {
				element.putChild(localName, childNode);
			}
		}
	}

}

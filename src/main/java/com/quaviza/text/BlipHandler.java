package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.drawing.BlipElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.BulletBlip;

import org.xml.sax.Attributes;

/**
 * Builds a BulletBlip from buBlip. The image itself is parsed by BlipElementHandler.
 */
public final class BlipHandler extends ElementHandler {

	public BlipHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new BulletBlip();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("blip")) {
			child = new BlipElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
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
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// The image node is stored under the fixed key "blip" so it can be looked up by name.
			// Other nodes go under their local name. A child node with a null name would throw
			// here.
			if (childNode.name.equalsIgnoreCase("blip")) {
				element.putChild("blip", childNode);				
			} else {
				element.putChild(localName, childNode);				
			}
		}
	}

}

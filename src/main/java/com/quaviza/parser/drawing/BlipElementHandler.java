package com.quaviza.parser.drawing;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses blip, the picture of a picture fill or bullet. Its attributes (embed, link) are kept, with
 * the copied-out file of embed as embedPath, and
 * its effects (alphaModFix, duotone, grayscl...) are appended in document order, since they apply
 * one after another, and also kept under their names.
 */
public final class BlipElementHandler extends ElementHandler {

	public BlipElementHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new TreeNode();
		// The picture is copied out while its part is parsed, against that part's relationships.
		element.putAttribute("embedPath", context.resolveImage(attributes.getValue("r:embed")));
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		child = new NamedElementHandler(context);
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		// The first argument is the element's local name.
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			element.addChild(childNode);
			element.putChild(localName, childNode);
		}
	}
}

package com.quaviza.parser.fill;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Shared parsing of the colour elements (srgbClr, scrgbClr, hslClr, sysClr, schemeClr, prstClr).
 * The node keeps the element name and its attributes (val, lastClr...). Each modifier child
 * (lumMod, tint, alpha...) becomes a node with its attributes, appended in document order and also
 * kept under its name.
 */
public abstract class ColorValueHandler extends ElementHandler {

	public ColorValueHandler(ParserContext context) {
		super(context);
	}

	/**
	 * The node type of this colour form.
	 */
	protected TreeNode createNode() {
		return new TreeNode();
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = createNode();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// Modifiers are empty elements, so no child handler is started.
		TreeNode modifier = ParserContext.createNode(attributes);
		modifier.name = localName;
		element.addChild(modifier);
		element.putChild(localName, modifier);
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}
}

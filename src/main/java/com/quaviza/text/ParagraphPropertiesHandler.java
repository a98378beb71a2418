/*
 * Builds a ParagraphProperties node from one element and its children. onChildStart routes each
 * child by local name: defRPr goes to RunPropertiesHandler, the three spacing elements to
 * SpacingHandler, and buBlip and buClr to the bullet handlers. buNone, buChar, buAutoNum and
 * buFont go to addChild. onChildEnd stores each finished node under the child's local name.
 */
package com.quaviza.text;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.RunPropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.ParagraphProperties;

import org.xml.sax.Attributes;

public class ParagraphPropertiesHandler extends ElementHandler {

	public ParagraphPropertiesHandler(ParserContext context) {
		super(context);
	}

	// Creates the node that this handler fills in.
	public void createNode() {
		element = new ParagraphProperties();
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		// Node creation goes through createNode, which is not final, so a subclass can supply
		// another node type even though onElementStart itself cannot be overridden.
		createNode();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("defRPr")) {
			child = new RunPropertiesHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("spcBef")) {
			// spcBef, lnSpc and spcAft share SpacingHandler, and the local-name key used in
			// onChildEnd keeps the three apart.
			child = new SpacingHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("lnSpc")) {
			child = new SpacingHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("spcAft")) {
			child = new SpacingHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("buNone")) {
			// These bullet elements are taken from their attributes through addChild, and no child
			// handler is made.
			this.addChild(localName, attributes);			
		} else if (localName.equalsIgnoreCase("buChar")) {
			this.addChild(localName, attributes);			
		} else if (localName.equalsIgnoreCase("buAutoNum")) {
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("buBlip")) {
			child = new BlipHandler(context);
			child.beginElement(uri, localName, qName, attributes);			
		} else if (localName.equalsIgnoreCase("buClr")) {
			child = new ColorChoiceHandler(context);
			child.beginElement(uri, localName, qName, attributes);			
		} else if (localName.equalsIgnoreCase("buFont")) {
			this.addChild(localName, attributes);						
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	/**
	 * Character data is ignored.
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

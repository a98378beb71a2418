/*
 * Element start creates the Background2 and copies its name attribute. Each child start picks a
 * handler by local name, and each child end adds the child's non-null result under that local
 * name. Text content is ignored.
 */
package com.quaviza.presentation.handler.common;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.presentation.handler.shape.ShapeTreeHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Background2;

import org.xml.sax.Attributes;

/**
 * Builds a Background2 for cSld. The background, shape tree and controls each get their own
 * handler.
 */
public final class CommonSlideDataHandler extends ElementHandler {

	public CommonSlideDataHandler(ParserContext aContext) {
		super(aContext);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node = child.getElement();
		// Children are keyed by their local name.
		if (node != null)
			element.putChild(localName, node);
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildStart(String namespace, String localName,
			String qName, Attributes attrs) {
		// bg goes to BackgroundHandler, spTree to ShapeTreeHandler and controls to
		// AlternateContentHandler; names are compared ignoring case.
		if (localName.equalsIgnoreCase("bg")) {
			child = new BackgroundHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("spTree")) {
			child = new ShapeTreeHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("controls")) {
			child = new AlternateContentHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			// Unrecognized children are still parsed generically, and their results are stored
			// under their own local names like the rest.
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}

	}

	/**
	 * @see com.quaviza.docx.parser.ElementHandler#onElementStart(java.lang.String,
	 *      org.xml.sax.Attributes)
	 */
	@Override
	public final void onElementStart(String localName, Attributes attrs) {
		Background2 node = new Background2();
		element = node;
		// name is kept only when the attribute is present.
		String v = attrs.getValue("name");
		if (v != null) {
			node.putAttribute("name", v);
		}
	}

}

/*
 * Builds a Background node for a bg element. A bgPr child is parsed by FillHandler, a bgRef child
 * by ColorHandler, and anything else by a NamedElementHandler. When a child ends, its result is
 * kept under "bgPr" or "bgRef" only if the result's name matches, so other children are parsed but
 * dropped.
 */
package com.quaviza.presentation.handler.common;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Background;

import org.xml.sax.Attributes;

public final class BackgroundHandler extends ElementHandler {

	public BackgroundHandler(ParserContext aContext) {
		super(aContext);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node = child.getElement();
		if (node != null) {
			// The key comes from the result's name, not from the element's local name.
			if (node.name.equalsIgnoreCase("bgPr"))
				element.putChild("bgPr", node);
			else if (node.name.equalsIgnoreCase("bgRef"))
				element.putChild("bgRef", node);
		}
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildStart(String namespace, String localName,
			String qName, Attributes attrs) {
		if (localName.equalsIgnoreCase("bgPr")) {
			child = new FillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("bgRef")) {
			child = new ColorHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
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
		Background node = new Background();
		element = node;
		// bwMode is copied only when present, so a missing attribute leaves no entry.
		String v = attrs.getValue("bwMode");
		if (v != null) {
			node.putAttribute("bwMode", v);
		}
	}

}

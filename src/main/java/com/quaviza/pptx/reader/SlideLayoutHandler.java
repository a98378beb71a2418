/*
 * Each top-level element gets a fresh child handler in onElementStart, and onElementEnd copies
 * that child's result into element when it is not null. With several top-level elements the last
 * non-null result wins, and a null result leaves the earlier one in place.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Root handler for a slide layout part. sldLayout goes to slide.layout.SlideLayoutHandler, and
 * anything else goes to NamedElementHandler.
 */
public final class SlideLayoutHandler extends DocumentParser {

	public SlideLayoutHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onDocumentBegin() {
	}

	@Override
	public final void onElementEnd(String elementName) {
		TreeNode node = child.getElement();
		if (node != null) {
			element = node;
		}
	}

	@Override
	public final void onElementStart(String namespace, String localName,
			String qName, Attributes attrs) {
		if (localName.equalsIgnoreCase("sldLayout")) {
			// Fully qualified because this class has the same simple name.
			child = new com.quaviza.slide.layout.SlideLayoutHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}

	}

}

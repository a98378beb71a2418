/*
 * Each top-level element gets a new child handler when it starts, and when it ends that child's
 * non-null result becomes this parser's element. A null result keeps whatever was stored before,
 * so the last non-null result is kept.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Root handler for a slide master part. sldMaster goes to slide.layout.SlideMasterHandler, and any
 * other element goes to NamedElementHandler.
 */
public final class SlideMasterHandler extends DocumentParser {

	public SlideMasterHandler(ParserContext context) {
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
		if (localName.equalsIgnoreCase("sldMaster")) {
			// Written with its full package name, as it shares the simple name of this class.
			child = new com.quaviza.slide.layout.SlideMasterHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}

	}

}

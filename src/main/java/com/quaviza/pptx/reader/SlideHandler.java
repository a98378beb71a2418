/*
 * Root handler for a slide part: an sld element is parsed by a SlideContentHandler and any other
 * top-level element by a NamedElementHandler. At each element end the child's non-null result
 * replaces this parser's element, so the last one built is the slide's result.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.pptx.reader.slide.SlideContentHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class SlideHandler extends DocumentParser {

	public SlideHandler(ParserContext context) {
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
		if (localName.equalsIgnoreCase("sld")) {
			child = new SlideContentHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}

	}

}

/*
 * Root handler for the presentation part: a presentation element goes to a PresentationHandler and
 * any other top-level element goes to a NamedElementHandler. Each element start picks the current
 * child, and each element end takes that child's result as this parser's element. The last
 * non-null result is what the parser ends with.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.pptx.reader.presentation.PresentationHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class PresentationRootHandler extends DocumentParser {
	
	/**
	 * Created once and reused if more than one presentation element appears.
	 */
	private PresentationHandler docparse = null;

	public PresentationRootHandler(ParserContext aContext) {
		super(aContext);
	}

	/**
	 * @see com.quaviza.docx.parser.DocumentParser#onDocumentBegin()
	 */
	@Override
	public final void onDocumentBegin() {

	}

	/**
	 * @see com.quaviza.docx.parser.DocumentParser#onElementEnd(java.lang.String)
	 */
	@Override
	public final void onElementEnd(String elementName) {
		TreeNode node = child.getElement();
		if (node != null) {
			element = node;
		}
	}

	/**
	 * @see com.quaviza.docx.parser.DocumentParser#onElementStart(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public final void onElementStart(String namespace, String localName,
			String qName, Attributes attrs) {

		if (localName.equalsIgnoreCase("presentation")) {
			if (docparse == null) {
				docparse = new PresentationHandler(context);
			}
			child = docparse;
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}

	}

}

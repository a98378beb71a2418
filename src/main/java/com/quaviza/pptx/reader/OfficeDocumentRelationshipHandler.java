/*
 * Reads a relationships part and keeps only the Target of the officeDocument relationship, as a
 * PartPath, so the caller learns where the main document part lives; every other relationship is
 * ignored.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.pptx.part.PartPath;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

public final class OfficeDocumentRelationshipHandler extends DocumentParser {

	public OfficeDocumentRelationshipHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onDocumentBegin() {
		element = new PartPath();
	}

	@Override
	public final void onElementStart(String namespace, String localName,
			String qName, Attributes attrs) {
		if (localName.equalsIgnoreCase("Relationship")) {
			String type = attrs.getValue("Type");
			if (type.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument")) {
				element.value = attrs.getValue("Target");
				// A leading slash is dropped, so "/ppt/presentation.xml" is stored as
				// "ppt/presentation.xml". A later matching Relationship overwrites an earlier one.
				if (element.value != null && element.value.charAt(0) == '/') {
					element.value = element.value.substring(1);
				}
			}
		}
	}

	@Override
	public final void onElementEnd(String elementName) {

	}

}

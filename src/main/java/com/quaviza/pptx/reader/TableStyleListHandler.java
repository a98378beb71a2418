/*
 * Root handler for a table styles part: only a tblStyleLst element gets a child, a
 * TableStyleIdHandler, and when an element ends that child's non-null result becomes this parser's
 * element. Other top-level elements start no new child.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.table.style.TableStyleIdHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class TableStyleListHandler extends DocumentParser {
	public TableStyleListHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String namespace, String localName,
			String qName, Attributes attrs) {
		if (localName.equalsIgnoreCase("tblStyleLst")) {
			child = new TableStyleIdHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}
	}

	@Override
	public final void onElementEnd(String elementName) {
		TreeNode node = child.getElement();
		if (node != null) {
			element = node;
		}
	}
}

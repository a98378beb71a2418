/*
 * Builds a TextBody node from a text body element. Paragraphs go to ParagraphHandler, lstStyle to
 * ListStyleHandler, bodyPr to BodyPropertiesHandler and anything else to NamedElementHandler.
 * Character data between children is dropped.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.TextBody;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.text.ListStyleHandler;

import org.xml.sax.Attributes;

public final class TextBodyHandler extends ElementHandler {

	public TextBodyHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("p")) {
			child = new ParagraphHandler(context);
		} else if (localName.equalsIgnoreCase("lstStyle")) {
			child = new ListStyleHandler(context);
		} else if (localName.equalsIgnoreCase("bodyPr")) {
			child = new BodyPropertiesHandler(context);
		} else {
			child = new NamedElementHandler(context);
		}
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TextBody();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null) {
			// The key comes from the returned node's own name, not from the element's local name.
			// lstStyle and bodyPr nodes get fixed keys, and every other node is appended, so
			// paragraphs keep their document order.
			if (d.name.equalsIgnoreCase("lstStyle")) {
				element.putChild("lstStyle", d);
			} else if (d.name.equalsIgnoreCase("bodyPr")) {
				element.putChild("bodyPr", d);
			} else {
				element.addChild(d);
			}
		}
	}

	@Override
	public void onCharacters(char c[], int start, int length) {
	}
}

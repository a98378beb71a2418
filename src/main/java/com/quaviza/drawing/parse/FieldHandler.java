package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.ParagraphProperties;
import com.quaviza.shape.TextRun2;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.text.ParagraphPropertiesHandler;

import org.xml.sax.Attributes;

/**
 * Builds a TextRun2 for a fld element: id and type as attributes, rPr and pPr under their names,
 * and the t text as a child, which TextRun2.getText joins when the type is not a date.
 */
public final class FieldHandler extends ElementHandler {
	public FieldHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("rPr"))
			child = new RunPropertiesHandler(context);
		else if (localName.equalsIgnoreCase("pPr"))
			child = new ParagraphPropertiesHandler(context) {
				@Override
				public void createNode() {
					element = new ParagraphProperties();
				}
			};
		else if (localName.equalsIgnoreCase("t"))
			child = new TextHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TextRun2();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d == null)
			return;
		if (localName.equalsIgnoreCase("t"))
			element.addChild(d);
		else
			element.putChild(localName, d);
	}
}

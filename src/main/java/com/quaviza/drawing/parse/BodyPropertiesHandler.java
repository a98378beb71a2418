package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.BodyAutofit;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Parses bodyPr into a BodyAutofit: insets, anchoring, wrap and rotation as attributes, the
 * autofit choice (noAutofit, spAutoFit, normAutofit) and the rest as children keyed by name.
 */
public final class BodyPropertiesHandler extends ElementHandler {
	public BodyPropertiesHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new BodyAutofit();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}

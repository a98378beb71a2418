package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;

import org.xml.sax.Attributes;

/**
 * Parses effectLst into a plain TreeNode. Shadows and glow keep their colour through
 * ShadowHandler; the other effects are kept as generic trees. Children are keyed by local name.
 */
public final class EffectListHandler extends ElementHandler {
	public EffectListHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		if (localName.equalsIgnoreCase("outerShdw") || localName.equalsIgnoreCase("innerShdw")
				|| localName.equalsIgnoreCase("prstShdw") || localName.equalsIgnoreCase("glow"))
			child = new ShadowHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TreeNode();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}

/*
 * Builds a PresetGeometry for prstGeom; onChildStart chooses the child handler and onChildEnd
 * files its node under the child's local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.PresetGeometry;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.j.geometry.AvListHandler;

import org.xml.sax.Attributes;

/**
 * Parses prstGeom into a PresetGeometry: the prst name as an attribute and the adjust values of
 * avLst as an AvList.
 */
public final class PresetGeometryHandler extends ElementHandler {
	public PresetGeometryHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// Only avLst gets AvListHandler; anything else becomes a generic tree so it is still kept.
		if (localName.equalsIgnoreCase("avLst"))
			child = new AvListHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new PresetGeometry();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		// A null node from the child handler means nothing is stored.
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}

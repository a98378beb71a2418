/*
 * Builds a FillStyleList node holding a sequence of fills. onChildStart picks a handler for each
 * fill kind by local name, ignoring case. noFill, solidFill, gradFill, blipFill, pattFill and
 * grpFill each have their own handler, and other children get a NamedElementHandler. onChildEnd
 * appends each finished node in document order, with no name key.
 */
package com.quaviza.theme;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.BlipFillHandler;
import com.quaviza.j.fill.GradientFillHandler;
import com.quaviza.parser.fill.GroupFillHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.j.fill.PatternFillHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.FillStyleList;

import org.xml.sax.Attributes;

public final class FillStyleListHandler extends ElementHandler {

	public FillStyleListHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new FillStyleList();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		// The same routing also serves bgFillStyleLst, because FormatSchemeHandler uses this class
		// for both fill lists.
		if (localName.equalsIgnoreCase("noFill")) {
			child = new NoFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("solidFill")) {
			child = new SolidFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("gradFill")) {
			child = new GradientFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("blipFill")) {
			child = new BlipFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("pattFill")) {
			child = new PatternFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("grpFill")) {
			child = new GroupFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// Nodes are kept by position only. With solidFill then gradFill as children, entry 0
			// is the solid fill and entry 1 the gradient. Unknown children also take up a
			// position.
			element.addChild(childNode);
		}
	}

}

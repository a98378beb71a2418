/*
 * Builds a LineStyle node from one element during a SAX parse. onElementStart creates the node,
 * onChildStart picks a handler for each child by its local name, matched ignoring case, and starts
 * it, and onChildEnd stores that handler's finished node on the LineStyle under the child's local
 * name. The four fill kinds go to their own fill handlers, and unknown children go to a generic
 * NamedElementHandler.
 */
package com.quaviza.line;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.j.fill.GradientFillHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.j.fill.PatternFillHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.LineStyle;

import org.xml.sax.Attributes;

public final class LineHandler extends ElementHandler {

	public LineHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new LineStyle();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("noFill")) {
			child = new NoFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("solidFill")) {
			child = new SolidFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("gradFill")) {
			child = new GradientFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("pattFill")) {
			child = new PatternFillHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("round")) {
			// The round, bevel, miter, headEnd, tailEnd and prstDash elements are passed to
			// addChild with only their name and attributes; these branches create no child
			// handler.
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("bevel")) {
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("miter")) {
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("headEnd")) {
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("tailEnd")) {
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("prstDash")) {
			this.addChild(localName, attributes);
		} else {
			// Any other name is still kept through a generic handler instead of being dropped.
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	/**
	 * Text between child elements is ignored, so the node is built from elements and attributes
	 * alone.
	 */
	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			// Keyed by local name. A null node is skipped.
			element.putChild(localName, childNode);
		}
	}

}

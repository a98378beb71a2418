/*
 * Builds a BackgroundFill for a bgPr element and parses the fill inside it. Each of the six fill
 * kinds has its own handler, chosen by local name ignoring case, and anything else goes to a
 * NamedElementHandler. When a child ends, its non-null result is added under its local name.
 * Character data is ignored.
 */
package com.quaviza.presentation.handler.common;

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
import com.quaviza.shape.BackgroundFill;

import org.xml.sax.Attributes;

public final class FillHandler extends ElementHandler {

	public FillHandler(ParserContext aContext) {
		super(aContext);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node = child.getElement();
		// Children are keyed by their local name, so fills with the same element name share one
		// key.
		if (node != null)
			element.putChild(localName, node);
	}

	/**
	 * Text between child elements is dropped; only child results are kept.
	 */
	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildStart(String namespace, String localName,
			String qName, Attributes attrs) {
		// Checks run in order and stop at the first match. For example, a "solidFill" child gets a
		// SolidFillHandler and its result is stored under "solidFill".
		if (localName.equalsIgnoreCase("noFill")) {
			child = new NoFillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("solidFill")) {
			child = new SolidFillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("gradFill")) {
			child = new GradientFillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("blipFill")) {
			child = new BlipFillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("pattFill")) {
			child = new PatternFillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("grpFill")) {
			child = new GroupFillHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}

	}

	/**
	 * @see com.quaviza.docx.parser.ElementHandler#onElementStart(java.lang.String,
	 *      org.xml.sax.Attributes)
	 */
	@Override
	public final void onElementStart(String localName, Attributes attrs) {
		// The node carries no attributes; its content comes only from the children added in
		// onChildEnd.
		BackgroundFill node = new BackgroundFill();
		element = node;
	}

}

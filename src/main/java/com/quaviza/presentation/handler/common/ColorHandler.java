/*
 * Builds a BackgroundStyleRef for a reference element such as bgRef, keeping its idx attribute and
 * parsing its color child. Each of the six known color elements goes to its own handler, and any
 * other child goes to a NamedElementHandler. When a child ends, its non-null result is added under
 * the child's local name.
 */
package com.quaviza.presentation.handler.common;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.fill.HslColorHandler;
import com.quaviza.parser.fill.PresetColorHandler;
import com.quaviza.parser.fill.SchemeColorHandler;
import com.quaviza.parser.fill.ScrgbColorHandler;
import com.quaviza.parser.fill.SrgbColorHandler;
import com.quaviza.parser.fill.SysColorHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.BackgroundStyleRef;

import org.xml.sax.Attributes;

public final class ColorHandler extends ElementHandler {

	public ColorHandler(ParserContext aContext) {
		super(aContext);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node = child.getElement();
		// Children are keyed by their local name, so color elements with the same name share
		// a key.
		if (node != null)
			element.putChild(localName, node);
	}

	@Override
	public final void onChildStart(String namespace, String localName,
			String qName, Attributes attrs) {
		// Matching ignores case and checks the names in order. The first hit wins, and an unknown
		// name, such as a misspelled color, is still parsed generically.
		if (localName.equalsIgnoreCase("scrgbClr")) {
			child = new ScrgbColorHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("srgbClr")) {
			child = new SrgbColorHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("hslClr")) {
			child = new HslColorHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("sysClr")) {
			child = new SysColorHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("schemeClr")) {
			child = new SchemeColorHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else if (localName.equalsIgnoreCase("prstClr")) {
			child = new PresetColorHandler(context);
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
		// The node is made when the element starts, so children added later have a container.
		BackgroundStyleRef node = new BackgroundStyleRef();
		element = node;
		// idx is stored as text, and only when present.
		String v = attrs.getValue("idx");
		if (v != null)
			node.putAttribute("idx", v);
	}

}

/*
 * Builds a BubbleElement node for a manual-layout element. The val attribute of each known child
 * (layoutTarget, the four mode children, and x, y, w, h) is copied into an attribute named after
 * that child. Only unrecognized children get a NamedElementHandler, whose node is stored under the
 * child's local name when it ends. Values stay as the raw strings from the document; nothing here
 * parses them as numbers. onElementStart must run first, because it creates the node.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.BubbleElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ManualLayoutHandler extends ElementHandler {
	public ManualLayoutHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new BubbleElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		// The layoutTarget child stores its val under "layoutTarget".
		if (localName.equalsIgnoreCase("layoutTarget")) {
			// uri is reused to hold the val string. For example, x with val="0.25" stores
			// attribute x as the string "0.25", and a child without val adds nothing.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("layoutTarget", uri);
			}

		} else if (localName.equalsIgnoreCase("xMode")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("xMode", uri);
			}

		} else if (localName.equalsIgnoreCase("yMode")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("yMode", uri);
			}

		} else if (localName.equalsIgnoreCase("wMode")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("wMode", uri);
			}

		} else if (localName.equalsIgnoreCase("hMode")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("hMode", uri);
			}

		} else if (localName.equalsIgnoreCase("x")) {
			// The single-letter names are matched ignoring case, so both "x" and "X" set attribute
			// x.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("x", uri);
			}

		} else if (localName.equalsIgnoreCase("y")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("y", uri);
			}

		} else if (localName.equalsIgnoreCase("w")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("w", uri);
			}

		} else if (localName.equalsIgnoreCase("h")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("h", uri);
			}

		} else {
			// Any child not listed above is handed to the generic handler, with the original
			// namespace still in uri.
			this.child = new NamedElementHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		// A null result from the child handler adds nothing.
		if ((node = this.child.getElement()) != null) {
			this.element.putChild(localName, node);
		}

	}
}

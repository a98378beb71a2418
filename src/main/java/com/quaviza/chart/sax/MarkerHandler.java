/*
 * Builds a RadarElement node for a marker element. symbol and size copy their val attribute into
 * the node's attributes, spPr is parsed by ShapePropertiesHandler, and other children by
 * NamedElementHandler. Delegated results are stored under the child's local name when the child
 * ends. onElementStart must run first, since it creates the node.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.RadarElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class MarkerHandler extends ElementHandler {
	public MarkerHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new RadarElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("symbol")) {
			// uri holds the val attribute from here on. For example, symbol val="circle" gives
			// symbol=circle, and size val="7" is kept as the string "7".
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("symbol", uri);
			}

		} else if (localName.equalsIgnoreCase("size")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("size", uri);
			}

		} else if (localName.equalsIgnoreCase("spPr")) {
			this.child = new ShapePropertiesHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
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

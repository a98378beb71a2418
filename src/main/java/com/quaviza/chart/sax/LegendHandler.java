/*
 * Builds a ScatterElement node for a legend element. legendPos and overlay copy their val
 * attribute into the node's attributes. layout, spPr and txPr children are parsed by
 * LayoutHandler, ShapePropertiesHandler and TextPropsParser, and other names by
 * NamedElementHandler. Each delegated result is stored under the child's local name when that
 * child ends. onElementStart must run first, since it creates the node.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.ScatterElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class LegendHandler extends ElementHandler {
	public LegendHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new ScatterElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("legendPos")) {
			// uri is overwritten with the val attribute here. For example, legendPos with val="r"
			// yields attribute legendPos=r, and no val means no attribute.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("legendPos", uri);
			}

		} else if (localName.equalsIgnoreCase("overlay")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("overlay", uri);
			}

		} else if (localName.equalsIgnoreCase("layout")) {
			this.child = new LayoutHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("spPr")) {
			this.child = new ShapePropertiesHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
			// The return after starting TextPropsParser keeps the generic handler below from
			// replacing it as the current child.
			if (localName.equalsIgnoreCase("txPr")) {
				this.child = new TextPropsParser(this.context);
				this.child.beginElement(uri, localName, qName,
						attributes);
				return;
			}

			this.child = new NamedElementHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		// A child that yields no node leaves the legend unchanged.
		if ((node = this.child.getElement()) != null) {
			this.element.putChild(localName, node);
		}

	}
}

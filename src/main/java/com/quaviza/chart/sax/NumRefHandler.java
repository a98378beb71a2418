/*
 * Builds a StockElement node for a numeric reference. The f child's text is read by
 * ValueTextHandler, numCache by NumCacheHandler, and anything else by NamedElementHandler. When a
 * child ends, its node is stored under a fixed key for numCache and f, or under the local name
 * otherwise. onElementStart must run first.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.StockElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class NumRefHandler extends ElementHandler {
	public NumRefHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new StockElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("numCache")) {
			this.child = new NumCacheHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("f")) {
			this.child = new ValueTextHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
			this.child = new NamedElementHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		if ((node = this.child.getElement()) != null) {
			// The fixed keys mean case variants such as "F" or "NumCache" are still stored as "f"
			// and "numCache".
			if (localName.equalsIgnoreCase("numCache")) {
				this.element.putChild("numCache", node);
			} else if (localName.equalsIgnoreCase("f")) {
				this.element.putChild("f", node);
			} else {
				this.element.putChild(localName, node);
			}
		}

	}
}

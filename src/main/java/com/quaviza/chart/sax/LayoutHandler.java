/*
 * Builds an AreaElement node for a layout element. A manualLayout child is parsed by
 * ManualLayoutHandler and every other child by NamedElementHandler. Text is ignored, and
 * onElementStart must run before any child event, since it creates the node.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.AreaElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class LayoutHandler extends ElementHandler {
	public LayoutHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new AreaElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		// Matching ignores case, so "ManualLayout" is also routed to ManualLayoutHandler.
		if (localName.equalsIgnoreCase("manualLayout")) {
			this.child = new ManualLayoutHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
			this.child = new NamedElementHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		// When the child handler produces a node, it is stored under the child's local name; a
		// null result adds nothing.
		if ((node = this.child.getElement()) != null) {
			this.element.putChild(localName, node);
		}

	}
}

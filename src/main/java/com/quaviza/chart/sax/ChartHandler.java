/*
 * Builds a SurfaceElement node from a chart element as SAX events arrive. Each child element is
 * handed to its own handler, and the child's result is attached when that child ends.
 * onElementStart must run first, because it creates the node that onChildEnd writes into. Each
 * onChildStart replaces the current child handler, and onChildEnd reads the finished node back
 * from it. Text content is ignored.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.SurfaceElement;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ChartHandler extends ElementHandler {
	public ChartHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new SurfaceElement();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		// Names are matched without regard to case, so "PlotArea" also goes to PlotAreaHandler.
		// Any name not matched here gets a NamedElementHandler.
		if (localName.equalsIgnoreCase("plotArea")) {
			this.child = new PlotAreaHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("title")) {
			this.child = new TitleParser(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("legend")) {
			this.child = new LegendHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else {
			this.child = new NamedElementHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		// If the child handler yields no node, this element is left unchanged; otherwise the node
		// is stored under the child's local name.
		if ((node = this.child.getElement()) != null) {
			this.element.putChild(localName, node);
		}

	}
}

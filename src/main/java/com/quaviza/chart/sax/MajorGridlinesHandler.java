/*
 * Builds a plain TreeNode named "majorGridlines" for a major-gridlines element. Its spPr child
 * goes to ShapePropertiesHandler and any other child to NamedElementHandler, and each resulting
 * node is stored under the child's local name. Text is ignored, and onElementStart must run before
 * any child event.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class MajorGridlinesHandler extends ElementHandler {
	public MajorGridlinesHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		// The name is fixed here rather than taken from localName, so a tag in a different case
		// still yields "majorGridlines".
		this.element = new TreeNode();
		((TreeNode) this.element).name = "majorGridlines";
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("spPr")) {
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

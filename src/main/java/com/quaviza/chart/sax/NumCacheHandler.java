/*
 * Builds a NumCache node for a cached numeric series. ptCount's val becomes an attribute. Each pt
 * child is parsed by ValueListHandler and appended to the node's child list. formatCode text is
 * read by NameTextHandler and stored under the key "formatCode", and other children go to
 * NamedElementHandler. onElementStart must run first.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.NumCache;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class NumCacheHandler extends ElementHandler {
	public NumCacheHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new NumCache();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("pt")) {
			this.child = new ValueListHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("ptCount")) {
			// For example, ptCount val="3" stores the string "3"; it is not compared with the
			// number of pt children.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("ptCount", uri);
			}

		} else if (localName.equalsIgnoreCase("formatCode")) {
			this.child = new NameTextHandler(this.context);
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
			// pt nodes are appended rather than stored by name. formatCode is stored under a fixed
			// key, so a case-insensitive match such as "FormatCode" is still filed as
			// "formatCode".
			if (localName.equalsIgnoreCase("pt")) {
				this.element.addChild(node);
			} else if (localName.equalsIgnoreCase("formatCode")) {
				this.element.putChild("formatCode", node);
			} else {
				this.element.putChild(localName, node);
			}
		}

	}
}

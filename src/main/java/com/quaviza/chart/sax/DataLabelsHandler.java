/*
 * Builds a DataLabels node for a group of data labels. The display flags and dLblPos copy their
 * val attribute into the node's attributes. Each dLbl child is parsed by DataLabelHandler, txPr by
 * TextPropsParser, and unmatched names by NamedElementHandler. When a child ends, dLbl results are
 * appended to the node's child list and other results are stored under their local name.
 * onElementStart must run first, since it creates the node every callback writes to.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.DataLabels;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class DataLabelsHandler extends ElementHandler {
	public DataLabelsHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new DataLabels();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("showLegendKey")) {
			// In the flag branches, uri is reused to hold the val attribute. For example, showVal
			// with val="1" yields attribute showVal=1, and a flag with no val adds nothing.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showLegendKey", uri);
			}

		} else if (localName.equalsIgnoreCase("dLblPos")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("dLblPos", uri);
			}

		} else if (localName.equalsIgnoreCase("showVal")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showVal", uri);
			}

		} else if (localName.equalsIgnoreCase("showCatName")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showCatName", uri);
			}

		} else if (localName.equalsIgnoreCase("showSerName")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showSerName", uri);
			}

		} else if (localName.equalsIgnoreCase("showPercent")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showPercent", uri);
			}

		} else if (localName.equalsIgnoreCase("showBubbleSize")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showBubbleSize", uri);
			}

		} else {
			// The dLbl and txPr branches return right after starting their handler, so the generic
			// NamedElementHandler fallback is reached only for other names.
			if (localName.equalsIgnoreCase("dLbl")) {
				this.child = new DataLabelHandler(this.context);
				this.child.beginElement(uri, localName, qName,
						attributes);
				return;
			}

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
		if ((node = this.child.getElement()) != null) {
			// individual data labels are collected as a list
			if (localName.equalsIgnoreCase("dLbl")) {
				this.element.addChild(node);
				return;
			}

			// Every other child result that exists is stored under its local name.
			this.element.putChild(localName, node);
		}

	}
}

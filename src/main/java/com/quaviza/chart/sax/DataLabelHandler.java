/*
 * Builds a ChartSpace node for a single data label element. The show flags, idx, delete and
 * dLblPos have their val attribute copied into the node's attributes. txPr, tx and layout children
 * are delegated to TextPropsParser, TextRefParser and LayoutHandler, and anything else goes to
 * NamedElementHandler. When a delegated child ends, its node is stored under the child's local
 * name. onElementStart must come first, because it creates the node every other callback writes
 * to.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.ChartSpace;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class DataLabelHandler extends ElementHandler {
	public DataLabelHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new ChartSpace();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		if (localName.equalsIgnoreCase("showLegendKey")) {
			// In the attribute branches, uri is overwritten with the val attribute value; only the
			// delegating branches still pass the element's namespace to beginElement.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("showLegendKey", uri);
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

		} else if (localName.equalsIgnoreCase("idx")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("idx", uri);
			}

		} else if (localName.equalsIgnoreCase("delete")) {
			// The delete branch alone tolerates a null attributes object, and in that case it
			// records nothing.
			if (attributes != null) {
				uri = attributes.getValue("val");
				if (uri != null) {
					this.element.putAttribute("delete", uri);
				}
			}
		} else {
			// Each delegating branch returns right after starting its child, so control never
			// reaches the dLblPos check or the generic fallback.
			if (localName.equalsIgnoreCase("txPr")) {
				this.child = new TextPropsParser(this.context);
				this.child.beginElement(uri, localName, qName,
						attributes);
				return;
			}

			if (localName.equalsIgnoreCase("tx")) {
				this.child = new TextRefParser(this.context);
				this.child.beginElement(uri, localName, qName,
						attributes);
				return;
			}

			if (localName.equalsIgnoreCase("layout")) {
				this.child = new LayoutHandler(this.context);
				this.child.beginElement(uri, localName, qName,
						attributes);
				return;
			}

			// dLblPos is tested only after the delegating names. For example, val="outEnd" becomes
			// attribute dLblPos=outEnd, and any name still unmatched goes to NamedElementHandler.
			if (localName.equalsIgnoreCase("dLblPos")) {
				uri = attributes.getValue("val");
				if (uri != null) {
					this.element.putAttribute("dLblPos", uri);
				}
			} else {
				this.child = new NamedElementHandler(this.context);
				this.child.beginElement(uri, localName, qName,
						attributes);
			}
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		// If the child handler produced no node, nothing is stored.
		if ((node = this.child.getElement()) != null) {
			this.element.putChild(localName, node);
		}

	}
}

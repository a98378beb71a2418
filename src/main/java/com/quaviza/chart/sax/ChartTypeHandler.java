/*
 * Builds a ChartParser node for a chart-type element by sorting its children three ways. Series,
 * data-label and unrecognized children get their own handler. Simple option children have their
 * val attribute copied into the node's attributes. axId children become AXIS_ID child nodes.
 * onChildEnd then attaches handler results: series go into the node's child list with type SERIES,
 * and everything else is stored under its local name. onElementStart must run before any child
 * event, since every branch writes to the node it creates.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.ChartParser;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ChartTypeHandler extends ElementHandler {
	public ChartTypeHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		this.element = new ChartParser();
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length) {
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName,
			Attributes attributes) {
		// The uri parameter is reused as scratch space: the option branches overwrite it with the
		// val attribute. Only the delegating branches still pass the element's original namespace
		// on to beginElement.
		if (localName.equalsIgnoreCase("ser")) {
			this.child = new SeriesHandler(this.context);
			this.child.beginElement(uri, localName, qName,
					attributes);

		} else if (localName.equalsIgnoreCase("dLbls")) {
			this.child = new DataLabelsHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("barDir")) {
			// An option child is copied only when val is present. For example, barDir with
			// val="col" yields attribute barDir=col, while a barDir without val adds nothing.
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("barDir", uri);
			}

		} else if (localName.equalsIgnoreCase("grouping")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("grouping", uri);
			}

		} else if (localName.equalsIgnoreCase("marker")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("marker", uri);
			}

		} else if (localName.equalsIgnoreCase("radarStyle")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("radarStyle", uri);
			}

		} else if (localName.equalsIgnoreCase("scatterStyle")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("scatterStyle", uri);
			}

		} else if (localName.equalsIgnoreCase("axId")) {
			// axis ids are kept as a list of child nodes
			uri = attributes.getValue("val");
			// Unlike the option branches, axId is recorded even when val is missing, in which case
			// the node's value is null.
			TreeNode node = new TreeNode();
			node.name = "axId";
			node.value = uri;
			node.type = NodeType.AXIS_ID;
			this.element.addChild(node);
		} else if (localName.equalsIgnoreCase("gapWidth")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("gapWidth", uri);
			}

		} else if (localName.equalsIgnoreCase("overlap")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("overlap", uri);
			}

		} else if (localName.equalsIgnoreCase("varyColors")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("varyColors", uri);
			}

		} else if (localName.equalsIgnoreCase("firstSliceAng")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("firstSliceAng", uri);
			}

		} else if (localName.equalsIgnoreCase("holeSize")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("holeSize", uri);
			}

		} else if (localName.equalsIgnoreCase("ofPieType")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("ofPieType", uri);
			}

		} else if (localName.equalsIgnoreCase("secondPieSize")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("secondPieSize", uri);
			}

		} else if (localName.equalsIgnoreCase("splitType")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("splitType", uri);
			}

		} else if (localName.equalsIgnoreCase("splitPos")) {
			uri = attributes.getValue("val");
			if (uri != null) {
				this.element.putAttribute("splitPos", uri);
			}

		} else {
			// Every child not named above is parsed by a generic NamedElementHandler, whose node
			// is later stored under the child's local name.
			this.child = new NamedElementHandler(this.context);
			this.child.beginElement(uri, localName, qName, attributes);
		}

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node;
		// Series are appended and the method returns early, so they are never also stored by name.
		// The check ignores case, so "SER" is treated as a series too.
		if ((node = this.child.getElement()) != null) {
			if (localName.equalsIgnoreCase("ser")) {
				node.type = NodeType.SERIES;
				this.element.addChild(node);
				return;
			}

			this.element.putChild(localName, node);
		}

	}
}

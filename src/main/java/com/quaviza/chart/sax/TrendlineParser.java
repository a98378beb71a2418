/*
 * Builds a TreeNode named trendline. Single-value settings such as trendlineType, order, dispRSqr
 * and dispEq are copied from their val attributes. spPr and trendlineLbl are parsed by nested
 * handlers, the label through TrendlineLabelParser. Their nodes are attached by name when they
 * end.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class TrendlineParser extends  ElementHandler{
	public TrendlineParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new TreeNode();
		// The fixed name lets readers find this node as trendline whatever tag started it.
		element.name = "trendline";
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("spPr")) {
			child = new ShapePropertiesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("trendlineType")) {
			// Values are stored as strings without parsing, so an order with val 2 becomes the
			// attribute order = "2".
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("trendlineType", v);
			}
		} else if (name.equalsIgnoreCase("order")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("order", v);
			}
		} else if (name.equalsIgnoreCase("dispRSqr")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("dispRSqr", v);
			}
		} else if (name.equalsIgnoreCase("dispEq")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("dispEq", v);
			}
		} else if (name.equalsIgnoreCase("trendlineLbl")) {
			// The label has its own layout, number format and text, so it is parsed as a nested
			// subtree.
			child = new TrendlineLabelParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		}
		
	}

	@Override
	public void onCharacters(char[] ac, int start, int len) {

	}

	@Override
	public void onChildEnd(String name, String rawName) {
		// The key is the child's local name, so spPr and trendlineLbl each sit under their own
		// name.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}

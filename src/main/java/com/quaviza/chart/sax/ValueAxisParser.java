/*
 * Does for a value axis what CatAxisParser does for a category axis, producing an AxisParser node
 * named valAx. Besides the title, id, position, tick mark, gridline and text-property children, it
 * records majorUnit and minorUnit and parses scaling with AxisScalingHandler. Attribute-style
 * children are written to element when they start, while nested ones run through child and are
 * attached by local name in onChildEnd.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.AxisParser;

import org.xml.sax.Attributes;

public final class ValueAxisParser extends ElementHandler {
	public ValueAxisParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new AxisParser();
		// The name is set to valAx whatever tag started this handler.
		element.name = "valAx";

	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("title")) {
			child = new TitleParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("axId")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("axId", v);
			}
		} else if (name.equalsIgnoreCase("numFmt")) {
			// numFmt reads formatCode, not val, as on the category axis.
			final String v = attrs.getValue("formatCode");
			if (v != null) {
				element.putAttribute("numFmt", v);
			}
		} else if (name.equalsIgnoreCase("crossAx")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("crossAx", v);
			}
		} else if (name.equalsIgnoreCase("axPos")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("axPos", v);
			}
		} else if (name.equalsIgnoreCase("delete")) {
			if (attrs != null) {
				final String v = attrs.getValue("val");
				if (v != null) {
					element.putAttribute("delete", v);
				}
			}
		} else if (name.equalsIgnoreCase("majorUnit")) {
			// Units stay as the raw val strings, so val 10 is stored as majorUnit = "10".
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("majorUnit", v);
			}
		} else if (name.equalsIgnoreCase("minorUnit")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("minorUnit", v);
			}
		} else if (name.equalsIgnoreCase("scaling")) {
			// scaling holds nested settings, so it needs its own handler rather than a single
			// attribute copy.
			child = new AxisScalingHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("txPr")) {
			child = new TextPropsParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("majorGridlines")) {
			child = new MajorGridlinesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("minorGridlines")) {
			child = new MinorGridlinesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("majorTickMark")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("majorTickMark", v);
			}
		} else if (name.equalsIgnoreCase("minorTickMark")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("minorTickMark", v);
			}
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
		// Title, scaling, text properties and gridlines become children keyed by their local
		// names.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}

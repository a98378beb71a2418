/*
 * Serves as the title handler for both axis parsers in this package. onElementStart creates the
 * node, and onChildStart picks a handler for each child by name, ignoring case. onChildEnd stores
 * that handler's node under the child's name.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses a chart title into a chart3.TitleParser node. Text, layout, shape and text properties become
 * children, and overlay becomes an attribute.
 */
public final class TitleParser extends  ElementHandler{

	public TitleParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		// The type name is written in full because this handler shares its simple name with the
		// chart3 node type.
		element = new com.quaviza.chart3.TitleParser();
		
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("tx")) {
			child = new TextRefParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("overlay")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("overlay", v);
			}
		} else if (name.equalsIgnoreCase("layout")) {
			child = new LayoutHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("spPr")) {
			// Shape and text properties reuse the same handlers that the axes and series use.
			child = new ShapePropertiesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("txPr")) {
			child = new TextPropsParser(context);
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
		// Nodes are keyed by the child's local name, for example tx, layout, spPr or txPr.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
	}
	

}

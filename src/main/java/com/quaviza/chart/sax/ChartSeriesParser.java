/*
 * Collects a chart series element into a plain TreeNode. The val of the idx child becomes an
 * attribute, and spPr is parsed by the shape-properties handler. Every other child, pictureOptions
 * included, goes through a NamedElementHandler. When a child ends, its handler's node is stored
 * under the child's local name.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ChartSeriesParser extends ElementHandler{
	public ChartSeriesParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new TreeNode();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("idx")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("idx", v);
			}
		} else if (name.equalsIgnoreCase("spPr")) {
			child = new ShapePropertiesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("pictureOptions")) {
			child = new NamedElementHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		}
		
	}

	@Override
	public void onChildEnd(String name, String rawName) {
		// Children whose handler yields null leave no entry in the series node.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}

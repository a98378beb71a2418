/*
 * Builds a TreeNode named trendlineLbl from a trendline label. spPr, tx and layout are parsed by
 * their own handlers and attached under the child's name when that child ends. numFmt contributes
 * only its formatCode attribute, and anything else goes to a NamedElementHandler.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class TrendlineLabelParser extends ElementHandler {
	public TrendlineLabelParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new TreeNode();
		// The name is fixed here, whatever tag is passed in as name.
		element.name = "trendlineLbl";
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("spPr")) {
			child = new ShapePropertiesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else  if (name.equalsIgnoreCase("tx")) {
			child = new TextRefParser(context);
			child.beginElement(uri, name, rawName, attrs);
		}  else  if (name.equalsIgnoreCase("layout")) {
			child = new LayoutHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("numFmt")) {
			// The format code is kept as given, so a code such as 0.00 reaches the node unchanged.
			final String formatCode = attrs.getValue("formatCode");
			if (formatCode != null) {
				element.putAttribute("numFmt", formatCode);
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
		// Only children that went through a handler produce a node; numFmt is already an attribute
		// by now.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}

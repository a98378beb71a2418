/*
 * Builds an AxisInfo node named catAx from a category-axis element read through SAX.
 * onElementStart creates the node. onChildStart either copies a child's single attribute onto that
 * node or passes the child to a nested handler kept in child. onChildEnd then files that handler's
 * node under the child's local name. Child names are matched without regard to case.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.AxisInfo;

import org.xml.sax.Attributes;

public final class CatAxisParser extends ElementHandler {
	public CatAxisParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new AxisInfo();
		// The name is set to catAx whatever tag started this handler.
		element.name = "catAx";
		
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		// Title, text properties and gridlines get nested handlers of their own; their finished
		// nodes are attached in onChildEnd.
		if (name.equalsIgnoreCase("title")) {
			child = new TitleParser(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("axId")) {
			// Single-value children such as axId carry their data in val; if val is absent,
			// putAttribute is not called and the attribute stays unset.
			final String axId = attrs.getValue("val");
			if (axId != null) {
				element.putAttribute("axId", axId);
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
		} else if (name.equalsIgnoreCase("tickLblSkip")) {
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("tickLblSkip", v);
			}
		} else if (name.equalsIgnoreCase("numFmt")) {
			// numFmt is read from formatCode rather than val, and is stored under the attribute
			// name numFmt.
			final String v = attrs.getValue("formatCode");
			if (v != null) {
				element.putAttribute("numFmt", v);
			}
		} else if (name.equalsIgnoreCase("delete")) {
			if (attrs != null) {
				final String v = attrs.getValue("val");
				if (v != null) {
					element.putAttribute("delete", v);
				}
			}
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
		}  else {
			// Any other child goes to a NamedElementHandler, whose node, if non-null, is attached
			// by name in onChildEnd.
			child = new NamedElementHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		}
		
	}

	@Override
	public void onCharacters(char[] ac, int start, int len) {
		
	}

	@Override
	public void onChildEnd(String name, String rawName) {
		// A null node from the child handler adds nothing; putChild keys by local name, so
		// repeated child names share one key.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(name, node);
		}
		
	}

}

/*
 * Builds a SeriesContainer from a string cache. The val of ptCount becomes an attribute, and each
 * pt child is parsed by ValueListHandler and appended in document order. Other children are parsed
 * by a NamedElementHandler but not kept.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.SeriesContainer;

import org.xml.sax.Attributes;

public final class StrCacheParser extends ElementHandler {
	public StrCacheParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new SeriesContainer();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		if (name.equalsIgnoreCase("pt")) {
			child = new ValueListHandler(context) ;
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("ptCount")) {
			// ptCount is stored as the raw string, so val 4 becomes ptCount = "4" with no check
			// against the number of pt children.
			final String v = attrs.getValue("val");
			if (v != null) {
				element.putAttribute("ptCount", v);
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
		TreeNode node = child.getElement();
		if (node != null)  {
			// addChild is used rather than putChild because every point has the same name, pt;
			// three pt elements give three children in source order.
			if (name.equalsIgnoreCase("pt")) {
				element.addChild(node);
			}
		}
		
	}

}

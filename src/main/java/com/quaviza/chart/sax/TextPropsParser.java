/*
 * Reads text properties into a DataPoint node. bodyPr, lstStyle and p are handed to the drawing
 * and text handlers, and anything else to a NamedElementHandler. Results come back through
 * onChildEnd, where the way each child is stored depends on its name.
 */
package com.quaviza.chart.sax;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.BodyPropertiesHandler;
import com.quaviza.text.ListStyleHandler;
import com.quaviza.drawing.parse.ParagraphHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.DataPoint;

import org.xml.sax.Attributes;

public final class TextPropsParser extends ElementHandler{
	public TextPropsParser(ParserContext c) {
		super(c);
	}

	@Override
	public void onElementStart(String name, Attributes attrs) {
		element = new DataPoint();
	}

	@Override
	public void onChildStart(String uri, String name, String rawName, Attributes attrs) {
		// Body and list-style properties occur at most once in practice, so storing them by name
		// in onChildEnd is enough.
		if (name.equalsIgnoreCase("bodyPr")) {
			child = new BodyPropertiesHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("lstStyle")) {
			child = new ListStyleHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		} else if (name.equalsIgnoreCase("p")) {
			child = new ParagraphHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		}  else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, name, rawName, attrs);
		}
		
	}

	@Override
	public void onCharacters(char[] ac, int start, int len) {
		
	}

	@Override
	public void onChildEnd(String name, String rawName) {
		// A null result adds nothing, and the next child still gets its own handler.
		TreeNode node = child.getElement();
		if (node != null)  {
			// paragraphs are kept in order, other children by name
			if (name.equalsIgnoreCase("p")) {
				element.addChild(node);
			} else {
				element.putChild(name, node);
			}
			
		}
		
	}

}

/*
 * Collects the text of a text element into a TextSpacing node named t, with attributes applied
 * through applyAttributes. Nested elements are ignored.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.TextSpacing;
import com.quaviza.docx.parser.ElementHandler;

import org.xml.sax.Attributes;

public final class TextHandler extends ElementHandler {
	public TextHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new TextSpacing();
		((TreeNode) this.element).name = "t";
		applyAttributes(atts);
	}

	@Override
	public void onCharacters(char c[], int start, int length) {
		String str = new String(c, start, length);
		// Text may arrive over several calls. The first call sets value and later ones are
		// appended, so the chunks ab and cd give abcd.
		if (element.value == null)
			element.value = str;
		else
			element.value = element.value.concat(str);
	}

	@Override
	public void onChildEnd(String localName, String qName) {
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
	}
}

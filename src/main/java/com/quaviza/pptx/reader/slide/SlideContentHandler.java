package com.quaviza.pptx.reader.slide;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.presentation.handler.common.CommonSlideDataHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Builds the node of a sld element with its attributes. cSld (background and shape tree) gets its
 * own handler; clrMapOvr, transition, timing and the rest are generic trees. Children are keyed by
 * element name.
 */
public final class SlideContentHandler extends ElementHandler {

	public SlideContentHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("cSld")) {
			child = new CommonSlideDataHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		}
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onElementStart(String name, Attributes attributes) {
		// Its attributes (show, showMasterSp, showMasterPhAnim) are copied by beginElement.
		element = new TreeNode();
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(localName, node);
		}
	}
}

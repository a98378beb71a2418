package com.quaviza.presentation.handler.shape;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.PictureHandler;
import com.quaviza.drawing.parse.ShapeHandler;
import com.quaviza.shape.Group;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses spTree into a Group. Its children (nvGrpSpPr, grpSpPr, then the shapes) are appended in
 * document order, which is the drawing order of the shapes: sp and cxnSp as a Shape, grpSp as a
 * Group like spTree, pic as a Picture, graphicFrame as a GraphicFrame, the others as generic
 * trees.
 */
public final class ShapeTreeHandler extends ElementHandler {

	public ShapeTreeHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new Group();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("sp") || localName.equalsIgnoreCase("cxnSp"))
			child = new ShapeHandler(context);
		else if (localName.equalsIgnoreCase("grpSp"))
			child = new ShapeTreeHandler(context);
		else if (localName.equalsIgnoreCase("pic"))
			child = new PictureHandler(context);
		else if (localName.equalsIgnoreCase("graphicFrame"))
			child = new GraphicFrameHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onCharacters(char[] ch, int start, int length) {

	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			element.addChild(childNode);
		}
	}
}

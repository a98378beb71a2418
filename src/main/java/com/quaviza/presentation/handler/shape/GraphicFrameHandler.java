package com.quaviza.presentation.handler.shape;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.TransformHandler;
import com.quaviza.shape.GraphicContainer;
import com.quaviza.shape.GraphicData;
import com.quaviza.shape.GraphicFrame;
import com.quaviza.shape.NonVisualGraphicFrameProps;
import com.quaviza.table.style.TableCellHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Parses graphicFrame, and within it nvGraphicFramePr, graphic and graphicData, into GraphicFrame,
 * NonVisualGraphicFrameProps, GraphicContainer and GraphicData, with xfrm as a Transform. A table
 * (tbl) goes to TableCellHandler; charts and diagrams (c:chart, dgm:relIds) keep their
 * relationship ids as attributes. Children are kept under their names and in order.
 */
public final class GraphicFrameHandler extends ElementHandler {

	public GraphicFrameHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String name, Attributes attributes) {
		if (name.equals("graphicFrame"))
			element = new GraphicFrame();
		else if (name.equals("nvGraphicFramePr"))
			element = new NonVisualGraphicFrameProps();
		else if (name.equals("graphic"))
			element = new GraphicContainer();
		else
			element = new GraphicData();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("xfrm"))
			child = new TransformHandler(context);
		else if (localName.equals("nvGraphicFramePr") || localName.equals("graphic") || localName.equals("graphicData"))
			child = new GraphicFrameHandler(context);
		else if (localName.equals("tbl"))
			child = new TableCellHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(uri, localName, qName, attributes);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		TreeNode node = child.getElement();
		element.putChild(localName, node);
		element.addChild(node);
	}
}

/*
 * Builds a ShapeProperties node from a shape-properties element. Each child is routed by local
 * name to the handler for its kind: xfrm to TransformHandler, the six fill elements to their fill
 * handlers, prstGeom and custGeom to geometry handlers, ln to LineHandler and effectLst to
 * EffectListHandler. Anything else goes to NamedElementHandler. onChildEnd then stores each
 * finished child node under its local name, so the fill, geometry and line can be found by element
 * names such as solidFill or ln.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.ShapeProperties;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.j.fill.GradientFillHandler;
import com.quaviza.parser.fill.GroupFillHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.j.fill.PatternFillHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.j.geometry.GeometryHandler;
import com.quaviza.line.LineHandler;

import org.xml.sax.Attributes;

public final class ShapePropertiesHandler extends ElementHandler {
	public ShapePropertiesHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// Every branch builds a fresh handler into child, starts it with the same four arguments
		// and returns. The fallback at the end is reached only for names not listed here.
		if (localName.equalsIgnoreCase("xfrm")) {
			child = new TransformHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("noFill")) {
			child = new NoFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("solidFill")) {
			child = new SolidFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("gradFill")) {
			child = new GradientFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("blipFill")) {
			child = new BlipFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("pattFill")) {
			child = new PatternFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("grpFill")) {
			child = new GroupFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("prstGeom")) {
			child = new PresetGeometryHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("custGeom")) {
			child = new GeometryHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("ln")) {
			child = new LineHandler(context);

			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("effectLst")) {
			child = new EffectListHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		}
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new ShapeProperties();
	}

	/**
	 * Child nodes are keyed by local name.
	 */
	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null)
			element.putChild(localName, d);
	}
}

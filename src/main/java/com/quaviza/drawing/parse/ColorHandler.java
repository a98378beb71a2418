/*
 * Builds a StyleReference node for an element that holds a colour, such as the four style
 * references that StyleHandler passes here. Each known colour child (scrgbClr, srgbClr, hslClr,
 * sysClr, schemeClr, prstClr) gets its own colour handler, and any other child gets a
 * NamedElementHandler. The directValue flag is fixed by which constructor is used. In onChildEnd
 * it decides whether child nodes are appended in order or keyed by local name.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.StyleReference;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.fill.HslColorHandler;
import com.quaviza.parser.fill.PresetColorHandler;
import com.quaviza.parser.fill.SrgbColorHandler;
import com.quaviza.parser.fill.ScrgbColorHandler;
import com.quaviza.parser.fill.SchemeColorHandler;
import com.quaviza.parser.fill.SysColorHandler;

import org.xml.sax.Attributes;

public final class ColorHandler extends ElementHandler {
	/**
	 * Chooses how colour children are stored. When true they are appended; when false they are
	 * keyed by local name.
	 */
	private boolean directValue = false;

	/**
	 * Keyed mode. StyleHandler uses this form for each of its reference elements.
	 */
	public ColorHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	public ColorHandler(ParserContext paramParserContext,
			boolean paramBoolean) {
		super(paramParserContext);
		// Any call of this constructor turns on direct mode. A colour child such as srgbClr is
		// then appended rather than stored under the key srgbClr.
		directValue = true;
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// The comparison ignores case, so srgbClr and SRGBCLR pick the same handler. Each branch
		// starts its handler with the same four arguments and returns, so the generic fallback is
		// reached only for names not listed here.
		if (localName.equalsIgnoreCase("scrgbClr")) {
			child = new ScrgbColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("srgbClr")) {
			child = new SrgbColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("hslClr")) {
			child = new HslColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("sysClr")) {
			child = new SysColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("schemeClr")) {
			child = new SchemeColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("prstClr")) {
			child = new PresetColorHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		}
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new StyleReference();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d != null) {
			// In direct mode every colour child is appended in document order. Otherwise each
			// colour child is put under its local name.
			if (directValue)
				element.addChild(d);
			else
				element.putChild(localName, d);
		}
	}
}

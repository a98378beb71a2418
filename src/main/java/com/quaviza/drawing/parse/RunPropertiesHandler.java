/*
 * Builds a RunProperties node from a run-properties element, one child element at a time. Simple
 * formatting elements such as sz, b or color go to addChild with their attributes. Effects,
 * outlines, fills and hyperlinks get dedicated handlers, and onChildEnd files each resulting node
 * under the element's local name. Font elements (latin, ea, cs, sym) each add a TextRunProperties
 * entry to a shared typeface node and also go through a NamedElementHandler. The shd element is
 * turned into a node directly from its attributes.
 */
package com.quaviza.drawing.parse;

import android.text.TextUtils;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.RunProperties;
import com.quaviza.tree.text.TextRunProperties;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.j.fill.GradientFillHandler;
import com.quaviza.parser.fill.GroupFillHandler;
import com.quaviza.parser.fill.NoFillHandler;
import com.quaviza.j.fill.PatternFillHandler;
import com.quaviza.parser.fill.SolidFillHandler;
import com.quaviza.text.HyperlinkHandler;

import org.xml.sax.Attributes;

public final class RunPropertiesHandler extends ElementHandler {
	public RunPropertiesHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public final void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// Branches that call addChild start no child handler here and return at once.
		if (localName.equalsIgnoreCase("rStyle")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("sz")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("szCs")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("rFonts")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("latin")
				|| localName.equalsIgnoreCase("ea")
				|| localName.equalsIgnoreCase("cs")
				|| localName.equalsIgnoreCase("sym")) {
			// Font definitions are collected under a shared "typeface" node
			TreeNode fontNode = element.getChild("typeface");
			// The typeface node is created only on the first font element of this run. Later
			// latin, ea, cs or sym elements find it and append to it, so the run holds one
			// typeface node with one entry per font element.
			if (fontNode == null) {
				fontNode = new TreeNode();
				fontNode.enabled = false;
				element.putChild("typeface", fontNode);
			}
			TextRunProperties rfDef = new TextRunProperties();
			fontNode.addChild(rfDef);
			String typeface = atts.getValue("typeface");
			String panose = atts.getValue("panose");
			String charset = atts.getValue("charset");
			String pitchFamily = atts.getValue("pitchFamily");
			// The fields are used as they stand: the element's local name goes to latinFont,
			// panose goes to symbolFont and typeface goes to name. For example, a latin element
			// with typeface Body and pitchFamily 34 gives latinFont latin, name Body and
			// marginLeft 34.
			rfDef.latinFont = localName;
			rfDef.symbolFont = panose;
			rfDef.name = typeface;
			// An empty or missing charset is skipped. A non-numeric one, say abc, makes parseInt
			// throw, the stack trace is printed and lineCount keeps its prior value, so the font
			// entry is still recorded.
			if (!TextUtils.isEmpty(charset))
				try {
					rfDef.lineCount = Integer.parseInt(charset);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			// pitchFamily follows the same rule: it is parsed into marginLeft only when non-empty,
			// and a bad number is printed and skipped.
			if (!TextUtils.isEmpty(pitchFamily)) {
				try {
					rfDef.marginLeft = Integer.parseInt(pitchFamily);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			// After the entry above is recorded, the font element still goes through a
			// NamedElementHandler. onChildEnd then files that handler's node under the local name
			// as well.
			child = new NamedElementHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		}
		if (localName.equalsIgnoreCase("bdr")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("color")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("highlight")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("i")
				|| localName.equalsIgnoreCase("strike")
				|| localName.equalsIgnoreCase("dstrike")
				|| localName.equalsIgnoreCase("b")
				|| localName.equalsIgnoreCase("bCs")
				|| localName.equalsIgnoreCase("vanish")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("u")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("vertAlign")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("shd")) {
			// shd starts no child handler. ParserContext.createNode builds its node from the
			// attributes, and the node is stored under the key shd at once.
			TreeNode shdNode = ParserContext.createNode(atts);
			element.putChild("shd", shdNode);
			return;
		} else if (localName.equalsIgnoreCase("shadow")) {
			// The glow branch below uses this same handler, so a glow node is filed under glow
			// just as a shadow node is filed under shadow.
			child = new ShadowHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("glow")) {
			child = new ShadowHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("textOutline")) {
			child = new TextOutlineHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("textFill")) {
			child = new TextFillHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("noFill")) {
			// These fill branches match those in ShapePropertiesHandler, so a run can carry
			// noFill, solidFill, gradFill, blipFill, pattFill or grpFill. The resulting node is
			// stored under that element's name.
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
		} else if (localName.equalsIgnoreCase("hlinkClick")) {
			child = new HyperlinkHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("spacing")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("w")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("rPrChange")) {
			// rPrChange explicitly gets the generic handler, the same one as the fallback below.
			child = new NamedElementHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
			return;
		} else if (localName.equalsIgnoreCase("position")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("eastAsianLayout")) {
			addChild(localName, atts);
			return;
		} else if (localName.equalsIgnoreCase("fitText")) {
			addChild(localName, atts);
			return;
		}
		// Any other element falls back to NamedElementHandler, and its node is still kept under
		// its local name.
		child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}
	
	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new RunProperties();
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

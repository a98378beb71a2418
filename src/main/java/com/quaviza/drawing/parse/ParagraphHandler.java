/*
 * Turns a paragraph element into a Paragraph tree. onChildStart picks a handler by local name and
 * keeps it in the inherited child field, and onChildEnd reads that handler's node back, so the two
 * calls pair up for each child. Runs and line breaks share the nested RunHandler, which fills a
 * node handed to it.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.shape.LineBreak;
import com.quaviza.shape.Paragraph;
import com.quaviza.shape.ParagraphProperties;
import com.quaviza.shape.TextRun;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.text.ParagraphPropertiesHandler;

import org.xml.sax.Attributes;

/**
 * Builds a Paragraph: pPr and endParaRPr under their names, runs (r), line breaks (br) and
 * fields (fld) as children in document order.
 */
public final class ParagraphHandler extends ElementHandler {
	public ParagraphHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}

	@Override
	public void onChildStart(String nameSpace, String localName,
			String qName, Attributes atts) {
		// pPr goes through an anonymous ParagraphPropertiesHandler whose createNode yields a
		// ParagraphProperties; r and br differ only in the fresh TextRun or LineBreak passed to
		// RunHandler.
		if (localName.equalsIgnoreCase("pPr"))
			child = new ParagraphPropertiesHandler(context) {
				@Override
				public void createNode() {
					element = new ParagraphProperties();
				}
			};
		else if (localName.equalsIgnoreCase("r"))
			child = new RunHandler(context, new TextRun());
		else if (localName.equalsIgnoreCase("br"))
			child = new RunHandler(context, new LineBreak());
		else if (localName.equalsIgnoreCase("fld"))
			child = new FieldHandler(context);
		else if (localName.equalsIgnoreCase("endParaRPr"))
			child = new RunPropertiesHandler(context);
		else
			child = new NamedElementHandler(context);
		child.beginElement(nameSpace, localName, qName, atts);
	}

	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new Paragraph();
	}

	@Override
	public void onChildEnd(String localName, String qName) {
		TreeNode d = child.getElement();
		if (d == null)
			return;
		// Runs, breaks and fields are appended so their document order survives; other children,
		// such as pPr and endParaRPr, are stored by local name for lookup.
		if (localName.equalsIgnoreCase("r") || localName.equalsIgnoreCase("br")
				|| localName.equalsIgnoreCase("fld"))
			element.addChild(d);
		else
			element.putChild(localName, d);
	}

	/**
	 * A run or a line break: rPr through RunPropertiesHandler and t through TextHandler, both
	 * under their names.
	 */
	private static final class RunHandler extends ElementHandler {
		/**
		 * Set by the caller; ParagraphHandler passes a new node for every r and br, so no two runs
		 * share one.
		 */
		private final TreeNode node;

		RunHandler(ParserContext paramParserContext, TreeNode node) {
			super(paramParserContext);
			this.node = node;
		}

		@Override
		public void onChildStart(String nameSpace, String localName,
				String qName, Attributes atts) {
			if (localName.equalsIgnoreCase("rPr"))
				child = new RunPropertiesHandler(context);
			else if (localName.equalsIgnoreCase("t"))
				child = new TextHandler(context);
			else
				child = new NamedElementHandler(context);
			child.beginElement(nameSpace, localName, qName, atts);
		}

		@Override
		public void onElementStart(String localName, Attributes atts) {
			// Returns the preset node instead of creating one, which is how one handler class
			// builds both TextRun and LineBreak.
			element = node;
		}

		@Override
		public void onChildEnd(String localName, String qName) {
			TreeNode d = child.getElement();
			if (d != null)
				element.putChild(localName, d);
		}
	}
}

package com.quaviza.pptx.reader.presentation;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.pptx.part.PresentationKey;
import com.quaviza.slide.common.CommonPartD;
import com.quaviza.slide.common.CommonPartF;
import com.quaviza.text.ListStyleHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Builds a PresentationKey from the presentation element. The master list (sldMasterIdLst) and the
 * slide list (sldIdLst) hold their entries in document order, as CommonPartF and CommonPartD
 * nodes with the relationship id in "rId". sldSz and notesSz keep cx and cy, defaultTextStyle is
 * a ListStyle, and every other child is a generic tree. Children are keyed by element name.
 */
public final class PresentationHandler extends ElementHandler {

	public PresentationHandler(ParserContext context) {
		super(context);
	}

	@Override
	public final void onElementStart(String localName, Attributes attributes) {
		element = new PresentationKey();
	}

	@Override
	public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equalsIgnoreCase("sldMasterIdLst") || localName.equalsIgnoreCase("sldIdLst")) {
			child = new IdListHandler(context);
			child.beginElement(uri, localName, qName, attributes);
		} else if (localName.equalsIgnoreCase("sldSz") || localName.equalsIgnoreCase("notesSz")) {
			// attributes only, no child handler
			this.addChild(localName, attributes);
		} else if (localName.equalsIgnoreCase("defaultTextStyle")) {
			child = new ListStyleHandler(context);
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
	public final void onChildEnd(String localName, String qName) {
		// The first argument is the element's local name.
		TreeNode childNode = child.getElement();
		if (childNode != null) {
			element.putChild(localName, childNode);
		}
	}

	/**
	 * sldMasterIdLst or sldIdLst: each sldMasterId or sldId is appended with its numeric id in "id"
	 * and its r:id in "rId". They are stored by name, since attributes copied by local name would
	 * put both under "id".
	 */
	private static final class IdListHandler extends ElementHandler {

		IdListHandler(ParserContext context) {
			super(context);
		}

		@Override
		public final void onElementStart(String localName, Attributes attributes) {
			element = new TreeNode();
		}

		@Override
		public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
			TreeNode entry;
			if (localName.equalsIgnoreCase("sldMasterId")) {
				entry = new CommonPartF();
			} else if (localName.equalsIgnoreCase("sldId")) {
				entry = new CommonPartD();
			} else {
				return;
			}
			entry.name = localName;
			entry.putAttribute("id", attributes.getValue("id"));
			entry.putAttribute("rId", attributes.getValue("r:id"));
			element.addChild(entry);
		}
	}
}

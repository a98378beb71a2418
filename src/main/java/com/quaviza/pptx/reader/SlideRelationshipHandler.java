/*
 * Reads a slide's relationships part into an ExternalLink whose children are RelationshipNode
 * objects keyed by Id. Each node keeps the raw Id, Target and Type and, for a non-empty Target, a
 * resolved "path". Layout and notes relationships are also stored under fixed keys, so callers can
 * find them without knowing their Id.
 */
package com.quaviza.pptx.reader;

import android.text.TextUtils;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.pptx.part.ExternalLink;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.RelationshipNode;

import org.xml.sax.Attributes;

/**
 * Slide relationship Handler
 * 
 */
public final class SlideRelationshipHandler extends DocumentParser {
	/**
	 * Folder of the slide part, joined before relative targets; set it with setPath before
	 * parsing.
	 */
	private String basePath = "";

	public SlideRelationshipHandler(ParserContext context) {
		super(context);
	}

	public final void setPath(String path) {
		basePath = path;
	}

	@Override
	public final void onDocumentBegin() {
		// Nodes are RelationshipNode objects inside an ExternalLink. This container must exist before
		// any Relationship is added.
		element = new ExternalLink();
	}

	@Override
	public final void onElementStart(String namespace, String localName,
			String qName, Attributes attrs) {
		if (localName.equalsIgnoreCase("Relationship")) {
			RelationshipNode node = new RelationshipNode();
			String target = attrs.getValue("Target");
			String id = attrs.getValue("Id");
			String type = attrs.getValue("Type");
			node.putAttribute("Id", id);
			node.putAttribute("Target", target);
			node.putAttribute("Type", type);
			if (!TextUtils.isEmpty(target)) {
				// A relative target such as "../slideLayouts/slideLayout1.xml" with basePath
				// "ppt/slides" becomes "ppt/slides/../slideLayouts/slideLayout1.xml" before
				// normalizePath, while an absolute one only loses its leading slash.
				if (target.charAt(0) != '/') {
					target = basePath + "/" + target;
				} else
					target = target.substring(1);
				target = NodeType.normalizePath(target);
				node.putAttribute("path", target);
			}
			element.putChild(id, node);

			if (type != null
					&& type.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/slideLayout")) {
				element.putChild("Key_SlideLayout", node);
			}
			if (type != null
					&& type.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/notesSlide")) {
				element.putChild("Key_NotesSlide", node);
			}

		}
	}

	@Override
	public final void onElementEnd(String elementName) {

	}

}

/*
 * Reads a relationships part into a RelationshipsPart holding one RelationshipNode per
 * Relationship, keyed by Id, with the raw Id, Target and Type and a "path" resolved against
 * basePath. Table style and theme relationships are also stored under "TAG_Key_TableStyles" and
 * "TAG_Key_Theme". Such a node therefore appears under two keys, and the last relationship of each
 * type wins.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.pptx.part.RelationshipsPart;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.RelationshipNode;

import org.xml.sax.Attributes;

public final class ThemeRelationshipHandler extends DocumentParser {
	/**
	 * Folder of the owning part, set with setPath before parsing.
	 */
	private String basePath = "";

	public ThemeRelationshipHandler(ParserContext context) {
		super(context);
	}

	public final void setPath(String path) {
		basePath = path;
	}

	@Override
	public final void onDocumentBegin() {
		element = new RelationshipsPart();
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
			if (target != null) {
				if (!target.startsWith("/")) {
					target = basePath + "/" + target;
				} else
					target = target.substring(1);
				target = NodeType.normalizePath(target);
				node.putAttribute("path", target);
			}

			element.putChild(id, node);

			if (type != null
					&& type.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableStyles")) {
				element.putChild("TAG_Key_TableStyles", node);
			}

			if (type != null
					&& type.equalsIgnoreCase("http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme")) {
				element.putChild("TAG_Key_Theme", node);
			}

		}
	}

	@Override
	public final void onElementEnd(String elementName) {

	}

}

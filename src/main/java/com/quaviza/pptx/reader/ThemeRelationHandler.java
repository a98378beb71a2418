/*
 * Reads a relationships part into a ShapeTreePartF holding one RelationshipNode per Relationship,
 * keyed by Id. Each node keeps its raw Id, Target and Type and, when Target is present, a "path"
 * resolved against basePath. A theme relationship is stored a second time under "TAG_Key_Theme",
 * so a later one replaces an earlier one under that key.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.slide.shapetree.ShapeTreePartF;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.RelationshipNode;

import org.xml.sax.Attributes;

/**
 * Theme relationship handler
 * 
 */
public final class ThemeRelationHandler extends DocumentParser {
	/**
	 * Folder that relative targets are joined to; call setPath before parsing.
	 */
	private String basePath = "";

	public ThemeRelationHandler(ParserContext context) {
		super(context);
	}

	public final void setPath(String path) {
		basePath = path;
	}

	@Override
	public final void onDocumentBegin() {
		// The result is a ShapeTreePartF. It must exist before the first Relationship, because
		// onElementStart adds to it.
		element = new ShapeTreePartF();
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
				// With basePath "ppt/slideMasters", "../theme/theme1.xml" becomes
				// "ppt/slideMasters/../theme/theme1.xml" before normalizePath.
				if (!target.startsWith("/")) {
					target = basePath + "/" + target;
				} else
					target = target.substring(1);
				target = NodeType.normalizePath(target);
				node.putAttribute("path", target);
			}

			element.putChild(id, node);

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

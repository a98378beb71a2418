/*
 * Turns a relationships part into a RelationshipPath whose children are RelationshipNode objects
 * keyed by Id. Each node keeps the raw Id, Target and Type, plus a resolved "path" attribute built
 * from basePath and the Target.
 */
package com.quaviza.pptx.reader;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.pptx.part.RelationshipPath;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.RelationshipNode;

import org.xml.sax.Attributes;

public final class RelationshipHandler extends DocumentParser {
	/**
	 * Folder that relative targets are joined to. Set it with setPath before parsing, since with
	 * the default empty value "a.xml" becomes "/a.xml" before normalization.
	 */
	private String basePath = "";

	public RelationshipHandler(ParserContext context) {
		super(context);
	}

	public final void setPath(String path) {
		basePath = path;
	}

	@Override
	public final void onDocumentBegin() {
		element = new RelationshipPath();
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
		}
	}

	@Override
	public final void onElementEnd(String elementName) {

	}

}

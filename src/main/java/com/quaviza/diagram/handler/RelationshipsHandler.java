package com.quaviza.diagram.handler;

import com.quaviza.docx.parser.DocumentParser;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.RelationshipNode;
import com.quaviza.diagram.ChooseBranch;

import org.xml.sax.Attributes;

/**
 * Parses a relationships part. Each Relationship element becomes a RelationshipNode, stored in a
 * ChooseBranch under its Id.
 */
public final class RelationshipsHandler extends DocumentParser
{
	private String basePath = "";

	public RelationshipsHandler(ParserContext context)
	{
		super(context);
	}

	/**
	 * Must be called before parsing, because each Target is resolved against this base path.
	 */
	public final void setPath(String path)
	{
		basePath = path;
	}

	@Override
	public final void onDocumentBegin()
	{
		// A new container is created for each document, so parsing again replaces the earlier
		// relationships.
		element = new ChooseBranch();
	}

	@Override
	public final void onElementStart(String uri, String localName, String qName, Attributes attributes)
	{
		if (localName.equalsIgnoreCase("Relationship"))
		{
			RelationshipNode rel = new RelationshipNode();			
			String sztarget = attributes.getValue("Target");
			String szid = attributes.getValue("Id");
			String sztype = attributes.getValue("Type");

			rel.putAttribute("Id", szid);
			rel.putAttribute("Target", sztarget);
			rel.putAttribute("Type", sztype);
			// The resolved path is added only when Target is present. For example, base
			// "word/diagrams" and target "../media/image1.png" are joined into
			// "word/diagrams/../media/image1.png" before being resolved. A target with a leading
			// slash is resolved from the package root, and an external target is kept as given.
			if (sztarget != null)
			{
				if ("External".equals(attributes.getValue("TargetMode")))
				{
					rel.putAttribute("path", sztarget);
				}
				else if (sztarget.startsWith("/"))
				{
					rel.putAttribute("path", NodeType.normalizePath(sztarget.substring(1)));
				}
				else
				{
					rel.putAttribute("path", NodeType.normalizePath(basePath + "/" + sztarget));
				}
			}
			element.putChild(szid, rel);
		}
	}

	@Override
	public final void onElementEnd(String localName)
	{

	}
}

/*
 * Creates a new GroupNode as the element for each start tag; it reads no attributes and adds no
 * child handling.
 */
package com.quaviza.math.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.math.node.GroupNode;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

public final class GroupHandler extends ElementHandler {

	public GroupHandler( ParserContext _Context ) {
		super( _Context );
	}

	@Override
	public final void onElementStart( final String _URI , final Attributes _Attributes ) {
		element = new GroupNode();
	}

}

/*
 * Creates a new SpacingNode as the element for each start tag; it reads no attributes and
 * overrides no child callbacks.
 */
package com.quaviza.math.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.math.node.SpacingNode;
import com.quaviza.tree.ParserContext;

import org.xml.sax.Attributes;

public final class SpacingHandler extends ElementHandler {

	public SpacingHandler( ParserContext _Context ) {
		super( _Context );
	}

	@Override
	public final void onElementStart( final String _URI , final Attributes _Attributes ) {
		element = new SpacingNode();
	}

}

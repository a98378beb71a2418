/*
 * Creates a ValueNode per start tag and copies the m:val attribute into it as val when the
 * namespace test passes. It attaches a finished child node under a fixed key when that node's name
 * matches.
 */
package com.quaviza.math.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.math.node.ValueNode;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ValueHandler extends ElementHandler {

	public ValueHandler( ParserContext _Context ) {
		super( _Context );
	}

	@Override
	public final void onElementStart( final String _URI , final Attributes _Attributes ) {
		element = new ValueNode();
		// The URI is null-checked before equalsIgnoreCase is called on it. getValue looks the
		// attribute up by its qualified name m:val and returns null when it is absent, so
		// putAttribute may receive null.
		if( _URI != null )
			if( _URI.equalsIgnoreCase( "" ) ) {
				final String _Value = _Attributes.getValue( "m:val" );
				element.putAttribute( "val" , _Value );
			}
	}

	@Override
	public final void onChildEnd( final String localName , final String qName ) {
		// child is not assigned in this class, so the node comes from whatever handler the field
		// already holds. A null node is ignored.
		final TreeNode _Child = child.getElement();
		if( _Child != null )
			if( _Child.name.equalsIgnoreCase( "" ) )
				element.putChild( "" , _Child );
	}

}

/*
 * Builds a MatrixNode from its child tags. onChildStart starts an UpperLimitHandler for one child
 * name and a NamedElementHandler for two others. onChildEnd stores each finished node in the
 * matrix under a key chosen by the node's name. MathElementHandler starts this handler for one of
 * its names.
 */
package com.quaviza.math.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.docx.math.node.MatrixNode;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class MatrixHandler extends ElementHandler {

	public MatrixHandler( ParserContext _Context ) {
		super( _Context );
	}

	@Override
	public final void onChildStart( final String _URI , final String _Name , final String _QName , final Attributes _Attributes ) {
		// Names are compared without regard to case and the first match decides the handler. The
		// new handler is started immediately so it receives the same start event.
		if( _Name.equalsIgnoreCase( "" ) ) {
			child = new UpperLimitHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		}
	}

	@Override
	public final void onElementStart( final String _URI , final Attributes _Attributes ) {
		element = new MatrixNode();
	}

	@Override
	public final void onChildEnd( final String localName , final String qName ) {
		final TreeNode _Child = child.getElement();
		// A null node from the child handler means nothing is stored for that child.
		if( _Child != null )
			if( _Child.name.equalsIgnoreCase( "" ) )
				element.putChild( "" , _Child );
			else if( _Child.name.equalsIgnoreCase( "" ) )
				element.putChild( "" , _Child );
			else if( _Child.name.equalsIgnoreCase( "" ) )
				element.putChild( "" , _Child );
	}

}

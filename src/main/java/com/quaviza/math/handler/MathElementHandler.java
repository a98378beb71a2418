/*
 * Parses a math element container whose children can be any of twenty constructs. onChildStart
 * maps each child's local name to a handler and starts it with the SAX event. FractionHandler,
 * RadicalHandler, SubSupHandler, ScriptHandler and MatrixHandler each serve one name, and
 * NamedElementHandler serves the other fifteen. onChildEnd takes the finished node and stamps it
 * with a numeric type code picked by its name. It then hands the node to addChild, whereas every
 * other handler here stores its children under a key through putChild. RadicalHandler,
 * ScriptHandler and SubSupHandler create this handler in turn, so constructs can nest to any
 * depth.
 */
package com.quaviza.math.handler;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.docx.math.node.MathElementNode;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class MathElementHandler extends ElementHandler {

	public MathElementHandler( ParserContext _Context ) {
		super( _Context );
	}

	@Override
	public final void onChildStart( final String _URI , final String _Name , final String _QName , final Attributes _Attributes ) {
		// The chain stops at the first case-insensitive match. For example, a local name of Bar or
		// BAR takes the bar branch, since equalsIgnoreCase ignores case. The literal names tested
		// are bar, box, borderBox, eqArr, func, groupChr, nary, phant and sSub.
		if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "bar" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "box" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "borderBox" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "eqArr" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "func" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "groupChr" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "nary" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "phant" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new FractionHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new RadicalHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "sSub" ) ) {
			child = new SubSupHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new ScriptHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new MatrixHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		} else if( _Name.equalsIgnoreCase( "" ) ) {
			child = new NamedElementHandler( context );
			child.beginElement( _URI , _Name , _QName , _Attributes );
		}
	}

	@Override
	public final void onElementStart( final String _URI , final Attributes _Attributes ) {
		// A new MathElementNode is created per start tag, and every later addChild call in
		// onChildEnd targets it.
		element = new MathElementNode();
	}

	@Override
	public final void onChildEnd( String localName , String qName ) {
		// Reads the node built by the handler that child holds. A null node is dropped without
		// receiving a type code.
		final TreeNode _Child = child.getElement();
		if( _Child != null )
			if( _Child.name.equalsIgnoreCase( "" ) ) {
				// Each branch writes a distinct literal code, starting at 2 for the first branch
				// and ending at 21 for the last, in the same order as the branches of
				// onChildStart. For example, bar gets 3, func gets 9, nary gets 14 and sSub gets
				// 18. The assignment overwrites any type value the child handler had already set
				// on the node.
				_Child.type = 2;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "bar" ) ) {
				_Child.type = 3;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "box" ) ) {
				_Child.type = 4;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "borderBox" ) ) {
				_Child.type = 5;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 6;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "eqArr" ) ) {
				_Child.type = 7;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 8;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "func" ) ) {
				_Child.type = 9;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "groupChr" ) ) {
				_Child.type = 10;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 11;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 12;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 13;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "nary" ) ) {
				_Child.type = 14;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "phant" ) ) {
				_Child.type = 15;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 16;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 17;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "sSub" ) ) {
				_Child.type = 18;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 19;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				_Child.type = 20;
				element.addChild( _Child );
			} else if( _Child.name.equalsIgnoreCase( "" ) ) {
				// A node whose name matches no branch is neither typed nor added to element.
				_Child.type = 21;
				element.addChild( _Child );
			}
	}

}

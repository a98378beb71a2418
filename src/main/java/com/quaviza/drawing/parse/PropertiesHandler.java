/*
 * Creates a Bullet node for the element it handles. It overrides no child callback, so nested
 * elements get whatever handling ElementHandler gives by default.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.shape.Bullet;
import com.quaviza.docx.parser.ElementHandler;

import org.xml.sax.Attributes;

public final class PropertiesHandler extends ElementHandler {

	public PropertiesHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}
	
	@Override
	public void onElementStart(String localName, Attributes atts) {
		element = new Bullet();  
	}
	
}

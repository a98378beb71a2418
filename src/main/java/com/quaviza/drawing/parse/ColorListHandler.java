/*
 * Package-private handler that adds only a constructor; every parsing callback is inherited from
 * ElementHandler.
 */
package com.quaviza.drawing.parse;

import com.quaviza.tree.ParserContext;
import com.quaviza.docx.parser.ElementHandler;

final class ColorListHandler extends ElementHandler {
	public ColorListHandler(ParserContext paramParserContext) {
		super(paramParserContext);
	}
}

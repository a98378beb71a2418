/*
 * Gathers the text content of an element into the value of a TableStyleIdValue node and ignores
 * any nested elements. onElementStart must run first, because onCharacters writes into the node it
 * creates.
 */
package com.quaviza.table.style;

import com.quaviza.tree.ParserContext;
import com.quaviza.docx.parser.ElementHandler;

import org.xml.sax.Attributes;

public final class TextRunHandler extends ElementHandler
{

	public TextRunHandler(ParserContext ctx)
	{
		super(ctx);
	}

	/**
	 * Nested element starts are ignored, so no child handler is made and onChildEnd has nothing to
	 * read.
	 */
	@Override
	public final void onChildStart(String uri, String localName, String name,
			Attributes attributes)
	{
		
	}

	@Override
	public final void onCharacters(char[] chars, int start, int length)
	{
		// character data may arrive in several chunks, so append them
		String data = new String(chars, start, length);
		// The first chunk sets value directly and later chunks are appended; for example, "ab"
		// followed by "cd" gives "abcd".
		if (element.value == null){
			element.value = data;
		}else{
			element.value = element.value.concat(data);
		}
	}

	@Override
	public final void onElementStart(String name, Attributes attributes)
	{
		element = new com.quaviza.presentation.model.table.TableStyleIdValue();
	}

	@Override
	public final void onChildEnd(String aLocalName, String aName)
	{
		
	}
}

package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * The name of a start tag for a parser made with lowerCaseNames: read as PlainTagState reads it,
 * prefix and local name split alike, but lower-cased, as TokenBuffer lower-cases the attribute
 * names of such a parser.
 */
public final class NamespaceTagState implements CharConsumer {
	private final CharConsumer tagState;

	public NamespaceTagState(XmlParser parser) {
		this.tagState = new PlainTagState(parser);
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		this.tagState.accept(Character.toLowerCase(c));
	}
}

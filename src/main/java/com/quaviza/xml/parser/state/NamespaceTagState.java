package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

import java.util.Locale;

/**
 * The name of a start tag for a parser made with lowerCaseNames: read as PlainTagState reads it,
 * prefix and local name split alike, but lower-cased, as TokenBuffer lower-cases the attribute
 * names of such a parser. End tags keep their case.
 */
public final class NamespaceTagState implements CharConsumer {
	private final XmlParser parser;
	private final CharConsumer tagState;

	public NamespaceTagState(XmlParser parser) {
		this.parser = parser;
		this.tagState = new PlainTagState(parser);
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (!TagNameState.isNameChar(c)) {
			// The name is complete: lower-case it before PlainTagState sets it.
			StringBuilder name = this.parser.getBuffer().getNameBuffer();
			String lowerCase = name.toString().toLowerCase(Locale.ENGLISH);
			name.setLength(0);
			name.append(lowerCase);
		}

		this.tagState.accept(c);
	}
}

package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * The name of a start tag, its first character already in the name buffer. Names keep their case.
 * The element name is the local name; the prefix goes to the event prefix and is kept as the
 * buffer's prefix for the end event of a self-closing tag.
 */
public final class PlainTagState implements CharConsumer {
	private final XmlParser parser;

	public PlainTagState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (TagNameState.isNameChar(c)) {
			this.parser.getBuffer().getNameBuffer().append(c);
		} else if (Character.isWhitespace(c)) {
			TagNameState.setQualifiedName(this.parser.getBuffer());
			this.parser.getStateMachine().enterWhitespace();
		} else if (c == '>') {
			TagNameState.setQualifiedName(this.parser.getBuffer());
			this.parser.emitElement();
			this.parser.getStateMachine().enterDataState();
		} else if (c == '/') {
			TagNameState.setQualifiedName(this.parser.getBuffer());
			this.parser.getStateMachine().enterStartTag();
		} else {
			throw new XmlParseException("unexpected '" + c + "' in a tag name");
		}
	}
}

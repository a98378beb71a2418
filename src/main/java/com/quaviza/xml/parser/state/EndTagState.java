package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * Whitespace after the name of an end tag, up to its '>', which sends the end event.
 */
public final class EndTagState implements CharConsumer {
	private final XmlParser parser;

	public EndTagState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (c == '>') {
			this.parser.emitEndElement();
			this.parser.getStateMachine().enterDataState();
		} else if (!Character.isWhitespace(c)) {
			throw new XmlParseException("unexpected '" + c + "' in an end tag");
		}
	}
}

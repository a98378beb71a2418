package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.TokenBuffer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * After the '/' of a self-closing start tag. Its '>' sends the start event and then the end
 * event. emitElement clears the event prefix, so the prefix is put back before the end event.
 */
public final class StartTagState implements CharConsumer {
	private final XmlParser parser;

	public StartTagState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (c != '>') {
			throw new XmlParseException("expected '>' after '/' in a tag");
		}

		TokenBuffer buffer = this.parser.getBuffer();
		this.parser.emitElement();
		buffer.setEventPrefix(buffer.getPrefix());
		this.parser.emitEndElement();
		this.parser.getStateMachine().enterDataState();
	}
}

package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * Character data between tags, the state a parse starts in. Text, whitespace included, is
 * collected in the text buffer; the tag state that follows hands it over as pending text.
 */
public final class DataState implements CharConsumer {
	private final XmlParser parser;

	public DataState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (c == '<') {
			// enterEnd switches to TagOpenState.
			this.parser.getStateMachine().enterEnd();
		} else if (c == '&') {
			this.parser.getBuffer().getNameBuffer().setLength(0);
			// enterScript switches to EntityState, which comes back here when the reference ends.
			this.parser.getStateMachine().enterScript();
		} else {
			this.parser.appendChar(c);
		}
	}
}

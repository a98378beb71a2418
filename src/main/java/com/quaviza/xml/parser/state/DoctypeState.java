package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * A document type declaration, skipped up to its '>'. The internal subset between '[' and ']' may
 * hold '>' of its own, so the tag buffer keeps one '[' per open bracket.
 */
public final class DoctypeState implements CharConsumer {
	private final XmlParser parser;

	public DoctypeState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder brackets = this.parser.getBuffer().getTagBuffer();
		if (c == '[') {
			brackets.append(c);
		} else if (c == ']' && brackets.length() > 0) {
			brackets.setLength(brackets.length() - 1);
		} else if (c == '>' && brackets.length() == 0) {
			this.parser.getStateMachine().enterDataState();
		}
	}
}

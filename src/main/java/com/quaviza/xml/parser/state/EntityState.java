package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * A reference after '&', in text or in an attribute value. A named entity is decoded into the
 * text buffer at its ';' and the state before the '&' comes back. A '#' hands the reference on to
 * CharRefState, keeping that state as the one to come back to.
 */
public final class EntityState implements CharConsumer {
	private final XmlParser parser;

	public EntityState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder name = this.parser.getBuffer().getNameBuffer();
		if (c == '#' && name.length() == 0) {
			// Going back first makes the state before the '&' the previous one of CharRefState.
			this.parser.getStateMachine().restorePrevious();
			this.parser.getStateMachine().enterCharRef();
		} else if (c == ';') {
			this.parser.appendChar(decode(name.toString()));
			name.setLength(0);
			this.parser.getStateMachine().restorePrevious();
		} else if (Character.isLetterOrDigit(c)) {
			name.append(c);
		} else {
			throw new XmlParseException("unterminated entity reference &" + name);
		}
	}

	private static char decode(String name) throws XmlParseException {
		if ("amp".equals(name)) {
			return '&';
		} else if ("lt".equals(name)) {
			return '<';
		} else if ("gt".equals(name)) {
			return '>';
		} else if ("quot".equals(name)) {
			return '"';
		} else if ("apos".equals(name)) {
			return '\'';
		}

		throw new XmlParseException("unknown entity &" + name + ";");
	}
}

package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * Whitespace between an attribute name and its '='. XmlStateMachine keeps one (its textState) but
 * has no enter method for it, so it is never reached: AttributeNameState skips that whitespace
 * itself.
 */
public final class AttrState implements CharConsumer {
	private final XmlParser parser;

	public AttrState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (c == '=') {
			this.parser.getStateMachine().enterAttributeValue();
		} else if (!Character.isWhitespace(c)) {
			throw new XmlParseException("expected '=' after an attribute name");
		}
	}
}

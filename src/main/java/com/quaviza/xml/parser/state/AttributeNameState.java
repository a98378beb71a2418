/*
 * Collects an attribute name in the shared name buffer and stores it as the pending attribute name
 * at the first whitespace or '='. On '=' it hands over to the attribute value state.
 */
package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.TokenBuffer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * An attribute name, kept qualified ("r:id"), and any whitespace before its '='.
 */
public final class AttributeNameState implements CharConsumer {
	private final XmlParser parser;

	public AttributeNameState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		TokenBuffer buffer = this.parser.getBuffer();
		// Once a name is stored, a further name character falls through to the error, so "a b=" is
		// rejected.
		if (TagNameState.isNameChar(c) && !buffer.hasAttrName()) {
			buffer.getNameBuffer().append(c);
		} else if (Character.isWhitespace(c) || c == '=') {
			// Only the first whitespace or '=' stores the name; later whitespace just passes.
			if (!buffer.hasAttrName()) {
				buffer.setAttrName(buffer.getNameBuffer().toString());
				buffer.getNameBuffer().setLength(0);
			}

			if (c == '=') {
				this.parser.getStateMachine().enterAttributeValue();
			}
		} else {
			throw new XmlParseException("attribute without a value");
		}
	}
}

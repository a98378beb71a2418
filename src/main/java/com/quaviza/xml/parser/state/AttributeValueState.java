package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * After an attribute's '=', up to the opening quote, which is kept as the last char so the value
 * ends at the same quote.
 */
public final class AttributeValueState implements CharConsumer {
	private final XmlParser parser;

	public AttributeValueState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (c == '"' || c == '\'') {
			this.parser.getBuffer().setLastChar(c);
			// The text buffer was handed over as pending text at the tag's start, so the value
			// can be collected in it.
			this.parser.flush();
			// enterEndTagOpen switches to QuotedValueState.
			this.parser.getStateMachine().enterEndTagOpen();
		} else if (!Character.isWhitespace(c)) {
			throw new XmlParseException("attribute value without quotes");
		}
	}
}

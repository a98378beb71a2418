package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.TokenBuffer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * Inside a start tag, between its name and attributes: skips whitespace, starts an attribute name,
 * or ends the tag with '>' or "/>".
 */
public final class WhitespaceState implements CharConsumer {
	private final XmlParser parser;

	public WhitespaceState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (Character.isWhitespace(c)) {
			return;
		}

		if (c == '>') {
			this.parser.emitElement();
			this.parser.getStateMachine().enterDataState();
		} else if (c == '/') {
			this.parser.getStateMachine().enterStartTag();
		} else if (TagNameState.isNameChar(c)) {
			TokenBuffer buffer = this.parser.getBuffer();
			buffer.setAttrName(null);
			buffer.getNameBuffer().setLength(0);
			buffer.getNameBuffer().append(c);
			// enterAttr switches to AttributeNameState.
			this.parser.getStateMachine().enterAttr();
		} else {
			throw new XmlParseException("unexpected '" + c + "' in a tag");
		}
	}
}

package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * An attribute value between its quotes, collected in the text buffer with its references
 * decoded. The closing quote stores it under the pending attribute name.
 */
public final class QuotedValueState implements CharConsumer {
	private final XmlParser parser;

	public QuotedValueState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (c == this.parser.getBuffer().getLastChar()) {
			this.parser.getBuffer().putAttribute(this.parser.getBufferText());
			this.parser.flush();
			this.parser.getStateMachine().enterWhitespace();
		} else if (c == '&') {
			this.parser.getBuffer().getNameBuffer().setLength(0);
			// enterScript switches to EntityState, which comes back here when the reference ends.
			this.parser.getStateMachine().enterScript();
		} else if (c == '<') {
			throw new XmlParseException("'<' in an attribute value");
		} else {
			this.parser.appendChar(c);
		}
	}
}

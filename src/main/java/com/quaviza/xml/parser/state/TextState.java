package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.TokenBuffer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * The content of a processing instruction, collected in the value buffer up to "?>". The
 * instruction is then sent as a start and an end event named "?" plus its target ("?xml"), with
 * no prefix and no attributes; emitElement drops the content.
 */
public final class TextState implements CharConsumer {
	private final XmlParser parser;

	public TextState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		TokenBuffer buffer = this.parser.getBuffer();
		StringBuilder content = buffer.getValueBuffer();
		if (c == '>' && content.length() > 0 && content.charAt(content.length() - 1) == '?') {
			buffer.setElementName("?" + buffer.getNameBuffer());
			buffer.getNameBuffer().setLength(0);
			buffer.setPrefix("");
			buffer.clearEventPrefix();
			this.parser.emitElement();
			this.parser.emitEndElement();
			this.parser.getStateMachine().enterDataState();
		} else {
			content.append(c);
		}
	}
}

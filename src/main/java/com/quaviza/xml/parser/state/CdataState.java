package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * A CDATA section: its characters go to the text buffer as they are, up to "]]>". The tag buffer
 * holds the last two characters, so the "]]" is taken back off the text at the end.
 */
public final class CdataState implements CharConsumer {
	private final XmlParser parser;

	public CdataState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder tail = this.parser.getBuffer().getTagBuffer();
		if (c == '>' && "]]".contentEquals(tail)) {
			StringBuilder text = this.parser.getBuffer().getTextBuffer();
			text.setLength(text.length() - 2);
			tail.setLength(0);
			this.parser.getStateMachine().enterDataState();
			return;
		}

		this.parser.appendChar(c);
		tail.append(c);
		if (tail.length() > 2) {
			tail.deleteCharAt(0);
		}
	}
}

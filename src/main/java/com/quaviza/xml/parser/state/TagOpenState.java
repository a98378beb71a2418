package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.TokenBuffer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * The character after '<'. It tells an end tag, a markup declaration (comment, CDATA, DOCTYPE), a
 * processing instruction and a start tag apart. Before an element event, the text collected so
 * far becomes the pending text; comments and CDATA leave it in the buffer, so the text around them
 * stays one piece.
 */
public final class TagOpenState implements CharConsumer {
	private final XmlParser parser;

	public TagOpenState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		TokenBuffer buffer = this.parser.getBuffer();
		if (c == '!') {
			buffer.getTagBuffer().setLength(0);
			// enterTagOpen switches to DocumentState.
			this.parser.getStateMachine().enterTagOpen();
			return;
		}

		if (c != '/' && c != '?' && !TagNameState.isNameChar(c)) {
			throw new XmlParseException("unexpected '" + c + "' after '<'");
		}

		this.parser.setPendingText(this.parser.getBufferText());
		this.parser.flush();
		buffer.getNameBuffer().setLength(0);
		if (c == '/') {
			this.parser.getStateMachine().enterTagName();
		} else if (c == '?') {
			// Called during the character after '<', markEnd records the position of the '<'.
			this.parser.markEnd();
			buffer.getValueBuffer().setLength(0);
			// enterCdata switches to ProcessingInstructionState.
			this.parser.getStateMachine().enterCdata();
		} else {
			this.parser.markEnd();
			buffer.getNameBuffer().append(c);
			this.parser.getStateMachine().enterTagState();
		}
	}
}

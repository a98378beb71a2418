/*
 * Reads a comment's characters without keeping them and goes back to the data state at the first
 * '>' that follows two hyphens.
 */
package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * A comment, skipped up to "-->". The tag buffer holds the last two characters.
 */
public final class CommentState implements CharConsumer {
	private final XmlParser parser;

	public CommentState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder tail = this.parser.getBuffer().getTagBuffer();
		// DocumentState cleared the hyphens of "<!--", so "<!-->" does not end the comment here.
		if (c == '>' && "--".contentEquals(tail)) {
			tail.setLength(0);
			this.parser.getStateMachine().enterDataState();
			return;
		}

		tail.append(c);
		// Trimming to two keeps just what the '>' test compares.
		if (tail.length() > 2) {
			tail.deleteCharAt(0);
		}
	}
}

package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * A character reference after "&#": decimal, or hexadecimal after 'x'. At its ';' the character
 * goes to the text buffer and the state before the '&' comes back.
 */
public final class CharRefState implements CharConsumer {
	private final XmlParser parser;

	public CharRefState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder digits = this.parser.getBuffer().getNameBuffer();
		if (c != ';') {
			if (!Character.isLetterOrDigit(c)) {
				throw new XmlParseException("unterminated character reference &#" + digits);
			}

			digits.append(c);
			return;
		}

		String text = digits.toString();
		digits.setLength(0);
		int code = -1;
		try {
			if (text.startsWith("x") || text.startsWith("X")) {
				code = Integer.parseInt(text.substring(1), 16);
			} else {
				code = Integer.parseInt(text);
			}
		} catch (NumberFormatException e) {
			// Handled with the out-of-range codes below.
		}

		if (code < 0 || !Character.isValidCodePoint(code)) {
			throw new XmlParseException("bad character reference &#" + text + ";");
		}

		this.parser.appendString(new String(Character.toChars(code)));
		this.parser.getStateMachine().restorePrevious();
	}
}

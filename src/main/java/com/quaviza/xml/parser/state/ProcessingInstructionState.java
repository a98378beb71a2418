package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * The target of a processing instruction after "<?", such as "xml". Its content is read by
 * TextState.
 */
public final class ProcessingInstructionState implements CharConsumer {
	private final XmlParser parser;

	public ProcessingInstructionState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder target = this.parser.getBuffer().getNameBuffer();
		if (TagNameState.isNameChar(c)) {
			target.append(c);
			return;
		}

		if (target.length() == 0 || c != '?' && !Character.isWhitespace(c)) {
			throw new XmlParseException("bad processing instruction <?" + target + c);
		}

		if (c == '?') {
			this.parser.getBuffer().getValueBuffer().append(c);
		}

		// enterAttributeName switches to TextState.
		this.parser.getStateMachine().enterAttributeName();
	}
}

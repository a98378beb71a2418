package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.TokenBuffer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * The name of an end tag, after "</". The end event carries the local name and the prefix.
 */
public final class TagNameState implements CharConsumer {
	private final XmlParser parser;

	public TagNameState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		if (isNameChar(c)) {
			this.parser.getBuffer().getNameBuffer().append(c);
		} else if (c == '>') {
			setQualifiedName(this.parser.getBuffer());
			this.parser.emitEndElement();
			this.parser.getStateMachine().enterDataState();
		} else if (Character.isWhitespace(c)) {
			setQualifiedName(this.parser.getBuffer());
			// enterEntity switches to EndTagState, which waits for the '>'.
			this.parser.getStateMachine().enterEntity();
		} else {
			throw new XmlParseException("unexpected '" + c + "' in an end tag");
		}
	}

	/**
	 * Letters, digits, '_', '-', '.', ':' and any character beyond ASCII.
	 */
	static boolean isNameChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':' || c > 0x7f;
	}

	/**
	 * Splits the name buffer at its last ':' into prefix and local name, sets them as element
	 * name, prefix and event prefix (an unprefixed name gets ""), and empties the name buffer.
	 */
	static void setQualifiedName(TokenBuffer buffer) throws XmlParseException {
		String qName = buffer.getNameBuffer().toString();
		int separator = qName.lastIndexOf(':');
		if (separator == qName.length() - 1) {
			throw new XmlParseException("missing element name");
		}

		String prefix = separator < 0 ? "" : qName.substring(0, separator);
		buffer.setElementName(qName.substring(separator + 1));
		buffer.setPrefix(prefix);
		buffer.setEventPrefix(prefix);
		buffer.getNameBuffer().setLength(0);
	}
}

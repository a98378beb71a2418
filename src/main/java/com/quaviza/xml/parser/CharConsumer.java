/*
 * Receives input one character at a time; each parser state implements it.
 */
package com.quaviza.xml.parser;

import com.quaviza.xml2.XmlParseException;

public interface CharConsumer {
	void accept(char c) throws XmlParseException;
}

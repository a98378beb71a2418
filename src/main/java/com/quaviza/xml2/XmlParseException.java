/*
 * Checked exception declared by per-character handlers and by XmlParser.parse.
 */
package com.quaviza.xml2;

public final class XmlParseException extends Exception {
	public XmlParseException() {
	}

	public XmlParseException(String message) {
		super(message);
	}
}

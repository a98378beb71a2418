/*
 * Callbacks XmlParser fires for document start, pending text, element start with attributes and
 * position, and element end.
 */
package com.quaviza.xml.parser;

import java.util.Map;

public interface ParserListener {
	void onStartElement(String name, Map attributes, String prefix, int position);

	void onEndElement(String name, String prefix);

	void onDocumentStart();

	void onPendingText(String text);
}

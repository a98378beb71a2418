/*
 * Scratch state shared by the parser states for the token being read: builders for tag, name, text
 * and value, plus the current element name, its attribute map, the pending attribute name, the
 * prefixes and the last character seen. Attributes are built in pairs, with setAttrName followed
 * by putAttribute. The attribute map is one object for the whole parse, and XmlParser hands it to
 * listeners as is.
 */
package com.quaviza.xml.parser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class TokenBuffer {
	private final StringBuilder tagBuffer;
	private final StringBuilder nameBuffer;
	private final StringBuilder textBuffer;
	private final StringBuilder valueBuffer;
	private String elementName;
	private String parentName;
	private String eventPrefix;
	private String prefix;
	private String attrName;
	private final Map attributes;
	private char lastChar;
	private final boolean lowerCaseNames;

	public TokenBuffer(boolean lowerCaseNames) {
		this.tagBuffer = new StringBuilder();
		this.nameBuffer = new StringBuilder();
		this.textBuffer = new StringBuilder();
		this.valueBuffer = new StringBuilder();
		this.elementName = null;
		this.parentName = "";
		this.eventPrefix = "";
		this.attributes = new LinkedHashMap();
		this.lowerCaseNames = lowerCaseNames;
	}

	/**
	 * Also makes the name the parent and empties the attribute map, so attributes must be put
	 * after this call. A listener that kept the map from a start event sees it emptied here.
	 */
	public final void setElementName(String elementName) {
		this.elementName = elementName;
		this.parentName = elementName;
		this.attributes.clear();
	}

	public final void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public final boolean hasAttrName() {
		return this.attrName != null;
	}

	/**
	 * Does nothing without a pending name and clears that name afterwards. Lowercasing uses the
	 * English locale so that case mapping does not vary with the device locale. A repeated key
	 * keeps its first insertion position but takes the later value.
	 */
	public final void putAttribute(String value) {
		if (this.attrName != null) {
			if (this.lowerCaseNames) {
				this.attributes.put(this.attrName.toLowerCase(Locale.ENGLISH), value);
			} else {
				this.attributes.put(this.attrName, value);
			}

			this.attrName = null;
		}

	}

	public final StringBuilder getTextBuffer() {
		return this.textBuffer;
	}

	public final String getElementName() {
		return this.elementName;
	}

	public final Map getAttributes() {
		return this.attributes;
	}

	public final StringBuilder getTagBuffer() {
		return this.tagBuffer;
	}

	public final StringBuilder getNameBuffer() {
		return this.nameBuffer;
	}

	public final StringBuilder getValueBuffer() {
		return this.valueBuffer;
	}

	public final String getParentName() {
		return this.parentName;
	}

	public final void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public final void setEventPrefix(String eventPrefix) {
		this.eventPrefix = eventPrefix;
	}

	/**
	 * Resets to an empty string, not null, so listeners always receive a non-null prefix after
	 * this.
	 */
	public final void clearEventPrefix() {
		this.eventPrefix = "";
	}

	public final String getEventPrefix() {
		return this.eventPrefix;
	}

	public final void clearText() {
		this.textBuffer.setLength(0);
	}

	public final void setLastChar(char lastChar) {
		this.lastChar = lastChar;
	}

	public final char getLastChar() {
		return this.lastChar;
	}

	public final String getPrefix() {
		return this.prefix;
	}

	public final void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}

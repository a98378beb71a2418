/*
 * Feeds decoded characters one by one into whichever CharConsumer the XmlStateMachine has
 * installed as the handler. The states call back into this class to build text in the shared
 * TokenBuffer, to set pending text and to emit element events. Listeners get document start first,
 * then pending text ahead of each start or end event, so text arrives in document order. Each
 * parse call resets the text buffer, the mark, the character count and the machine's state before
 * reading.
 */
package com.quaviza.xml.parser;

import com.quaviza.xml2.XmlParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XmlParser {
	private final XmlStateMachine stateMachine;
	private CharConsumer handler;
	private Charset charset;
	private final TokenBuffer buffer;
	/**
	 * CopyOnWriteArrayList lets a listener add or remove listeners during a callback; the running
	 * loop keeps iterating its snapshot.
	 */
	private final List listeners;
	private String pendingText = null;
	private boolean enabled = true;
	/**
	 * Holds START_MODE or END_MODE from the last element event, or 0 before any.
	 */
	private int state;
	private int markPosition = -1;
	private int charCount = 0;

	public XmlParser(boolean lowerCaseNames, Charset charset) {
		this.charset = charset;
		// The machine is built first because enterDataState installs the initial handler through
		// setHandler.
		this.stateMachine = new XmlStateMachine(this, lowerCaseNames);
		this.stateMachine.enterDataState();
		this.buffer = new TokenBuffer(lowerCaseNames);
		this.listeners = new CopyOnWriteArrayList();
	}

	public XmlParser() {
		// By default names are lowercased and the platform charset is used.
		this(true, Charset.defaultCharset());
	}

	public final XmlParser addListener(ParserListener listener) {
		this.listeners.add(listener);
		return this;
	}

	public final XmlParser removeListener(ParserListener listener) {
		this.listeners.remove(listener);
		return this;
	}

	/**
	 * Decodes with the charset given at construction.
	 */
	public final void parse(InputStream stream) throws XmlParseException, IOException {
		this.parseReader(new BufferedReader(new InputStreamReader(stream, this.charset)));
	}

	private void parseReader(Reader reader) throws XmlParseException, IOException {
		this.readChars(reader);
	}

	private void readChars(Reader reader) throws XmlParseException, IOException {
		// Resets before onDocumentStart, so reusing the instance restarts in the data state with
		// empty text.
		this.reset();
		List listenerList = this.listeners;

		for (Object parserListener : listenerList) {
			((ParserListener) parserListener).onDocumentStart();
		}

		char[] chars = new char[1];

		try {
			// Each read fills at most one char. charCount grows only after accept returns, so a
			// character that throws is not counted, and the reader is closed in either case.
			while (-1 != reader.read(chars)) {
				this.handler.accept(chars[0]);
				++this.charCount;
			}
		} finally {
			for (Object listItem : this.listeners) {
			}

			reader.close();
		}

	}

	protected final void setHandler(CharConsumer handler) {
		this.handler = handler;
	}

	public final XmlParser appendChar(char c) {
		this.buffer.getTextBuffer().append(c);
		return this;
	}

	public final XmlStateMachine getStateMachine() {
		return this.stateMachine;
	}

	public final void clearBuffer() {
		List listenerList = this.listeners;

		for (Object parserListener : listenerList) {
			buffer.getTextBuffer();
		}
	}

	/**
	 * Clears only the text buffer; pending text set by setPendingText is unaffected.
	 */
	public final void flush() {
		this.buffer.clearText();
	}

	public final String getBufferText() {
		return this.buffer.getTextBuffer().toString();
	}

	public final TokenBuffer getBuffer() {
		return this.buffer;
	}

	/**
	 * Pending text is sent before the start event so listeners see it in document order. The mark
	 * is passed as the position and then reset to -1, and the prefix is cleared for the next element.
	 */
	public final void emitElement() {
		this.state = ParseMode.START_MODE;
		String name = this.buffer.getElementName();
		Map attributes = this.buffer.getAttributes();
		// A name starting with a question mark also empties the value buffer.
		if (name.startsWith("?")) {
			this.buffer.getValueBuffer().setLength(0);
		}

		this.flushPendingText();
		List listenerList = this.listeners;

		for (Object parserListener : listenerList) {
			ParserListener listener = (ParserListener) parserListener;
			listener.onStartElement(name, attributes, this.buffer.getEventPrefix(), this.markPosition);
		}

		this.markPosition = -1;
		this.buffer.clearEventPrefix();
	}

	private void flushPendingText() {
		// Null or empty pending text sends nothing.
		if (this.pendingText != null && this.pendingText.length() > 0) {
			List listenerList = this.listeners;

			for (Object parserListener : listenerList) {
				ParserListener listener = (ParserListener) parserListener;
				listener.onPendingText(this.pendingText);
			}

			this.pendingText = null;
		}
	}

	/**
	 * Reports the buffer's current element name, so a state must set it first. Unlike emitElement,
	 * this leaves the mark and the event prefix as they are.
	 */
	public final void emitEndElement() {
		this.state = ParseMode.END_MODE;
		this.flushPendingText();
		List listenerList = this.listeners;

		for (Object parserListener : listenerList) {
			ParserListener listener = (ParserListener) parserListener;
			listener.onEndElement(this.buffer.getElementName(), this.buffer.getEventPrefix());
		}

	}

	public final void setPendingText(String pendingText) {
		this.pendingText = pendingText;
	}

	public final void finishText() {
		this.flushPendingText();
		List listenerList = this.listeners;

		for (Object parserListener : listenerList) {
			buffer.getTextBuffer();
		}
	}

	public final String getElementName() {
		return this.buffer.getElementName();
	}

	public final int getState() {
		return this.state;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final String getCurrentText() {
		return this.buffer.getTextBuffer().toString();
	}

	public final int getBufferLength() {
		return this.buffer.getTextBuffer() != null ? this.buffer.getTextBuffer().length() : 0;
	}

	public final XmlParser appendString(String text) {
		this.buffer.getTextBuffer().append(text);
		return this;
	}

	private void reset() {
		this.buffer.clearText();
		this.markPosition = -1;
		this.charCount = 0;
		this.stateMachine.enterDataState();
	}

	/**
	 * While the character at zero-based index n is being consumed, charCount is still n, so this
	 * records n-1; for example it records 9 during the eleventh character.
	 */
	public final void markEnd() {
		this.markPosition = this.charCount - 1;
	}
}

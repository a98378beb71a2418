package com.quaviza.xml.parser.state;

import com.quaviza.xml.parser.CharConsumer;
import com.quaviza.xml.parser.XmlParser;
import com.quaviza.xml2.XmlParseException;

/**
 * A markup declaration after "<!": its keyword, collected in the tag buffer, picks a comment
 * ("--"), a CDATA section ("[CDATA[") or a document type declaration ("DOCTYPE").
 */
public final class DocumentState implements CharConsumer {
	private static final String COMMENT = "--";
	private static final String CDATA = "[CDATA[";
	private static final String DOCTYPE = "DOCTYPE";

	private final XmlParser parser;

	public DocumentState(XmlParser parser) {
		this.parser = parser;
	}

	@Override
	public final void accept(char c) throws XmlParseException {
		StringBuilder keyword = this.parser.getBuffer().getTagBuffer();
		keyword.append(c);
		String text = keyword.toString();
		if (COMMENT.equals(text)) {
			keyword.setLength(0);
			// enterDoctype switches to CommentState.
			this.parser.getStateMachine().enterDoctype();
		} else if (CDATA.equals(text)) {
			keyword.setLength(0);
			// enterProcessing switches to CdataState.
			this.parser.getStateMachine().enterProcessing();
		} else if (DOCTYPE.equals(text)) {
			keyword.setLength(0);
			// enterComment switches to DoctypeState.
			this.parser.getStateMachine().enterComment();
		} else if (!COMMENT.startsWith(text) && !CDATA.startsWith(text) && !DOCTYPE.startsWith(text)) {
			throw new XmlParseException("unknown markup <!" + text);
		}
	}
}

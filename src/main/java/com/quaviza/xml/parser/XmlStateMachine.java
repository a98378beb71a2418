/*
 * Owns one CharConsumer per parser state, each built once around the same XmlParser. Every enter
 * method installs its consumer as the parser's handler and returns the parser for chaining. It
 * tracks the current and the previous consumer so that a state can step back once with
 * restorePrevious. Because restorePrevious swaps the two, calling it twice in a row returns to
 * where it started.
 */
package com.quaviza.xml.parser;

import com.quaviza.xml.parser.state.AttrState;
import com.quaviza.xml.parser.state.AttributeNameState;
import com.quaviza.xml.parser.state.AttributeValueState;
import com.quaviza.xml.parser.state.CdataState;
import com.quaviza.xml.parser.state.CharRefState;
import com.quaviza.xml.parser.state.CommentState;
import com.quaviza.xml.parser.state.DataState;
import com.quaviza.xml.parser.state.DoctypeState;
import com.quaviza.xml.parser.state.DocumentState;
import com.quaviza.xml.parser.state.EndTagState;
import com.quaviza.xml.parser.state.EntityState;
import com.quaviza.xml.parser.state.NamespaceTagState;
import com.quaviza.xml.parser.state.PlainTagState;
import com.quaviza.xml.parser.state.ProcessingInstructionState;
import com.quaviza.xml.parser.state.QuotedValueState;
import com.quaviza.xml.parser.state.StartTagState;
import com.quaviza.xml.parser.state.TagNameState;
import com.quaviza.xml.parser.state.TagOpenState;
import com.quaviza.xml.parser.state.TextState;
import com.quaviza.xml.parser.state.WhitespaceState;

public final class XmlStateMachine {
	private final CharConsumer dataState;
	private final CharConsumer tagOpenState;
	private final CharConsumer endTagOpenState;
	private final CharConsumer tagState;
	private final CharConsumer startTagState;
	private final CharConsumer attributeNameState;
	private final CharConsumer attributeValueState;
	private final CharConsumer tagNameState;
	private final CharConsumer whitespaceState;
	private final CharConsumer commentState;
	private final CharConsumer cdataState;
	private final CharConsumer doctypeState;
	private final CharConsumer entityState;
	private final CharConsumer textState;
	private final CharConsumer attrState;
	private final CharConsumer charRefState;
	private final CharConsumer scriptState;
	private final XmlParser parser;
	/**
	 * Updated on every switch; only one step of history is kept.
	 */
	private CharConsumer previousState = null;
	private CharConsumer currentState = null;
	private CharConsumer endState;
	private CharConsumer processingState;

	public XmlStateMachine(XmlParser parser, boolean lowerCaseNames) {
		this.parser = parser;
		// The enter methods follow these field-to-class pairings. tagOpenState is a DocumentState,
		// endTagOpenState a QuotedValueState, attributeNameState a TextState, commentState a
		// DoctypeState and cdataState a ProcessingInstructionState. doctypeState is a
		// CommentState, entityState an EndTagState, textState an AttrState, attrState an
		// AttributeNameState, scriptState an EntityState, endState a TagOpenState and
		// processingState a CdataState.
		this.dataState = new DataState(parser);
		this.tagOpenState = new DocumentState(parser);
		this.endTagOpenState = new QuotedValueState(parser);
		// The tag-reading state depends on the case flag: NamespaceTagState when names are
		// lowercased, otherwise PlainTagState.
		this.tagState = lowerCaseNames ? new NamespaceTagState(parser) : new PlainTagState(parser);
		this.startTagState = new StartTagState(parser);
		this.attributeNameState = new TextState(parser);
		this.attributeValueState = new AttributeValueState(parser);
		this.tagNameState = new TagNameState(parser);
		this.whitespaceState = new WhitespaceState(parser);
		this.commentState = new DoctypeState(parser);
		this.cdataState = new ProcessingInstructionState(parser);
		this.doctypeState = new CommentState(parser);
		this.entityState = new EndTagState(parser);
		this.textState = new AttrState(parser);
		this.attrState = new AttributeNameState(parser);
		this.charRefState = new CharRefState(parser);
		this.scriptState = new EntityState(parser);
		this.endState = new TagOpenState(parser);
		this.processingState = new CdataState(parser);
	}

	/**
	 * Shifts the current consumer into previous before installing the new one, which is what
	 * restorePrevious relies on.
	 */
	private XmlParser switchTo(CharConsumer state) {
		this.previousState = this.currentState;
		this.currentState = state;
		this.parser.setHandler(state);
		return this.parser;
	}

	/**
	 * Reinstalls whatever was recorded, which is null right after the first switch.
	 */
	public final XmlParser restorePrevious() {
		this.parser.setHandler(this.previousState);
		CharConsumer current = this.currentState;
		this.currentState = this.previousState;
		this.previousState = current;
		return this.parser;
	}

	public final XmlParser enterDataState() {
		return this.switchTo(this.dataState);
	}

	public final XmlParser enterTagOpen() {
		return this.switchTo(this.tagOpenState);
	}

	public final XmlParser enterEndTagOpen() {
		return this.switchTo(this.endTagOpenState);
	}

	public final XmlParser enterTagState() {
		return this.switchTo(this.tagState);
	}

	public final XmlParser enterStartTag() {
		return this.switchTo(this.startTagState);
	}

	public final XmlParser enterAttributeName() {
		return this.switchTo(this.attributeNameState);
	}

	public final XmlParser enterAttributeValue() {
		return this.switchTo(this.attributeValueState);
	}

	/**
	 * Installs the EntityState instance.
	 */
	public final XmlParser enterScript() {
		return this.switchTo(this.scriptState);
	}

	public final XmlParser enterTagName() {
		return this.switchTo(this.tagNameState);
	}

	public final XmlParser enterWhitespace() {
		return this.switchTo(this.whitespaceState);
	}

	public final XmlParser enterComment() {
		return this.switchTo(this.commentState);
	}

	public final XmlParser enterCdata() {
		return this.switchTo(this.cdataState);
	}

	public final XmlParser enterDoctype() {
		return this.switchTo(this.doctypeState);
	}

	public final XmlParser enterEntity() {
		return this.switchTo(this.entityState);
	}

	public final XmlParser enterAttr() {
		return this.switchTo(this.attrState);
	}

	public final XmlParser enterCharRef() {
		return this.switchTo(this.charRefState);
	}

	/**
	 * Installs the TagOpenState instance.
	 */
	public final XmlParser enterEnd() {
		return this.switchTo(this.endState);
	}

	/**
	 * Installs the CdataState instance.
	 */
	public final XmlParser enterProcessing() {
		return this.switchTo(this.processingState);
	}

	public final CharConsumer getPreviousState() {
		return this.previousState;
	}
}

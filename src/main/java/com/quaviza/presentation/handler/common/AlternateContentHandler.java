/*
 * Builds a plain TreeNode for an element that holds controls: AlternateContent children go to an
 * AlternateContentDrawingHandler and all others go to a NamedElementHandler. When a child ends,
 * its non-null result is added under the child's local name.
 */
package com.quaviza.presentation.handler.common;

import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.parser.drawing.AlternateContentDrawingHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

/**
 * Alternate Content Handler
 * 
 */
public final class AlternateContentHandler extends ElementHandler {

	public AlternateContentHandler(ParserContext aContext) {
		super(aContext);
	}

	@Override
	public final void onChildEnd(String localName, String qName) {
		// Results are keyed by local name, so children with the same name share a key.
		TreeNode node = child.getElement();
		if (node != null) {
			element.putChild(localName, node);
		}
	}

	@Override
	public final void onChildStart(String namespace, String localName,
			String qName, Attributes attrs) {
		// The name test ignores case, so "alternatecontent" is routed the same way.
		if (localName.equalsIgnoreCase("AlternateContent")) {
			child = new AlternateContentDrawingHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		} else {
			child = new NamedElementHandler(context);
			child.beginElement(namespace, localName, qName, attrs);
		}
	}

	@Override
	public final void onElementStart(String localName, Attributes attrs) {
		// Created fresh for each element, before any child is added to it.
		TreeNode node = new TreeNode();
		element = node;
	}
}

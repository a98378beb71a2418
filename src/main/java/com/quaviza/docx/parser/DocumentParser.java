/*
 * Adapts ParserListener callbacks into SAX-style calls on one active ElementHandler. Start tags
 * get a MapAttributes carrying the source position and a prefix:localName qualified name. They go
 * to the active child handler, or else to the onElementStart hook, where a subclass creates and
 * begins a child. End tags and text reach only an active child; once the child reports its subtree
 * closed, onElementEnd runs and the child is cleared.
 */
package com.quaviza.docx.parser;

import android.text.TextUtils;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.xml2.MapAttributes;
import com.quaviza.xml.parser.ParserListener;

import java.util.Map;

import org.xml.sax.Attributes;

public class DocumentParser implements ParserListener
{
    protected TreeNode element = null;
    protected ElementHandler child = null;
    private ElementHandler root = null;

    protected ParserContext context = null;

    public DocumentParser(ParserContext context)
    {
        this.context = context;
    }

    public final TreeNode getElement() { return element; }

    @Override
    public final void onDocumentStart() {onDocumentBegin();}

    public void onDocumentBegin() {}

    public void onElementStart(String uri, String localName, String qName, Attributes attributes) {}

    @Override
    public final void onStartElement(String localName, Map attrs, String prefix, int position)
    {
        MapAttributes mapAttrs = new MapAttributes(attrs, prefix);
        mapAttrs.setPosition(position);
        String uri = null;
        // An empty prefix gives the bare name; prefix w with local name p gives w:p.
        String qName = TextUtils.isEmpty(prefix) ? localName : prefix + ":" + localName;

        if(child != null) child.startElement(uri, localName, qName, mapAttrs);
        else onElementStart(uri, localName, qName, mapAttrs);
    }

    public void onElementEnd(String value) {}

    @Override
    public final void onEndElement(String localName, String prefix)
    {
        String uri = null;
        String qName = TextUtils.isEmpty(prefix) ? localName : prefix + ":" + localName;

        if(child != null)
        {
            // onElementEnd runs before child is cleared, so an override can still read the
            // finished handler's element, as ThemeParser does.
            if(child.endElement(uri, localName, qName))
            {
                onElementEnd(localName);
                child = null;
            }
        }
    }

    @Override
    public final void onPendingText(String text)
    {
        char[] buffer = text.toCharArray();
        int start = 0;
        int len = text.length();

        if(child != null) child.characters(buffer, start, len);
    }
}

/*
 * Document parser that, on a start tag named theme ignoring case, hands the subtree to a
 * ThemeHandler and keeps its finished TreeNode as the result; other top-level tags are ignored.
 */
package com.quaviza.docx.parser;

import com.quaviza.theme.ThemeHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class ThemeParser extends DocumentParser
{
    public ThemeParser(ParserContext context) {super(context);}

    @Override
    public final void onElementStart(String uri, String localName, String qName, Attributes attributes)
    {
        if(localName.equalsIgnoreCase("theme"))
        {
            child = new ThemeHandler(context);
            child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementEnd(String value)
    {
        TreeNode theTheme = child.getElement();
        // A null result leaves the earlier element unchanged.
        if(theTheme != null) element = theTheme;
    }
}

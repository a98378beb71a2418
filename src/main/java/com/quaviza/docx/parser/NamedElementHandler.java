/*
 * Descends through an XML subtree looking for the first element whose local name equals targetName
 * ignoring case, creating one NamedElementHandler per level on the way. When the target is met,
 * the parent handler given at construction is begun on it and takes over, and found stops further
 * search in that handler. With no targetName, as with the public constructor, it instead builds a
 * TreeNode tree of every element, attribute and text it sees.
 */
package com.quaviza.docx.parser;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class NamedElementHandler extends ElementHandler
{
    private boolean found = false;
    private String targetName;
    private ElementHandler parent;

    public NamedElementHandler(ParserContext context)
    {
        super(context);
    }

    private NamedElementHandler(ParserContext context, String target, ElementHandler parent)
    {
        super(context);
        this.targetName = target;
        this.parent = parent;
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes)
    {
        if(targetName != null)
        {
            // Once found, later start tags create no child handler and are only counted through
            // depth.
            if(found) return;
        }

        // Hand the target element to the given handler, descend into anything else
        if(targetName != null)
        {
            if(localName.equalsIgnoreCase(targetName))
            {
                found = true;
                // The shared parent handler is restarted by beginElement, which clears any element
                // it built before.
                child = parent;
                child.beginElement(uri, localName, qName, attributes);
                return;
            }
        }

        child = new NamedElementHandler(context, targetName, parent);
        child.beginElement(uri, localName, qName, attributes);
    }

    @Override
    public final void onElementStart(String name, Attributes attributes)
    {
        element = new TreeNode();
        element.name = name;
        applyAttributes(attributes);
    }

    @Override
    public final void onChildEnd(String localName, String qName)
    {
        TreeNode childElement = child.getElement();
        // A child element carrying the target name becomes this handler's element, so a match
        // moves up one level per handler.
        if(targetName != null)
        {
            if(childElement.name != null)
            {
                if(childElement.name.equalsIgnoreCase(targetName))
                {
                    found = true;
                    element = childElement;
                }
            }
        }
        else if(childElement != null) element.putChild(localName, childElement);
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length)
    {
        String result = new String(ch, start, length);
        // Text arriving in several chunks is joined in order.
        if(element.value != null) element.value = element.value.concat(result);
        else element.value = result;
    }
}

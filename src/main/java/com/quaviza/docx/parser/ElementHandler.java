/*
 * Base handler that follows one XML element's subtree and passes nested elements to a chain of
 * child handlers. beginElement starts a handler on its own element at depth 1 and lets the
 * subclass create a TreeNode. Each later startElement goes down to the deepest active child, or
 * asks onChildStart to create one, and increments depth. endElement decrements depth, closes a
 * finished child through onChildEnd, and returns true once the handler's own element has closed.
 * Character data goes to the deepest handler in the chain.
 */
package com.quaviza.docx.parser;

import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;
import com.quaviza.xml2.MapAttributes;

import org.xml.sax.Attributes;

public class ElementHandler
{
    /**
     * Open elements counted from this handler's own start tag; the matching end tag brings it back
     * to 0.
     */
    private int depth = 0;
    protected TreeNode element = null;
    protected ElementHandler child = null;
    protected ParserContext context = null;
    /**
     * -1 means no inherited offset; a non-negative value is copied to new children and used
     * instead of the attribute position.
     */
    private int offset = -1;

    public ElementHandler(ParserContext context)
    {
        this.context = context;
    }

    public final void addChild(String name, Attributes attributes)
    {
        if(element != null)
        {
            TreeNode elementChild = new TreeNode();
            elementChild.name = name;
            copyAttributes(elementChild, attributes);

            element.putChild(name, elementChild);
        }
    }

    public final TreeNode getElement() { return element; }

    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        if(child != null) child.startElement(uri, localName, qName, attributes);
        else
        {
            onChildStart(uri, localName, qName, attributes);
            // Pass the known offset on to the newly created child handler
            if(child != null)
            {
                if(offset >= 0)
                {
                    child.offset = offset;
                    if(child.element != null) child.element.setOffset(offset);
                }
            }
        }
        // Counted even when the tag went to a child, so a root with one open nested element has
        // depth 2.
        depth += 1;
    }

    public final void beginElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Resets depth, child and element so one instance can be begun again on a new element.
        depth = 1;
        child = null;
        element = null;
        onElementStart(localName, attributes);
        if(element != null)
        {
            if(offset >= 0) element.setOffset(offset);
            else if(attributes instanceof MapAttributes)
            {
                MapAttributes mapAttributes = (MapAttributes) attributes;
                int position = mapAttributes.getPosition();
                element.setOffset(position);
            }
            element.prefix = qName;
            element.name = localName;
            element.localName = uri;
            element.namespace = attributes.getType(qName);
            applyAttributes(attributes);
        }
    }

    public void onChildStart(String uri, String localName, String qName, Attributes attributes) {}

    public void onElementStart(String name, Attributes attributes) {}

    public final boolean endElement(String namespaceURI, String localName, String qName)
    {
        // Decremented before asking the child, which tracks its own depth and reports its own
        // close separately.
        depth -= 1;
        if(child != null)
        {
            if(child.endElement(namespaceURI, localName, qName))
            {
                onChildEnd(localName, qName);
                child = null;
            }
        }

        return depth == 0;
    }

    public void onChildEnd(String localName, String qName) {}

    public final void characters(char[] ch, int start, int length)
    {
        // Text belongs to the innermost open handler, so the child chain is walked to its end.
        ElementHandler target = this;
        while(target.child != null) target = target.child;
        target.onCharacters(ch, start, length);
    }

    public void onCharacters(char[] ch, int start, int length) {}

    protected final void applyAttributes(Attributes attributes)
    {
        copyAttributes(element, attributes);
    }

    public static void copyAttributes(TreeNode element, Attributes attributes)
    {
        if(element != null && attributes != null)
        {
            // Each attribute is stored by local name through putAttribute and by qualified name
            // through putMetadata.
            element.namespace = attributes.getType("");
            int count = attributes.getLength();
            for(int index = 0; index < count; index += 1)
            {
                String localName = attributes.getLocalName(index);
                String qName = attributes.getQName(index);
                String value = attributes.getValue(index);
                element.putAttribute(localName, value);
                element.putMetadata(qName, value);
            }
        }
    }
}

/*
 * Holds one run's text with its owning ParagraphIndex; properties and flags start as null.
 */
package com.quaviza.docx.writer;

import java.util.Map;

public final class RunEntry
{
    String text;
    private ParagraphIndex owner;
    private Map properties;
    private EntryFlags flags;

    public RunEntry(ParagraphIndex entry)
    {
        this.owner = entry;
        properties = null;
        flags = null;
    }
}

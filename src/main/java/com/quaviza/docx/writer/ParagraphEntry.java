/*
 * Ties a paragraph's run list to its owning index and a fresh EntryFlags whose mode starts at -1.
 */
package com.quaviza.docx.writer;

import java.util.List;

public final class ParagraphEntry
{
    List runs;

    private ParagraphIndex owner;

    EntryFlags flags;

    public ParagraphEntry(ParagraphIndex entry)
    {
        this.owner = entry;
        flags = new EntryFlags();
    }
}

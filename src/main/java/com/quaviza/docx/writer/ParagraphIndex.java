/*
 * Maps paragraph ids to ParagraphEntry records and creates RunEntry objects owned by this index.
 */
package com.quaviza.docx.writer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParagraphIndex
{
    Map entries = new HashMap();

    public final void addEntry(String paragraphId, List runs, boolean skip)
    {
        ParagraphEntry entry = new ParagraphEntry(this);
        // Skipped paragraphs get mode 2; others keep -1.
        if(skip) entry.flags.mode = 2;
        entry.runs = runs;
        // A repeated paragraph id replaces the earlier entry.
        entries.put(paragraphId, entry);
    }

    public final RunEntry createRun(String text)
    {
        RunEntry entry = new RunEntry(this);
        entry.text = text;
        return entry;
    }
}

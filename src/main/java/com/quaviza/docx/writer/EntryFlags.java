/*
 * Per-entry state; mode -1 means unset, and ParagraphIndex sets 2 for skipped paragraphs.
 */
package com.quaviza.docx.writer;

public final class EntryFlags
{
    private int lastIndex = -1;
    public int mode = -1;
}

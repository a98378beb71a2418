/*
 * Wraps an output stream in a SafeBufferedWriter and writes character runs escaped for XML text
 * and attribute values. XmlWriter writes markup straight to the writer field and shares tagOpen.
 */
package com.quaviza.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;

public final class XmlEscapingWriter {
    SafeBufferedWriter writer = null;
    OutputStream outputStream = null;
    private char[] charBuffer = new char[1024];
    boolean tagOpen = false;

    public XmlEscapingWriter(OutputStream os) {
        OutputStreamWriter w = new OutputStreamWriter(os);
        this.writer = new SafeBufferedWriter(this, w);
        this.outputStream = os;
    }

    private void writeChars(char[] cs, int offset, int len) {
        try {
            this.writer.write(cs, offset, len);
        } catch (Exception e) {
        }
    }

    /**
     * end is an exclusive index, not a length. Each of < > & " ' becomes its entity, so "a<b"
     * gives "a&lt;b". Characters up to 31, including tab and newline, and U+FFFF are dropped.
     */
    public final void writeEscaped(char[] cs, int offset, int end) {
        int i = offset;
        while (i < end) {
            char c = cs[i];
            if (c == '<') {
                writeChars("&lt;".toCharArray(), 0, 4);
            } else if (c == '>') {
                writeChars("&gt;".toCharArray(), 0, 4);
            } else if (c == '&') {
                writeChars("&amp;".toCharArray(), 0, 5);
            } else if (c == '\"') {
                writeChars("&quot;".toCharArray(), 0, 6);
            } else if (c == 39) {
                writeChars("&apos;".toCharArray(), 0, 6);
            } else if (!(isControlChar(c) || c == (char) 65535)) {
                writeChars(cs, i, 1);
            }
            i++;
        }
    }

    private static boolean isControlChar(char c) {
        return c <= 31;
    }
}

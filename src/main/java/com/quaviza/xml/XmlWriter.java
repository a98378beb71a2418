/*
 * Writes an XML document as a stream of start tags, text and end tags, and the constructor emits
 * the declaration. Nesting is up to the caller, because endElement writes whatever name it is
 * given. close must be called to push buffered text out, and it throws an IOException if any
 * earlier write failed.
 */
package com.quaviza.xml;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.Attributes;

public final class XmlWriter {
    private XmlEscapingWriter escaper = null;
    private String currentTag = "";

    public XmlWriter(OutputStream os) {
        this.escaper = new XmlEscapingWriter(os);
        this.escaper.writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
    }

    public final void startElement(String namespace, String tag, Attributes attributes) {
        // Names that are empty or "?xml" write nothing, so no second declaration can be emitted.
        if (!"?xml".equals(tag) && !TextUtils.isEmpty(tag)) {
            XmlEscapingWriter w = this.escaper;
            if (TextUtils.isEmpty(namespace)) {
                w.writer.write("<");
                w.writer.write(tag);
            } else {
                w.writer.write("<");
                w.writer.write(tag);
                // namespace becomes a default xmlns attribute and is written without escaping.
                w.writer.write(String.format(" xmlns=\"%s\"", namespace));
            }
            this.escaper.tagOpen = true;
            if (attributes != null) {
                int len = attributes.getLength();
                for (int i = 0; i < len; i++) {
                    String qName = attributes.getQName(i);
                    String value = attributes.getValue(i);
                    w.writer.write(" ");
                    w.writer.write(qName);
                    // Empty or null values are written as name=""; other values go through
                    // writeEscaped, so x"y becomes x&quot;y.
                    if (TextUtils.isEmpty(value)) {
                        w.writer.write("=");
                        w.writer.write("\"");
                        w.writer.write("\"");
                    } else {
                        w.writer.write("=");
                        w.writer.write("\"");
                        char[] charArray = value.toCharArray();
                        if (charArray != null) {
                            try {
                                w.writeEscaped(charArray, 0, charArray.length);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                        w.writer.write("\"");
                    }
                }
            }
            this.currentTag = tag;
            // tagOpen is set and cleared within this call, so every start tag is closed with > and
            // no self-closing form is written.
            if (this.escaper.tagOpen) {
                w.writer.write(">");
                this.escaper.tagOpen = false;
            }
        }
    }

    public final void endElement(String tag) {
        if (!"?xml".equals(tag) && !TextUtils.isEmpty(tag)) {
            XmlEscapingWriter w = this.escaper;
            w.writer.write("</");
            w.writer.write(tag);
            w.writer.write(">");
            this.currentTag = "";
        }
    }

    /**
     * end is an exclusive index passed straight to writeEscaped.
     */
    public final void characters(char[] ch, int start, int end) {
        this.escaper.writeEscaped(ch, start, end);
    }

    /**
     * Closing the buffered writer flushes it and closes the stream, then throws if an earlier
     * write failed.
     */
    public final void close() throws IOException {
        XmlEscapingWriter w = this.escaper;
        if (w != null) {
            if (w.writer != null) {
                w.writer.close();
            }
            w.outputStream = null;
        }
    }
}

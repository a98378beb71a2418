package com.quaviza.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Buffers 8192 chars, so text reaches the stream only when the buffer fills, on flush or on close.
 * No write overload throws: write(String) discards failures and the others print the stack trace
 * and keep the failure, which close then throws, so a failed write fails the save.
 */
final class SafeBufferedWriter extends BufferedWriter {
    private XmlEscapingWriter owner;
    private Exception failure;

    public SafeBufferedWriter(XmlEscapingWriter xmlEscapingWriter, Writer out) {
        super(out, 8192);
        this.owner = xmlEscapingWriter;
    }

    @Override
    public final void write(String str) {
        try {
            write(str, 0, str.length());
        } catch (Exception e) {
        }
    }

    @Override
    public final void write(int c) {
        try {
            super.write(c);
        } catch (Exception e) {
            e.printStackTrace();
            failure = e;
        }
    }

    @Override
    public final void write(String str, int i, int i2) {
        try {
            super.write(str, i, i2);
        } catch (Exception e) {
            e.printStackTrace();
            failure = e;
        }
    }

    @Override
    public final void write(char[] cArr, int i, int i2) {
        try {
            super.write(cArr, i, i2);
        } catch (Exception e) {
            e.printStackTrace();
            failure = e;
        }
    }

    @Override
    public final void close() throws IOException {
        super.close();
        if (failure != null) {
            throw new IOException(failure);
        }
    }
}

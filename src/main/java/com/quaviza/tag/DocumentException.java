/*
 * Wraps an ErrorCode in a checked exception, and turns any throwable's message and stack frames
 * into a single text string.
 */
package com.quaviza.tag;

import java.util.Formatter;

public final class DocumentException extends Exception {
    public ErrorCode error;

    public DocumentException(ErrorCode error) {
        this.error = error;
    }

    /**
     * The output is the message followed by one "[index]Class.method(File:line)" entry per frame,
     * with no separators between them; a null message prints as "null".
     */
    public static String getStackTraceText(final Throwable e) {
        StackTraceElement[] stack = e.getStackTrace();
        Formatter f = new Formatter();
        f.format("%s", e.getMessage());
        int i = 0;
        final int end = stack.length;
        if (stack != null) {
            while (i < end) {
                StackTraceElement st = stack[i];
                f.format("[%d]%s.%s(%s:%d)", i, st.getClassName(),
                        st.getMethodName(), st.getFileName(), st
                                .getLineNumber());
                i++;
            }
        }

        String str = f.toString();
        f.close();
        return str;
    }
}

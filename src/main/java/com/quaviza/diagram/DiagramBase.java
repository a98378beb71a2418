/*
 * Base diagram element whose defaults report not hidden, empty text and depth 0.
 */
package com.quaviza.diagram;

import java.util.Map;

public class DiagramBase {
    Map attributes = null;
    String value = "";

    public boolean isHidden() {
        return false;
    }

    public String getText() {
        return "";
    }

    public int getDepth() {
        return 0;
    }
}

/*
 * Plain holder for one font face's script, name, charset, flags and version; TextStyle.addFontFace
 * reads the name and script.
 */
package com.quaviza.editor.text;

public final class FontFace {

    public String script = null;
    public String name = null;
    public String charset = null;
    public int flags = 0;
    public int version = 1;
}

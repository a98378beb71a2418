/*
 * Callback that SlideRenderer.onRenderComplete invokes with the page index and its extra argument.
 */
package com.quaviza.reader.render;

public interface PageListener {
    void onPageRendered(int i, Object obj);
}

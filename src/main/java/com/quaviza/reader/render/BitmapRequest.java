/*
 * Holds the renderer and callback that a BitmapRenderTask reads; stop() nulls both, so a pending
 * task delivers nothing.
 */
package com.quaviza.reader.render;

/**
 * 位图请求
 */
public final class BitmapRequest {
	SlideRenderer document = null;
	TalmeTix callback;

	public final void stop() {
		this.callback = null;
		this.document = null;
	}

	public BitmapRequest(SlideRenderer doc, TalmeTix listener) {
		this.document = doc;
		this.callback = listener;
	}
}

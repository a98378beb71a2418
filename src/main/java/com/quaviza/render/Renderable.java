package com.quaviza.render;

/**
 * Marker interface for renderable document elements.
 */
public interface Renderable {
	
}

/*
 * Declares a renderable document handle type that adds no members of its own.
 */
package com.LorriLor;

import com.quaviza.render.Renderable;

public interface DocumentHandle extends Renderable {
}

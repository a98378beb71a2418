/*
 * Abstract base for iterable containers, holding a label, capacity 23, and enabled, hidden and
 * visible flags.
 */
package com.quaviza.collection;

import java.util.Iterator;

public abstract class Container implements Iterable {
    private String label = "";

    private int capacity = 23;
    private boolean enabled = true;
    private boolean hidden = false;
    private boolean visible = true;

    protected Container() {
    }

    @Override
    public Iterator iterator() {
        return null;
    }
}

/*
 * Abstract container whose iteration runs through a SequenceIterator built over this sequence.
 */
package com.quaviza.collection;

import java.util.Iterator;

public abstract class Sequence extends Container {

    protected Sequence() {
        super();
    }

    @Override
    public Iterator iterator() {
        return new SequenceIterator(this);
    }
}

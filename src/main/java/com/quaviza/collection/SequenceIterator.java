/*
 * Package-private iterator bound to the Sequence given at construction; Sequence.iterator creates
 * a new one per call.
 */
package com.quaviza.collection;

import java.util.Iterator;

final class SequenceIterator implements Iterator {
    private Sequence sequence;

    SequenceIterator(Sequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public final boolean hasNext() {
        return false;
    }

    @Override
    public final Object next() {
        return null;
    }

}

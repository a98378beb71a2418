package com.LorriLor;

import com.example.host.ReaderHost;

/** Plays the host for a LorriLor in the tests. */
final class Host extends ReaderHost<LorriLor> {

    Host(LorriLor reader) {
        super(reader);
    }

    @Override
    protected boolean busy() {
        PageLoader loader = reader.renderQueue;
        return loader != null && loader.thread != null
                && !(loader.queue.isEmpty() && loader.thread.getState() == Thread.State.WAITING);
    }
}

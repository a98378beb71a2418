/*
 * Holding the controller's monitor, first finishes the presentation and then completes the
 * controller's exit, in that order.
 */
package com.quaviza.reader.render;

final class ExitTask implements Runnable {
    private TalmeTix controller;

    ExitTask(TalmeTix controller) {
        this.controller = controller;
    }

    public final void run() {
        synchronized (this.controller) {
            this.controller.presentation.toFinish();
            this.controller.finishExit();
        }
    }
}

/*
 * Sends action 316 to the controller's listener, with iscompletion set to the flag given at
 * construction. Nothing is sent when no listener is set, so running it after teardown is harmless.
 */
package com.quaviza.reader.render;

import android.os.Bundle;

/**
 * Tells the host that a saved position has been restored (action 316).
 */
final class RestoreNotifyTask implements Runnable {
    private TalmeTix controller;
    private boolean completed;

    RestoreNotifyTask(TalmeTix controller, boolean completed) {
        this.controller = controller;
        this.completed = completed;
    }

    public final void run() {
        if (this.controller.callbackListener != null) {
            Bundle data = new Bundle();
            data.putBoolean("iscompletion", this.completed);
            this.controller.callbackListener.callbackAction(316, data, null);
        }
    }
}

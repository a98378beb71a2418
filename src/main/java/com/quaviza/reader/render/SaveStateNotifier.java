/*
 * Reports save state to the controller's listener. When the document was modified and its task
 * queue is not finished, it first sends a Bundle with modified and save both false. It then always
 * forwards the extras in a second callback.
 */
package com.quaviza.reader.render;

import android.os.Bundle;

import com.quaviza.undo.TaskQueue;
import com.tencent.mtt.external.reader.IReaderCallbackListener;

final class SaveStateNotifier implements Runnable {
    private TalmeTix controller;
    private boolean modified;
    private TaskQueue document;
    private Bundle extras;

    SaveStateNotifier(TalmeTix controller, boolean modified, TaskQueue document, Bundle extras) {
        this.controller = controller;
        this.modified = modified;
        this.document = document;
        this.extras = extras;
    }

    public final void run() {
        if (this.controller.callbackListener != null) {
            if (this.modified && this.controller.callbackListener != null && !this.document.isFinished()) {
                Bundle state = new Bundle();
                state.putBoolean("modified", false);
                state.putBoolean("save", false);
                this.controller.callbackListener.callbackAction(104, state, null);
            }
            // The extras Bundle is passed as both arguments; nothing is sent when no listener is
            // set.
            IReaderCallbackListener listener = this.controller.callbackListener;
            listener.callbackAction(221, this.extras, this.extras);
        }
    }
}

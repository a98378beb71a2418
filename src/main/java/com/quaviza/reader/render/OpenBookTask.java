/*
 * Finishes opening a document by reporting one of three outcomes. A pending forced quit gives an
 * error, and a presentation with no slides gives a damaged-file error. Otherwise the controller is
 * handed to the reader view and success is reported.
 */
package com.quaviza.reader.render;

import com.quaviza.tag.ErrorCode;

final class OpenBookTask implements Runnable {
    private TalmeTix controller;

    OpenBookTask(TalmeTix controller) {
        this.controller = controller;
    }

    public final void run() {
        ErrorCode err;
        if (this.controller.forceQuit) {
            // On a forced quit nothing is reported unless a listener is set.
            if (this.controller.callbackListener != null) {
                err = ErrorCode.UNEXPECTED_TYPE;
                this.controller.notifyError(err, "doOpenBook:force to quit");
                this.controller.notifyLoadError(err);
            }
        } else if (this.controller.presentation.isEmpty()) {
            err = ErrorCode.DAMAGED_FILE_THIRD;
            this.controller.notifyError(err, "office other format: slideCount is 0");
            this.controller.notifyLoadError(err);
        } else {
            if (this.controller.readerView != null) {
                this.controller.readerView.onDocumentReady(this.controller);
            }
            this.controller.notifyLoadError(ErrorCode.SUCCESS);
            this.controller.callbackListener.callbackAction(103, Boolean.valueOf(true), Boolean.valueOf(true));
        }
    }
}

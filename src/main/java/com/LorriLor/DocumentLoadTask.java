/*
 * Loads a document through the reader's codec off the UI thread and reports the outcome to the
 * reader and its listener. doInBackground either opens the path given as the first parameter or,
 * when openFile is false, reloads the codec. If the load succeeds with pages, a scroll view and an
 * activity, it builds the page loader and cache, starts the render thread and publishes the
 * result. onProgressUpdate then runs on the UI thread and initializes the scroll view or reports
 * the error. Failure paths that publish nothing report straight from the background thread through
 * notifyError and notifyDocumentOpened.
 */
package com.LorriLor;

import android.os.AsyncTask;
import android.os.Bundle;
import com.quaviza.tag.ErrorCode;

final class DocumentLoadTask extends AsyncTask {

    private LorriLor reader;

    /**
     * When true the task opens the path in params[0]; when false it reloads the already opened
     * codec instead.
     */
    boolean openFile = true;

    DocumentLoadTask(LorriLor reader) {
        super();
        this.reader = reader;
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // values[0] is the ErrorCode from doInBackground. notifyLoadFinished runs on every branch.
        ErrorCode code = (ErrorCode) values[0];
        // BAD_FORMAT is only published after doInBackground has already released the codec.
        if (code == ErrorCode.BAD_FORMAT) {
            if (this.reader.docSource != null) {
                // retry the document in the other file format
                this.reader.docSource.onStatus(0);
            } else {
                LorriLor.notifyDocumentOpened(this.reader, code);
                this.reader.notifyError(code, "unsupported to try to 07Format file");
            }
        } else if (this.reader.document == null || this.reader.activity == null) {
            String message = new StringBuilder("codeNull:").
                    append(this.reader.document == null).
                    append(",activityNull:").
                    append(this.reader.activity == null).toString();
            this.reader.notifyError(ErrorCode.UNEXPECTED_FORMAT, message);
            LorriLor.notifyDocumentOpened(this.reader, ErrorCode.UNEXPECTED_FORMAT);
        } else {
            // The document is marked opened and notifyCancel is called only when a scroll view
            // exists, but SUCCESS is reported either way.
            if (this.reader.scrollView != null) {
                this.reader.scrollView.initialize();
                this.reader.opened = true;
                reader.notifyCancel();
            }
            LorriLor.notifyDocumentOpened(this.reader, ErrorCode.SUCCESS);
        }
        LorriLor.notifyLoadFinished(reader);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        ErrorCode result = ErrorCode.SUCCESS;
        // With no codec the task does no work and publishes nothing.
        PPTCodec codec = this.reader.document;
        if (codec != null) {
            if (this.openFile) {
                result = codec.open((String) params[0]);
                if (result == ErrorCode.DECRYPT_FAILED) {
                    // For an encrypted document, action 312 lets the listener fill a bundle, and
                    // its encrypt_support flag decides what is reported. Nothing is published, so
                    // onProgressUpdate and notifyLoadFinished never run for this case.
                    this.reader.docType = 3;
                    if (this.reader.listener != null) {
                        Bundle bundle = new Bundle();
                        this.reader.listener.callbackAction(312, null, bundle);
                        if (bundle.getBoolean("encrypt_support", false)) {
                            LorriLor.notifyDocumentOpened(this.reader, ErrorCode.UNKNOWN_ERROR);
                        } else {
                            reader.notifyError(ErrorCode.DECRYPT_FAILED, "ui unsupported to input pwd");
                            LorriLor.notifyDocumentOpened(this.reader, ErrorCode.DECRYPT_FAILED);
                        }
                    }
                    return null;
                } else if (result == ErrorCode.BAD_FORMAT) {
                    codec.release();
                    publishProgress(result);
                    return null;
                }
            } else if (codec != null) {
                codec.reload();
            }
            // A cancelled load only releases the codec and publishes nothing, so notifyLoadFinished
            // never runs.
            if (!isCancelled()) {
                if (this.reader.activity != null) {
                    int pageCount = codec.getPageCount();
                    // Rendering starts only if the open succeeded, the document has at least one
                    // page and a scroll view exists, so a page count of zero counts as a failure.
                    if (!result.isError() && pageCount > 0 && this.reader.scrollView != null) {
                        this.reader.renderQueue = new PageLoader(codec);
                        this.reader.tileRenderer = new PageCacheManager(this.reader.renderQueue, codec.getPageCount());
                        this.reader.scrollView.setViewSize(this.reader.viewWidth, this.reader.viewHeight);
                        this.reader.renderQueue.setCallback(this.reader.scrollView);
                        PageLoader loader = this.reader.renderQueue;
                        loader.running.set(true);
                        loader.thread = new Thread(loader, "PPTRender");
                        // Priority 1 is Thread.MIN_PRIORITY, so rendering yields to the UI thread.
                        loader.thread.setPriority(1);
                        loader.thread.start();
                        publishProgress(result);
                    } else {
                        codec.release();
                        boolean viewNull = this.reader.scrollView == null;
                        // The message takes the form "err:<result>,count:0,viewNull:false" and
                        // then gets the codec's last message, joined by a full-width comma rather
                        // than an ASCII one.
                        String msg = new StringBuilder("err:").append(result).append(",count:").append(pageCount) + "," +
                                "viewNull:" + viewNull;
                        msg +=
                                "，" + "lastMsg:" + codec.errorMessage;
                        this.reader.notifyError(ErrorCode.UNEXPECTED_FORMAT, msg);
                        // A result with no error means there were zero pages or no view, and it is
                        // reported as PARSE_FAILED.
                        if (result.isError()) {
                            LorriLor.notifyDocumentOpened(this.reader, result);
                        } else {
                            LorriLor.notifyDocumentOpened(this.reader, ErrorCode.PARSE_FAILED);
                        }
                    }
                } else {
                    // Without an activity the result is still published, so onProgressUpdate
                    // normally reports UNEXPECTED_FORMAT through its null-activity branch.
                    codec.release();
                    publishProgress(result);
                }
            } else {
                codec.release();
            }
        }
        return null;
    }
}

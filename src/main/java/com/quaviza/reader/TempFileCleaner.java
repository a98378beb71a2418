/*
 * Runnable started by OleDocument.destroy that deletes the owner's extracted file if it is a
 * regular file, then resets extractedPath to empty.
 */
package com.quaviza.reader;

import java.io.File;

final class TempFileCleaner implements Runnable {
    private OleDocument owner;

    TempFileCleaner(OleDocument reader) {
        this.owner = reader;
    }

    @Override
    public final void run() {
        File temp = new File(this.owner.extractedPath);
        if (temp.isFile() && temp.exists()) {
            temp.delete();
        }
        this.owner.extractedPath = "";
    }
}

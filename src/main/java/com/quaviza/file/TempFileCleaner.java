/*
 * Keeps one static list of files and deletes them all in a single pass that is synchronized on the
 * class.
 */
package com.quaviza.file;

import java.io.File;
import java.util.ArrayList;

public final class TempFileCleaner {
    private static ArrayList pendingFiles = new ArrayList();

    public static synchronized void deleteAll() {
        int count = pendingFiles.size();
        for (int i = 0; i < count; ++i) {
            File file = (File) pendingFiles.get(i);
            // The result of delete is ignored, so a file that cannot be deleted is still dropped
            // from the list.
            file.delete();
        }
        pendingFiles.clear();
    }

}

/*
 * IOException subtype that only carries a message string.
 */
package com.quaviza.archive2;

import java.io.IOException;

public final class CacheException extends IOException {
    public CacheException( String message ) {
        super( message );
    }
}

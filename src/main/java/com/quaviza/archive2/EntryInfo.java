/*
 * Holds an entry's compressed and uncompressed sizes, its offset and its disk number, each set
 * through its own setter. A field still at -1 has not been set.
 */
package com.quaviza.archive2;

public final class EntryInfo {
    private long compressedSize;
    private long uncompressedSize;
    private long offset;
    private int diskNumber;

    public EntryInfo() {
        compressedSize = -1L;
        uncompressedSize = -1L;
        offset = -1L;
        diskNumber = -1;
    }

    public final void setCompressedSize( long size ) {
        compressedSize = size;
    }

    public final void setUncompressedSize( long size ) {
        uncompressedSize = size;
    }

    public final void setOffset( long value ) {
        offset = value;
    }

    public final void setDiskNumber( int number ) {
        diskNumber = number;
    }
}

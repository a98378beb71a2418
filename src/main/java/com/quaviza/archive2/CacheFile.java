/*
 * Presents entries of a zip archive as ArchiveMember objects, backed by one ZipFile per
 * ArchiveFile held in a static map. Every static helper and instance method reaches that ZipFile
 * through getCacheFor, which opens it on first use and caches it while the archive is registered.
 * release closes it and, once the map is empty, deletes temporary files. copyToFile extracts one
 * entry to disk and can be stopped by a volatile cancel flag.
 */
package com.quaviza.archive2;

import android.os.Environment;
import android.text.TextUtils;

import com.quaviza.archive.ArchiveFile;
import com.quaviza.archive.ArchiveMember;
import com.quaviza.file.TempFileCleaner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class CacheFile extends ArchiveMember {
    /**
     * Maps each ArchiveFile to its open ZipFile; every access synchronizes on this map.
     */
    private static HashMap openCaches = new HashMap();
    /**
     * Volatile so that a cancel set by close or setRegistered(false) is seen by a running copy
     * loop.
     */
    private volatile boolean cancelled = false;
    /**
     * Absolute path of the last extracted file; it is set only on success or when a matching file
     * already exists.
     */
    private String localPath = "";

    /**
     * Builds one CacheFile per entry with a non-empty name; an empty entry set or an IOException
     * yields an empty immutable list.
     */
    public static List listArchiveEntries( ArchiveFile archive ) {
        try {
            Collection entries = getCacheFor( archive ).getEntries();

            if( !entries.isEmpty() ) {
                List list = new ArrayList( entries.size() );

                for( ZipEntryInfo entry : ( Collection<ZipEntryInfo> ) entries ) {
                    if( !TextUtils.isEmpty( entry.getFileName() ) ) {
                        list.add( new CacheFile( archive, entry.getFileName() ) );
                    }
                }

                return list;
            }
        }catch( IOException ie ) { }

        return Collections.emptyList();
    }

    public static int getValue( ArchiveFile archive, int type ) {
        try {
            return getCacheFor( archive ).getStatus( type );
        }
        catch( IOException ie ) { ie.printStackTrace(); }

        return 0;
    }

    public static int resolveEntryMode( ArchiveFile archive ) {
        try {
            return getCacheFor( archive ).load();
        }
        catch( IOException ie ) { ie.printStackTrace(); }

        return -1;
    }

    public static int resolveEntryIndex( ArchiveFile archive, String path ) throws IOException {
        return getCacheFor( archive ).save( path );
    }

    private static ZipFile getCacheFor( ArchiveFile archive ) throws CacheException {
        synchronized( openCaches ) {
            // A cached ZipFile is reused only while the archive is registered; otherwise a fresh
            // one is built.
            ZipFile zip = archive.isRegistered() ? ( ZipFile ) openCaches.get( archive ) : null;

            if( zip == null ) {
                // The archive is registered before the ZipFile is built, and the ZipFile is stored
                // only if registration still holds afterward.
                archive.setRegistered( true );
                zip = new ZipFile( new SourceStreamAdapter( archive ) );

                if( archive.isRegistered() ) {
                    openCaches.put( archive, zip );
                }
            }

            return zip;
        }
    }

    public static void release( ArchiveFile archive ) {
        synchronized( openCaches ) {
            ZipFile zip = ( ZipFile ) openCaches.get( archive );

            if( zip != null ) {
                zip.close();
            }

            // The mapping is removed even when no ZipFile was present; temporary files are deleted
            // only when no archive remains open.
            openCaches.remove( archive );

            if( openCaches.size() == 0 ) {
                TempFileCleaner.deleteAll();
            }
        }
    }

    public CacheFile( ArchiveFile parent, String entryName ) {
        super( parent, entryName );
    }

    @Override
    protected final List listChildren() {
        ArchiveFile parent = getParent();

        // Without a parent this returns null rather than an empty list; a cache failure yields an
        // empty list.
        if( parent == null ) {
            return null;
        }

        List list = new ArrayList();

        try {
            Collection entries = getCacheFor( parent ).getEntries();

            if( !entries.isEmpty() ) {
                for( ZipEntryInfo info : ( Collection<ZipEntryInfo> ) entries ) {
                    if( !TextUtils.isEmpty( info.getFileName() ) ) {
                        list.add( new CacheFile( parent, info.getFileName() ) );
                    }
                }
            }
        } catch( IOException e ) { e.printStackTrace(); }

        return list;
    }

    @Override
    public final boolean exists() {
        try {
            return parent.exists() && getCacheFor( parent ).hasEntry( entryName );
        }
        catch( IOException ie ) { }

        return false;
    }

    @Override
    public final long size() {
        try {
            ZipEntryInfo info = getCacheFor( parent ).getEntry( entryName );
            // Unknown entries and cache failures both report size 0.
            return info != null ? info.getUncompressedSize() : 0;
        }
        catch( IOException ie ) { return 0; }
    }

    @Override
    public final boolean isDirectory() {
        try {
            return getCacheFor( parent ).hasDirectory( entryName );
        }
        catch( IOException ie ) { return false; }
    }

    @Override
    public final InputStream getInputStream() throws CacheException, FileNotFoundException {
        return getCacheFor( parent ).getInputStream( entryName );
    }

    @Override
    public final void open() {
        try {
            getCacheFor( parent ).reload();
        }
        catch( IOException ie ) { }

    }

    @Override
    public final void replaceWith( String path ) {
        try {
            getCacheFor( parent ).setEntrySource( entryName, path );
        }
        catch( IOException ie ) { }

    }

    @Override
    public final int extractTo( String path ) throws IOException {
        return copyToFile( path, true );
    }

    // Result codes: 0 = done, 10 = not enough free space, 11 = read failure, 12 = cancelled.
    private int copyToFile( String path, boolean flag ) throws IOException {
        int result = 0;
        // Resetting both fields first means a failed call leaves no stale path, and an earlier
        // cancel does not abort this copy.
        localPath = "";
        cancelled = false;
        ZipFile cache = getCacheFor( parent );
        ZipEntryInfo zipEntryInfo = cache != null ? cache.getEntry( entryName ) : null;

        if( zipEntryInfo == null ) {
            return 11;
        }

        File file = new File( path );

        // An existing file counts as already extracted only if an earlier copy marked the entry
        // finished and the file's length equals the uncompressed size.
        if( file.exists() && zipEntryInfo.finished && file.length() == zipEntryInfo.getUncompressedSize() ) {
            localPath = file.getAbsolutePath();
            return 0;
        }

        // Needs the entry size plus chunkSize of headroom: with 100 MB free and a chunkSize of 10
        // MB, an entry over 90 MB fails with 10.
        if( zipEntryInfo.getUncompressedSize() > getFreeSpace( Environment.getExternalStorageDirectory().getAbsolutePath() ) - chunkSize ) {
            cache.setState( 10 );
            return 10;
        }

        File parentDir = file.getParentFile();

        if( !parentDir.exists() ) {
            parentDir.mkdirs();
        }

        // Directory entries become empty directories and return 0 without opening a stream.
        if( zipEntryInfo.isDirectory() ) {
            file.mkdir();
            return 0;
        }

        InputStream input = getInputStream();

        // A non-empty entry whose stream reports nothing available fails with 11 before any file
        // is created.
        if( zipEntryInfo.getUncompressedSize() > 0L && input.available() <= 0 ) {
            input.close();
            cache.setState( 11 );
            return 11;
        }

        FileOutputStream output;
        try {
            file.createNewFile();
            output = new FileOutputStream( file );
        } catch( IOException e ) {
            input.close();
            throw e;
        }
        // Copies in 512 KiB chunks and checks the cancel flag after each write, so a cancel stops
        // the copy after the current chunk.
        byte[] buffer = new byte[ 512 * 1024 ];
        try {
            int len;
            while( ( len = input.read( buffer ) ) > 0 ) {
                output.write( buffer, 0, len );

                if( cancelled ) break;
            }
        } catch( Exception e ) {
            e.printStackTrace();
            input.close();
            output.close();
            file.delete();
            cache.setState( 11 );
            return 11;
        }

        input.close();
        output.close();

        // A cancelled copy deletes the partial file and returns 12. Only a completed copy marks
        // the entry finished, which lets the existence check above skip it next time.
        if( cancelled ) {
            cache.setState( 12 );
            file.delete();
            result = 12;
        }
        else {
            localPath = file.getAbsolutePath();
            zipEntryInfo.finished = true;
        }

        return result;
    }

    @Override
    public final int indexOfEntry( String s ) {
        return -1;
    }

    @Override
    public final int getEntryFlags( int type ) {
        try {
            return getCacheFor( parent ).getStatus( type );
        }
        catch( IOException ie ) { ie.printStackTrace(); }

        return 0;
    }

    @Override
    public final void setRegistered( boolean registered ) {
        // Unregistering cancels a running copy and closes the cache's readers before the base
        // class records the change.
        if( !registered ) {
            cancelled = true;

            try {
                getCacheFor( parent ).closeAllReaders();
            }
            catch( IOException ie ) { ie.printStackTrace(); }
        }

        super.setRegistered( registered );
    }

    @Override
    public final void close() {
        try {
            cancelled = true;

            if( !closed ) {
                getCacheFor( parent ).closeAllReaders();
            }
        }
        catch( IOException ie ) { ie.printStackTrace(); }

        super.close();
    }
}

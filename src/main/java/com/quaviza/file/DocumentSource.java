package com.quaviza.file;

import com.quaviza.archive2.CacheException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 与外部文件系统交互
 */
public interface DocumentSource {
    /**
     * 初始化文件系统
     */
    public void open();

    /**
     * 获取文件系统中文件的读入流
     *
     * @return 文件的读入流
     */
    public InputStream getInputStream() throws CacheException, FileNotFoundException;

    /**
     * Extracts this entry to the file at path.
     */
    public int extractTo(String path) throws IOException;

    /**
     * Makes the file at path replace this entry's data when the archive is saved.
     * @param path path of the replacement file
     */
    void replaceWith(String path);

    /**
     * Name of this source itself, distinct from the file names that extractTo and replaceWith
     * take.
     */
    public String getName();

}

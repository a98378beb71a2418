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
     * 获取文件的长度
     */
    public int readLength(String name) throws IOException;

    /**
     * 删除文件
     * @param name 文件名
     */
    void deleteFile(String name);

    /**
     * Name of this source itself, distinct from the file names that readLength and deleteFile
     * take.
     */
    public String getName();

}

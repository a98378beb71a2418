/*
 * Classifies a file by the named entries in its root and, in the encrypted case, checks a password
 * and copies the package stream out to a temporary file. detectFormat must run first. It records
 * sourcePath, rootDir and encryptionInfo, and without encryptionInfo verifyPassword returns false
 * and extractEmbeddedPackage returns null. extractEmbeddedPackage stores the written file's path
 * in extractedPath. destroy closes the root and hands that path to a TempFileCleaner thread, which
 * deletes the file and clears the field.
 */
package com.quaviza.reader;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.apache.poi.d.b.f;
import org.apache.poi.d.b.h;
import org.apache.poi.d.c.d;
import org.apache.poi.d.c.l;

public final class OleDocument {
    /**
     * Last value returned by detectFormat: -1, 1, 2 or 3.
     */
    private int fileType = 0;
    private d rootDir = null;
    private h encryptionInfo = null;
    private String sourcePath = "";
    /**
     * Package-private so TempFileCleaner can delete the file and reset the field to empty; empty
     * means there is nothing to delete.
     */
    String extractedPath = "";

    public final void destroy() {
        this.encryptionInfo = null;
        if (this.rootDir != null) {
            this.rootDir.close();
        }
        this.rootDir = null;
        // Deletion runs on its own thread; if the thread fails to start, the error is printed and
        // extractedPath keeps its value.
        if (!TextUtils.isEmpty(this.extractedPath)) {
            Thread t = new Thread(new TempFileCleaner(this));
            try {
                t.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when detectFormat did not set encryptionInfo (any result other than 2), and
     * also when the check throws, since the exception is only printed.
     */
    public final boolean verifyPassword(String password) {
        boolean success = false;
        if (this.encryptionInfo == null) {
            return false;
        }
        try {
            success = f.a(this.encryptionInfo).j(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public final String extractEmbeddedPackage(String basePath) {
        if (this.encryptionInfo == null) {
            return null;
        }
        String dir = basePath + File.separator + "zip" + File.separator;
        // Output goes to basePath/zip/ under a 32-character lowercase hex name from md5Hex of that
        // directory plus sourcePath, so the same document and base path map to the same file and a
        // later extraction truncates and rewrites it.
        String filename = md5Hex(dir + this.sourcePath);
        File outputFile = new File(dir, filename);
        if (!outputFile.getParentFile().exists()) {
            outputFile.getParentFile().mkdirs();
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            outputFile.createNewFile();
            inputStream = f.a(this.encryptionInfo).a(this.rootDir);
            outputStream = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks; a read of 0 ends the loop as well as -1.
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
            // extractedPath is set only after the copy loop ends without an exception.
            this.extractedPath = outputFile.getAbsolutePath();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            // Nulling outputFile makes the method return an empty string on failure, which is
            // distinct from the null returned when there is no encryptionInfo.
            outputFile = null;
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e6) {
                    e6.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
        if (outputFile != null) {
            return outputFile.getAbsolutePath();
        }
        return "";
    }

    /**
     * Returns -1 when the file is missing or opening it as l throws. Returns 1 when
     * root.l("PowerPoint Document") is true, and 2 when it is true for both "EncryptionInfo" and
     * "EncryptedPackage" and h builds from the root; otherwise 3. If building h throws, the result
     * stays -1, yet rootDir and fileType are still set.
     */
    public final int detectFormat(File file) {
        int type = -1;
        if (!file.exists()) {
            return -1;
        }
        // Recorded even when opening fails; it feeds the extracted file's name.
        this.sourcePath = file.getAbsolutePath();
        l fs;
        try {
            fs = new l(file);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        d root = fs.b();
        if (root.l("PowerPoint Document")) {
            type = 1;
        } else if (root.l("EncryptionInfo") && root.l("EncryptedPackage")) {
            try {
                this.encryptionInfo = new h(root);
                type = 2;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else {
            type = 3;
        }
        this.rootDir = root;
        this.fileType = type;
        return type;
    }

    /**
     * Hex-encodes the MD5 of src's bytes in the platform default charset, two lowercase digits per
     * byte, giving 32 characters; returns null for null input or when the digest throws.
     */
    private static String md5Hex(String src) {
        if (src == null) {
            return null;
        }
        try {
            byte[] bytes = src.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            if (digest == null || digest.length <= 0) {
                return null;
            }
            StringBuffer stringBuffer = new StringBuffer(digest.length << 1);
            for (int i = 0; i < digest.length; i++) {
                // Bytes below 16 get a leading zero: 0x0A gives "0a" rather than "a", while 0xFF
                // masks to 255 and gives "ff".
                if ((digest[i] & 255) < 16) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(Long.toString((long) (digest[i] & 255), 16));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
        }
        return null;
    }
}

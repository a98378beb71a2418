/*
 * Identifies a file's container format from its first bytes. detectSignature reads up to 20 bytes
 * and turns the first eight into a little-endian long. It returns the OLE2 or ZIP magic as a hex
 * string, or a "read:count:hex" dump when neither matches. A path that is not an existing regular
 * file gives an empty string.
 */
package com.quaviza.filetype;

import com.quaviza.model.FontStyle;
import com.quaviza.model.LabelPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.util.HexDump;

public class FileSignature {

  public static final long HEX_PK0304 = 0x04034b50;
  public static final long HEX_D0CF11E0A1B11AE1 = 0xE11AB1A1E011CFD0L;

  public float rotation = 0.0f;
  public float x = 0.0f;
  public float y = 0.0f;
  public float scale = Float.NaN;
  public boolean visible = false;
  public FontStyle entry = null;
  public String label = "";
  public int index = -1;
  public int kind = LabelPosition.DEFAULT_POSITION;

  // Returns the ZIP header magic as is, otherwise the first eight bytes read as a little-endian long.
  public static long readLittleEndianLong(byte[] bytes, int start) {
    // With fewer than eight bytes the result is -1, which matches neither magic.
    if (bytes.length < 8)
      return -1;
    // The low four bytes are tried first as a 32-bit little-endian value, so a ZIP file returns
    // only its four-byte magic.
    long val = (bytes[3] << 24) + (bytes[2] << 16) + (bytes[1] << 8) + bytes[0];
    if (val != HEX_PK0304) {
      val = (bytes[7] & 255);
      for (int i = 7; i >= 0; i--)
        val = val << 8 | (bytes[i] & 255);
    }
    return val;
  }

  public static String detectSignature(String file) {
    File targetFile = new File(file);
    String sign = "";
    if (!targetFile.isFile() || !targetFile.exists()) {
      return sign;
    }
    // '\024' is octal 20, so at most 20 bytes are read.
    byte[] signBytes = new byte['\024'];
    FileInputStream fs = null;
    long lval = 0;
    int count = 0;
    try {
      fs = new FileInputStream(targetFile);
      count = fs.read(signBytes);
    } catch (Exception readError) {
      readError.printStackTrace();
    } finally {
      if (fs != null)
        try {
          fs.close();
        } catch (IOException closeError) {
          closeError.printStackTrace();
        }
    }
    // If fewer than eight bytes were read, lval stays 0. This includes a failed read, where count
    // stays 0, and an empty file, where read returns -1. The result is then the dump, e.g.
    // "read:-1:" followed by twenty zero bytes in hex.
    if (count >= 8) {
      lval = readLittleEndianLong(signBytes, 0);
    }
    if (lval == HEX_D0CF11E0A1B11AE1) {
      sign = "0xE11AB1A1E011CFD0L";
    } else {
      if ((lval == HEX_PK0304) || (hasZipHeader(signBytes, count))) {
        sign = "0x04034b50";
      } else {
        sign = "read:" + count + ":" + HexDump.toHex(signBytes);
      }
    }
    return sign;
  }

  // Looks for the ZIP header magic at any offset within the bytes read.
  private static boolean hasZipHeader(byte[] signBytes, int count) {
    if (count < 8) {
      return false;
    }
    // Each offset whose four bytes lie inside count is tested; with count 20 that is offsets 0 to
    // 16.
    for (int i = 0; i + 3 < count; i++) {
      long val = (signBytes[(i + 3)] << 24) + (signBytes[(i + 2)] << 16) + (signBytes[(i + 1)] << 8) + signBytes[i];
      if (val == HEX_PK0304) {
        return true;
      }
    }
    return false;
  }

}

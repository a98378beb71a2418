/*
 * Turns font names and numeric charset codes into typefaces, Java charset names and decoded text,
 * and folds per-byte glyph widths into per-character widths for double-byte charsets.
 * adjustCharset rewrites the code for a few font-name prefixes; the resulting code then chooses
 * the typeface in createTypeface, the decoding in decodeText and the lead-byte ranges in
 * compactCharWidths. Code 2 is the symbol charset throughout and is decoded into the private use
 * area rather than through a Java charset. charsetName holds the code-to-name table and falls back
 * to Cp1252 for any code it does not list.
 */
package com.quaviza.font;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.tag.ResourceHelper;

import java.io.UnsupportedEncodingException;

public final class FontCharsets {
    /**
     * Inclusive ranges of first bytes that start a two-byte character; in compactCharWidths a byte
     * inside any range pairs with the byte after it.
     */
    private static int[][] sjisLeadBytes = { {0x81, 0x9f},
                                             {0xe0, 0xfc} };

    private static int[][] uhcLeadBytes = { {0x80, 0xff} };

    private static int[][] johabLeadBytes = { {0x80, 0xff} };

    private static int[][] gbLeadBytes =  { {0x80, 0xff} };

    private static int[][] big5LeadBytes = { {0xa1, 0xfe} };

    /**
     * Font prefixes are checked before the charset, so a name starting with "Symbol" returns 2
     * whatever charset is passed, while Times New Roman changes only charset 0.
     */
    public static int adjustCharset(String fontName, int charset) {
        if (!TextUtils.isEmpty(fontName) && fontName.startsWith("Symbol")) {
            // symbol charset
            return 2;
        } else if (!TextUtils.isEmpty(fontName) && fontName.startsWith("MT Extra")) {
            return 2;
        } else if (!TextUtils.isEmpty(fontName)
                && fontName.startsWith("Times New Roman")
                && charset == 0) {
            // ANSI text in Times New Roman is treated as GB2312
            return 134;
        }
        return charset;
    }

    /**
     * Font names take priority over charset 2, and every other case gets a default-family typeface
     * in bold or normal style; if loading throws, the exception is printed and null is returned.
     */
    public static Typeface createTypeface(ResourceHelper rh, String fontName, int charset, boolean bold) {
        Typeface typeface = null;

        try {
            if (!TextUtils.isEmpty(fontName) && fontName.startsWith("Symbol")) {
                typeface = BitmapRenderer.loadSymbolFont(rh, "Symbol");
            } else if (!TextUtils.isEmpty(fontName) && fontName.startsWith("MT Extra")) {
                typeface = BitmapRenderer.loadSymbolFont(rh, "MT Extra");
            } else if (charset == 2) {
                typeface = BitmapRenderer.loadSymbolFont(rh, "Symbol");
            } else {
                typeface = Typeface.create("", bold ? Typeface.BOLD : Typeface.NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return typeface;
    }

    public static String decodeText(byte[] data, int charset) {
        int len = data.length;
        String text = null;

        if (2 == charset) {
            // symbol bytes are mapped into the private use area at U+F000
            final char[] buf = new char[len];
            for (int i = 0; i < len; i++) {
                buf[i] = (char) (0xf000 | (data[i] & 0xff));
            }
            text = new String(buf);
        } else {
            try {
                // Input under charset 1024 that fails the UTF-8 check is decoded as MS936 instead.
                if (charset == 1024) {
                    if (isValidUtf8(data, len)) {
                        text = new String(data, 0, len, charsetName(1024));
                    } else {
                        text = new String(data, 0, len, charsetName(134));
                    }
                } else if (charset == 1025) {
                    // stop at the first UTF-16 null character
                    for (int i = 1; i < data.length; i = i + 2) {
                        if (data[i] == 0 && data[i - 1] == 0) {
                            len = i -1;
                            break;
                        }
                    }
                    text = new String(data, 0, len, charsetName(charset));
                } else {
                    text = new String(data, 0, len, charsetName(charset));
                }
            } catch (UnsupportedEncodingException e) {
                try {
                    text = new String(data, 0, len, charsetName(2));
                } catch (UnsupportedEncodingException ue) {
                    throw new IllegalStateException(ue);
                }
            }
        }

        return text;
    }

    /**
     * Counts characters, not bytes, against length, and stops at the end of the array or after
     * length characters, so bytes past that point are not checked.
     */
    private static boolean isValidUtf8(byte[] bytes, int length) {
        for (int pos = 0, charCount = 0, size = bytes.length; pos < size && charCount < length;) {
            byte leadByte = bytes[pos++];
            int additionalBytes = 0;
            if (leadByte < 0) {
                // Lead bytes 0x80 to 0xBF and 0xFE to 0xFF are rejected; the chain below gives 1
                // trailing byte for 0xC0 to 0xDF, 2 for 0xE0 to 0xEF, 3 for 0xF0 to 0xF7, 4 for
                // 0xF8 to 0xFB and 5 for 0xFC to 0xFD.
                if (leadByte < -64 || leadByte > -3) {
                    return false;
                }
                if (leadByte > -5) {
                    additionalBytes = 5;
                } else if (leadByte > -9) {
                    additionalBytes = 4;
                } else if (leadByte > -17) {
                    additionalBytes = 3;
                } else if (leadByte > -33) {
                    additionalBytes = 2;
                } else {
                    additionalBytes = 1;
                }

                if (pos + additionalBytes > size) {
                    return false;
                }

                for (int i = 0; i < additionalBytes; ++i) {
                    // Each trailing byte must lie in 0x80 to 0xBF, which is below -64 as a signed
                    // byte; C3 A9 passes with one trailing byte.
                    if (bytes[pos++] >= -64) {
                        return false;
                    }
                }
            }
            ++charCount;

        }
        return true;
    }

    /**
     * Merges the width of each double-byte character's trail byte into its lead byte.
     */
    public static int[] compactCharWidths(byte[] text, int[] widths, int charset) {
        // Null or empty widths give null rather than an empty array.
        if (widths == null || widths.length == 0) {
            return null;
        }

        int[][] leadBytes = null;
        switch (charset) {
        case 128:
            leadBytes = sjisLeadBytes;
            break;
        case 129:
            leadBytes = uhcLeadBytes;
            break;
        case 130:
            leadBytes = johabLeadBytes;
            break;
        case 134:
            leadBytes = gbLeadBytes;
            break;
        case 136:
            leadBytes = big5LeadBytes;
            break;
        }

        // For a charset without a lead-byte table, the same array comes back unchanged.
        if (leadBytes == null) {
            return widths;
        }

        // Compacted widths are written back into the front of widths, which modifies the caller's
        // array; pos never passes i, so no width is overwritten before it is read.
        boolean isLeadByte = false;
        int pos = 0;
        for (int i = 0; i < text.length && i < widths.length; i++) {
            int c = text[i] & 0xff;

            if (!isLeadByte) {
                for (int j = 0; j < leadBytes.length; j++) {
                    if (leadBytes[j][0] <= c && c <= leadBytes[j][1]) {
                        isLeadByte = true;
                        break;
                    }
                }
                // With charset 128, bytes 41 82 A0 and widths 5 6 7: 0x41 keeps 5, 0x82 is a lead
                // byte and keeps 6, then its trail byte adds 7, giving 5 13. A lead byte at the
                // end keeps only its own width.
                widths[pos++] = widths[i];
            } else {
                isLeadByte = false;
                widths[pos - 1] += widths[i];
            }
        }

        int[] widths2 = new int[pos];
        System.arraycopy(widths, 0, widths2, 0, pos);

        return widths2;
    }

    /**
     * Only the Unicode replacement character counts as invalid.
     */
    public static boolean isValidChar(char c) {
        return c != '\ufffd';
    }

    /**
     * Any code not listed maps to Cp1252, the same name used for 0 and 2.
     */
    private static String charsetName(int charset) {
        switch (charset) {
        case 0:
            return "Cp1252";
        case 77:
            return "MacRoman";
        case 2:
            return "Cp1252";
        case 1024:
            return "UTF-8";
        case 1025:
            return "UTF-16LE";
        case 136:
            return "MS950";
        case 134:
            return "MS936";
        case 129:
            return "MS949";
        case 128:
            return "MS932";
        case 222:
            return "MS874";
        case 130:
            return "Johab";
        case 238:
            return "Cp1250";
        case 204:
            return "Cp1251";
        case 161:
            return "Cp1253";
        case 162:
            return "Cp1254";
        case 177:
            return "Cp1255";
        case 178:
            return "Cp1256";
        case 186:
            return "Cp1257";
        case 163:
            return "Cp1258";
        }

        return "Cp1252";
    }
}

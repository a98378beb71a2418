/*
 * Reads one text record from a ByteOrderReader into the inherited TextRun fields. These are the
 * position, the flags, optional bounds, the text decoded with FontCharsets for the owner, and
 * optional per-character advances, plus offsets when verticalText is set. The second constructor
 * reads a shorter layout in which the length-prefixed text comes before the position.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Rect;

import com.quaviza.font.ByteOrderReader;
import com.quaviza.font.FontCharsets;
import com.quaviza.render.TextRun;

import java.io.IOException;

public class ShapeRecord extends TextRun {
    public ShapeRecord(ByteOrderReader reader, int length, int owner) throws IOException {
        y = reader.readSignedShort();
        x = reader.readSignedShort();
        int textLen = reader.readSignedShort();
        flags = reader.readUnsignedShort();
        if (textLen < 0)
            throw new IOException("Invalid text length: " + textLen);
        // length counts 16-bit words, and the four shorts just read use 4 of them.
        length -= 4;
        // Must run after flags is read and before verticalText is tested below.
        updateFlags();
        if ((flags & 6) > 0) {
            bounds = new Rect();
            bounds.left = reader.readSignedShort();
            bounds.top = reader.readSignedShort();
            bounds.right = reader.readSignedShort();
            bounds.bottom = reader.readSignedShort();
            length -= 4;
        }
        byte[] textBytes = reader.readBytes(textLen);
        // Odd-length text is followed by one pad byte so the next field starts on a word boundary.
        if (textLen % 2 == 1) {
            reader.readUnsignedByte();
        }
        // Remaining words after the padded text hold the per-character spacing values
        length -= (textLen + 1) / 2;
        text = FontCharsets.decodeText(textBytes, owner);
        if (length > 0) {
            if (verticalText)
                length /= 2;
            // Example: length 10, no bounds and textLen 5 leave 10-4-3 = 3 words, so 3 advances
            // are read. Vertical records hold two shorts per entry, hence the halving above.
            // Entries past textLen are read and discarded so the reader ends at the record's end.
            int count = Math.min(length, textLen);
            if (!verticalText) {
                advances = new int[count];
                for (int i = 0; i < count; i++)
                    advances[i] = reader.readSignedShort();
                for (int i = count; i < length; i++)
                    reader.readSignedShort();
            } else {
                advances = new int[count];
                offsets = new int[count];
                for (int i = 0; i < count; i++) {
                    advances[i] = reader.readSignedShort();
                    offsets[i] = reader.readSignedShort();
                }
                for (int i = count; i < length; i++) {
                    reader.readSignedShort();
                    reader.readSignedShort();
                }
            }
            // When decoding gives a different number of characters than there are entries, the
            // values are regrouped to match the decoded text.
            if ((advances != null) && (advances.length > 0) && (advances.length != text.length()))
                advances = FontCharsets.compactCharWidths(textBytes, advances, owner);
            if ((offsets != null) && (offsets.length > 0) && (offsets.length != text.length()))
                offsets = FontCharsets.compactCharWidths(textBytes, offsets, owner);
        }
    }

    public ShapeRecord(ByteOrderReader reader, int owner) throws IOException {
        int textLen = reader.readSignedShort();
        if (textLen < 0)
            throw new IOException("Invalid text length: " + textLen);
        byte[] textBytes = reader.readBytes(textLen);
        if (textLen % 2 == 1)
            reader.readUnsignedByte();
        y = reader.readSignedShort();
        x = reader.readSignedShort();
        text = FontCharsets.decodeText(textBytes, owner);
    }
}

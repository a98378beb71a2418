/*
 * Holds the attributes of one font and resolves a Typeface for it on construction. The constructor
 * divides spacing and orientation by 10 and decodes the font name for the owner. It then adjusts
 * the font index from that name and creates the typeface, bold only when weight is exactly 700.
 * ShapeContext.scaleTextStyle later rewrites the size and may reflect the orientation. Equality
 * and hashing cover every attribute except the typeface and scale.
 */
package com.quaviza.graphics.canvas;

import android.graphics.Typeface;

import com.LorriLor.DocumentHandle;
import com.quaviza.font.FontCharsets;
import com.quaviza.tag.ResourceHelper;

public final class TextStyle implements DocumentHandle {
    private int spacing;
    private int orientation;
    private int charset;
    private int weight;
    private Typeface face;
    private int fontIndex;
    private int kerning;
    private float width;
    private float height;
    private boolean italic;
    private int pitch;
    private double scale = 1.0;
    private int quality;
    private boolean strike;
    private boolean underline;
    private String fontName;

    public TextStyle(int height, int width, int spacing, int orientation, int weight, boolean italic, boolean underline,
                     boolean strike, int fontIndex, int kerning, int charset, int flags, int pitch, byte[] fontNameBytes,
                     int owner, ResourceHelper resources) {

        this.height = height;
        this.width = width;
        // Integer division truncates toward zero, so 905 becomes 90 and -905 becomes -90.
        this.spacing = spacing / 10;
        this.orientation = orientation / 10;
        this.weight = weight;
        this.italic = italic;
        this.underline = underline;
        this.strike = strike;
        this.kerning = kerning;
        this.charset = charset;
        // The flags argument is kept as quality and takes part in equals and hashCode.
        this.quality = flags;
        this.pitch = pitch;
        this.fontName = FontCharsets.decodeText(fontNameBytes, owner);
        // Must follow the name decoding because adjustCharset reads fontName, and must precede
        // createTypeface, which uses the adjusted index.
        this.fontIndex = FontCharsets.adjustCharset(this.fontName, fontIndex);
        this.face = FontCharsets.createTypeface(resources, this.fontName, this.fontIndex, this.weight == 700);
    }

    public final float getHeight() {
        return height;
    }

    public final float getWidth() {
        return width;
    }

    public final int getSpacing() {
        return spacing;
    }

    public final int getOrientation() {
        return orientation;
    }

    public final boolean isItalic() {
        return italic;
    }

    public final boolean isUnderline() {
        return underline;
    }

    public final boolean isStrike() {
        return strike;
    }

    public final int getFontIndex() {
        return fontIndex;
    }

    public final void setOrientation(int value) {
        orientation = value;
    }

    public final float getLineHeight() {
        return this.height;
    }

    public final Typeface getTypeface() {
        return face;
    }

    /**
     * Width and height feed equals and hashCode, so resizing a style already stored in a
     * hash-based collection leaves it under an outdated hash.
     */
    public final void setSize(float w, float h) {
        this.width = w;
        this.height = h;
    }

    @Override
    public final int hashCode() {
        // The 1231 and 1237 constants below match Boolean.hashCode. Height and width are added as
        // floats and the sum is cast back to int, which drops their fractional part.
        int result = (31 * (31 + fontIndex) + charset);
        result = 31 * result + spacing;
        result = 31 * result + ((fontName == null) ? 0 : fontName.hashCode());
        result = (int) ((31 * result + height));
        result = 31 * result + (italic ? 1231 : 1237);
        result = 31 * result + orientation;
        result = 31 * result + kerning;
        result = 31 * result + pitch;
        result = 31 * result + quality;
        result = 31 * result + (strike ? 1231 : 1237);
        result = 31 * result + ((!underline) ? 1237 : 1231);
        result = 31 * result + weight;
        result = (int) ((31 * result + width));
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TextStyle other = (TextStyle) obj;
        if (fontIndex != other.fontIndex)
            return false;
        if (charset != other.charset)
            return false;
        if (spacing != other.spacing)
            return false;
        if (fontName == null) {
            if (other.fontName != null)
                return false;
        } else if (!fontName.equals(other.fontName))
            return false;
        // Heights and widths are compared exactly, so sizes that differ only by float rounding
        // make two styles unequal.
        if (height != other.height)
            return false;
        if (italic != other.italic)
            return false;
        if (orientation != other.orientation)
            return false;
        if (kerning != other.kerning)
            return false;
        if (pitch != other.pitch)
            return false;
        if (quality != other.quality)
            return false;
        if (strike != other.strike)
            return false;
        if (underline != other.underline)
            return false;
        if (weight != other.weight)
            return false;
        if (width != other.width)
            return false;
        return true;
    }
}

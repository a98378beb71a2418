// Stand-in for the absent POI fork's picture shape org.apache.poi.hslf.model.a_2; hands on to
// Apache POI's HSLFPictureShape for the anchor, the crop fractions and the transparent colour.
package org.apache.poi.hslf.model;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import org.apache.poi.ddf.EscherColorRef;
import org.apache.poi.ddf.EscherPropertyTypes;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.hslf.usermodel.HSLFPictureShape;
import org.apache.poi.hslf.usermodel.HSLFShape;

public class a_2 {
    public org.apache.poi.b.a.a.a.b a_4;
    private final HSLFPictureShape shape;
    private final q sheet;
    private final Insets crop;

    public a_2(HSLFPictureShape shape, q sheet) {
        this.shape = shape;
        this.sheet = sheet;
        Rectangle2D r = shape.getAnchor();
        this.a_4 = new org.apache.poi.b.a.a.a.c(r.getX(), r.getY(), r.getWidth(), r.getHeight());
        Insets clip = shape.getClipping();
        // POI gives the crop in 1/100000 of the picture size
        this.crop = clip == null ? new Insets(0, 0, 0, 0) : clip;
    }

    public float I() {
        return this.crop.top / 100000f;
    }

    public float K() {
        return this.crop.bottom / 100000f;
    }

    public float L() {
        return this.crop.left / 100000f;
    }

    public float J() {
        return this.crop.right / 100000f;
    }

    public q a_6() {
        return this.sheet;
    }

    public boolean aj() {
        return transparentColor() != null;
    }

    public org.apache.poi.b.a.a.a_2 a_9() {
        EscherSimpleProperty p = transparentColor();
        if (p == null) {
            return null;
        }
        int[] rgb = new EscherColorRef(p.getPropertyValue()).getRGB();
        return new org.apache.poi.b.a.a.a_2(new java.awt.Color(rgb[0], rgb[1], rgb[2]));
    }

    private EscherSimpleProperty transparentColor() {
        return HSLFShape.getEscherProperty(this.shape.getEscherOptRecord(), EscherPropertyTypes.BLIP__TRANSPARENTCOLOR);
    }
}

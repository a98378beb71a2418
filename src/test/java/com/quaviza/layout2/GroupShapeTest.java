package com.quaviza.layout2;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quaviza.drawing.CompositeLayer;
import com.quaviza.drawing.PathGroup;
import com.quaviza.drawing.PathSegment;
import com.quaviza.drawing.SolidPainter;
import com.quaviza.drawing.Subpath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupShapeTest {

    private static PathSegment segment(int type, float x, float y) {
        PathSegment s = new PathSegment();
        s.type = type;
        s.x1 = x;
        s.y1 = y;
        return s;
    }

    /** A 100x50 page, blue background, one red triangle (preset "triangle") at (20,10) sized 40x20. */
    @Test
    public void rendersBackgroundAndPresetShapeFill() {
        GroupShape page = new GroupShape(0);
        page.attributes.width = 100;
        page.attributes.height = 50;
        page.background = new SolidPainter(Color.BLUE);

        Subpath triangle = new Subpath();
        triangle.segments.add(segment(PathSegment.segmentMove, 20, 0));
        triangle.segments.add(segment(PathSegment.segmentLine, 40, 20));
        triangle.segments.add(segment(PathSegment.segmentLine, 0, 20));
        triangle.segments.add(segment(PathSegment.segmentNone, 0, 0));
        CompositeLayer shape = new CompositeLayer();
        shape.attributes.translateX = 20;
        shape.attributes.translateY = 10;
        shape.attributes.width = 40;
        shape.attributes.height = 20;
        shape.effect = new SolidPainter(Color.RED);
        shape.blender = new PathGroup();
        shape.blender.children.add(triangle);
        page.addShape(shape);

        Bitmap bitmap = page.renderBitmap(200, 100);

        // Page units are doubled: the triangle spans x 40..120, y 20..60 in pixels.
        assertEquals(Color.RED, bitmap.getPixel(80, 50));
        // Inside the shape's box but outside the triangle, and away from the shape.
        assertEquals(Color.BLUE, bitmap.getPixel(45, 25));
        assertEquals(Color.BLUE, bitmap.getPixel(180, 90));
    }
}

package com.quaviza.geometry;

import com.LorriLor.BitmapRenderer;
import com.quaviza.tree.TreeNode;

/**
 * path w h fill stroke
 * path children: close
 * moveTo
 * lnTo
 * arcTo
 * eclipseArc
 * quadBezTo
 * cubicBezTo
 * 
 */
public final class Path2 extends TreeNode {
    public final long getWidth() {
        // Both a missing value and a non-numeric value give 0, so callers cannot tell them apart
        // from an explicit 0.
        String value = getAttribute("w");
        if (value != null){
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException exc) {
            }
        }
        return 0;
    }

    public final long getHeight() {
        // Both a missing value and a non-numeric value give 0.
        String value = getAttribute("h");
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException exc) {
            }
        }
        return 0;
    }

    public final String getFillMode() {
        // A missing fill attribute defaults to "norm"; any present value is returned unchanged.
        String value = getAttribute("fill");
        if (value == null) {
            return "norm";
        }
        return value;
    }

    public final boolean isStroked() {
        String value = getAttribute("stroke");
        // Stroked unless stroke is present and BitmapRenderer.parseBooleanValue rejects it.
        if (value == null || BitmapRenderer.parseBooleanValue(value)) {
            return true;
        }
        return false;
    }

    /**
     * Close a curve.
     */
    public final void close() {
        ClosePath closepath = new ClosePath();
        // ClosePath sets no name itself, so the name is assigned here.
        closepath.name = "close";
        addChild(closepath);
    }

    /**
     * Move to a point defined by x, y.
     */
    public final void moveTo(String x, String y) {
        MoveTo move = new MoveTo();
        // Segment names are assigned here because the segment classes set none. Point2 names
        // itself "pt".
        move.name = "moveTo";

        Point2 pt = new Point2();
        pt.putAttribute("x", x);
        pt.putAttribute("y", y);
        // MoveTo.getX and getY read child 0, so the point must be its first child.
        move.addChild(pt);

        addChild(move);
    }

    /**
     * Draw a line to a point defined by x, y.
     */
    public final void lineTo(String x, String y) {
        LineTo lineto = new LineTo();
        lineto.name = "lnTo";


        Point2 pt = new Point2();
        pt.putAttribute("x", x);
        pt.putAttribute("y", y);
        // LineTo.getX and getY read child 0, so this point must come first.
        lineto.addChild(pt);

        addChild(lineto);
    }

    /**
     * Draw an arc with specified parameters.
     * 
     * @param wR
     *            The x radius of the arc.
     * @param hR
     *            The y radius of the arc.
     * @param stAng
     *            The start angle.
     * @param swAng
     *            The swing angle.
     */
    public final void arcTo(String wR, String hR, String stAng, String swAng) {
        ArcToSegment arcto = new ArcToSegment();
        arcto.name = "arcTo";

        // Arguments are stored as given, null included, unlike addPath, which skips nulls.
        arcto.putAttribute("wR", wR);
        arcto.putAttribute("hR", hR);
        arcto.putAttribute("stAng", stAng);
        arcto.putAttribute("swAng", swAng);
        addChild(arcto);
    }

    /**
     * Add an eclipseArc segment defined by four points.
     */
    public final void eclipseArc(String x_pt1, String y_pt1, String x_pt2, String y_pt2, String x_pt3, String y_pt3, String x_pt4, String y_pt4, boolean clockwise, boolean reversed) {
        EclipseArc eclipsearc = new EclipseArc();
        eclipsearc.name = "eclipseArc";

        // Kept as fields, not attributes, so EclipseArc getters cannot see them.
        eclipsearc.clockwiseFlag = clockwise;
        eclipsearc.reversed = reversed;

        Point2 pt_1 = new Point2();
        pt_1.putAttribute("x", x_pt1);
        pt_1.putAttribute("y", y_pt1);
        Point2 pt_2 = new Point2();
        pt_2.putAttribute("x", x_pt2);
        pt_2.putAttribute("y", y_pt2);
        Point2 pt_3 = new Point2();
        pt_3.putAttribute("x", x_pt3);
        pt_3.putAttribute("y", y_pt3);
        Point2 pt_4 = new Point2();
        pt_4.putAttribute("x", x_pt4);
        pt_4.putAttribute("y", y_pt4);

        // Order matters: EclipseArc getters read these by index 0 to 3.
        eclipsearc.addChild(pt_1);
        eclipsearc.addChild(pt_2);
        eclipsearc.addChild(pt_3);
        eclipsearc.addChild(pt_4);
        addChild(eclipsearc);
    }

    /**
     * Draw a quadratic curve to x2, y2, using the control point defined by x1, y1.
     */
    public final void quadBezTo(String x1, String y1, String x2, String y2) {
        QuadBezier quadbezto = new QuadBezier();
        quadbezto.name = "quadBezTo";

        Point2 pt1 = new Point2();
        pt1.putAttribute("x", x1);
        pt1.putAttribute("y", y1);
        // QuadBezier reads index 0 as the control point and index 1 as the end point.
        quadbezto.addChild(pt1);
        Point2 pt2 = new Point2();
        pt2.putAttribute("x", x2);
        pt2.putAttribute("y", y2);
        quadbezto.addChild(pt2);

        addChild(quadbezto);
    }


    /**
     * Draw a cubic curve to x2, y2, using the control points defined by x, y and x1, y1.
     */
    public final void cubicBezTo(String x, String y, String x1, String y1, String x2, String y2) {
	CubicPoints cubicbezto = new CubicPoints();
	cubicbezto.name = "cubicBezTo";
	
	Point2 pt = new Point2();
	pt.putAttribute("x", x);
	pt.putAttribute("y", y);
	// Child order is first control, second control, end. CubicPoints reads them by index 0, 1, 2.
	cubicbezto.addChild(pt);
	pt = new Point2();
	pt.putAttribute("x", x1);
	pt.putAttribute("y", y1);
	cubicbezto.addChild(pt);
	pt = new Point2();
	pt.putAttribute("x", x2);
	pt.putAttribute("y", y2);
	cubicbezto.addChild(pt);
	
	addChild(cubicbezto);
    }
}

/*
 * Holds one diagram shape during layout: the source node it came from, pending position and size
 * adjustments, and the transform node xfrm. Offsets accumulate through addOffset and are either
 * folded into a new transform by layoutShape, which then clears them, or added onto an existing
 * transform by finalizeXfrm. The value -1 marks an offset or size as unset throughout, so an
 * adjustment of exactly -1 is ignored. Numeric reads of the transform parse its strings and fall
 * back to 0.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Transform;

import java.util.Iterator;

public final class DiagramShape extends TreeNode {
    String styleLabel = null;
    int groupIndex = 0;
    int childIndex = 0;
    TreeNode xfrm = null;
    TreeNode source = null;
    TreeNode txBody = null;
    String text = "";
    boolean hidden2 = false;
    boolean placeholder = false;
    double offsetX = -1.0d;
    double offsetY = -1.0d;
    private double width = -1.0d;
    private double height = -1.0d;
    /**
     * Added unconditionally to x and y by layoutShape.
     */
    double marginX = 0.0d;
    double marginY = 0.0d;
    TreeNode fillProps = null;
    boolean hasShape = false;

    public DiagramShape(TreeNode treeNode) {
        this.source = treeNode;
        this.name = "diagram_shapeNode";
    }

    /**
     * Offsets sum: the first set value replaces the -1, later ones add, and -1 arguments are
     * skipped; width and height are replaced instead. Example: offsetX -1, then calls with 10, 5
     * and -1 leave 15.
     */
    public final void addOffset(double d, double d2, double d3, double d4) {
        double d5 = this.offsetX;
        if (d5 == -1.0d) {
            this.offsetX = d;
        } else if (d != -1.0d) {
            this.offsetX = d5 + d;
        }
        double d6 = this.offsetY;
        if (d6 == -1.0d) {
            this.offsetY = d2;
        } else if (d2 != -1.0d) {
            this.offsetY = d6 + d2;
        }
        if (d3 != -1.0d) {
            this.width = d3;
        }
        if (d4 != -1.0d) {
            this.height = d4;
        }
    }

    /**
     * Returns 0 both without a transform and when its x string does not parse; getY, getWidth and
     * getHeight behave alike.
     */
    public final double getX() {
        if (this.xfrm != null) {
            try {
                return Double.parseDouble(((Transform) this.xfrm).getX());
            } catch (Exception e) {
                return 0.0d;
            }
        }
        return 0.0d;
    }

    public final double getY() {
        if (this.xfrm != null) {
            try {
                return Double.parseDouble(((Transform) this.xfrm).getY());
            } catch (Exception e) {
                return 0.0d;
            }
        }
        return 0.0d;
    }

    final double getWidth() {
        if (this.xfrm != null) {
            try {
                return Double.parseDouble(((Transform) this.xfrm).getWidth());
            } catch (Exception e) {
            }
        }
        return 0.0d;
    }

    final double getHeight() {
        if (this.xfrm != null) {
            try {
                return Double.parseDouble(((Transform) this.xfrm).getHeight());
            } catch (Exception e) {
            }
        }
        return 0.0d;
    }

    /**
     * Adds delta to the current x, counting an unparsable x as 0; a delta of -1 or no transform
     * changes nothing. The next three methods do the same for y, width and height.
     */
    private void addToX(double delta) {
        if (this.xfrm != null && delta != -1.0d) {
            double current = 0.0d;
            try {
                current = Double.parseDouble(((Transform) this.xfrm).getX());
            } catch (Exception e) {
            }
            ((Transform) this.xfrm).setX(current + delta);
        }
    }

    private void addToY(double delta) {
        if (this.xfrm != null && delta != -1.0d) {
            double current = 0.0d;
            try {
                current = Double.parseDouble(((Transform) this.xfrm).getY());
            } catch (Exception e) {
            }
            ((Transform) this.xfrm).setY(current + delta);
        }
    }

    private void addToWidth(double delta) {
        if (this.xfrm != null && delta != -1.0d) {
            double current = 0.0d;
            try {
                current = Double.parseDouble(((Transform) this.xfrm).getWidth());
            } catch (Exception e) {
            }
            ((Transform) this.xfrm).setWidth(delta + current);
        }
    }

    private void addToHeight(double delta) {
        if (this.xfrm != null && delta != -1.0d) {
            double current = 0.0d;
            try {
                current = Double.parseDouble(((Transform) this.xfrm).getHeight());
            } catch (Exception e) {
            }
            ((Transform) this.xfrm).setHeight(current + delta);
        }
    }

    public final int getChildCount() {
        if (this.children != null) {
            return this.children.size();
        }
        return 0;
    }

    /**
     * Counts non-null children that are not space shapes; every child must be a DiagramShape, or
     * the cast throws.
     */
    public final int countVisibleChildren() {
        if (this.children == null) {
            return 0;
        }
        int i = 0;
        Iterator it = this.children.iterator();
        while (it.hasNext()) {
            TreeNode treeNode = (TreeNode) it.next();
            if (treeNode != null && !((DiagramShape) treeNode).isSpaceShape()) {
                i++;
            }
        }
        return i;
    }

    /**
     * Adds each set pending value onto the transform, width and height included. The pending
     * values are not cleared here, so a second call adds them again; after layoutShape they are
     * all -1 and nothing changes. Returns xfrm, possibly null.
     */
    public final TreeNode finalizeXfrm() {
        double d = this.offsetX;
        if (d != -1.0d) {
            addToX(d);
        }
        double d2 = this.offsetY;
        if (d2 != -1.0d) {
            addToY(d2);
        }
        double d3 = this.width;
        if (d3 != -1.0d) {
            addToWidth(d3);
        }
        double d4 = this.height;
        if (d4 != -1.0d) {
            addToHeight(d4);
        }
        return this.xfrm;
    }

    /**
     * Missing source, missing zOrderOff or non-integer text all give 0.
     */
    public final int getZOrder() {
        TreeNode treeNode = this.source;
        if (treeNode != null) {
            String attribute = treeNode.getAttribute("zOrderOff");
            if (attribute != null) {
                try {
                    return Integer.parseInt(attribute);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Any value of shape_space, even empty, marks a space shape; DiagramBuilder skips these when
     * adding child shapes.
     */
    public final boolean isSpaceShape() {
        TreeNode treeNode = this.source;
        return treeNode != null && treeNode.getAttribute("shape_space") != null;
    }

    /**
     * Builds a new transform from the given box plus margins and pending values, then clears the
     * pending values. Example: d 100, marginX 10, offsetX 5 gives x 115; d3 50 with width -1 stays
     * 50. source must be non-null.
     */
    public final void layoutShape(double d, double d2, double d3, double d4, boolean z) {
        double d5;
        double d6;
        double d7;
        // A marginY of -8 becomes 8 when z is true.
        if (z) {
            this.marginY = Math.abs(this.marginY);
        }
        double d9 = d + this.marginX;
        double d10 = this.offsetX;
        if (d10 != -1.0d) {
            d9 += d10;
        }
        double d11 = d2 + this.marginY;
        double d12 = this.offsetY;
        if (d12 != -1.0d) {
            d5 = d11 + d12;
        } else {
            d5 = d11;
        }
        double d13 = this.width;
        if (d13 != -1.0d) {
            d6 = d13 + d3;
        } else {
            d6 = d3;
        }
        double d14 = this.height;
        if (d14 != -1.0d) {
            d7 = d14 + d4;
        } else {
            d7 = d4;
        }
        double d15 = d9;
        this.offsetX = -1.0d;
        this.offsetY = -1.0d;
        this.width = -1.0d;
        this.height = -1.0d;
        this.xfrm = LayoutRule.buildXfrmAttrs(d15, d5, d6, d7, false, false);
        String attribute = this.source.getAttribute("rot");
        if (attribute != null) {
            // rot is scaled by 60000 and stored as a float string, so "90" becomes "5400000.0";
            // unparsable text leaves the transform without rot.
            try {
                this.xfrm.putAttribute("rot", String.valueOf(Float.valueOf(attribute).floatValue() * 60000.0f));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only for a transform with rot: returns a box over the middle half with the rotation negated,
     * otherwise null. Example: x 0, y 0, width 400, height 200 gives x 100, y 50, width 200,
     * height 100, and rot "5400000.0" becomes "-5400000.0".
     */
    public final TreeNode buildRotatedXfrm() {
        String attribute;
        TreeNode treeNode = this.xfrm;
        if (!(treeNode == null || (attribute = treeNode.getAttribute("rot")) == null)) {
            TreeNode transform = new Transform();
            // The new transform goes to xfrm.copyFrom, the call copyXfrmTo also uses; the setters
            // below then set position and size.
            this.xfrm.copyFrom(transform);
            ((Transform) transform).setX(getX() + (getWidth() / 4.0d));
            ((Transform) transform).setY(getY() + (getHeight() / 4.0d));
            ((Transform) transform).setWidth(getWidth() / 2.0d);
            ((Transform) transform).setHeight(getHeight() / 2.0d);
            try {
                transform.putAttribute("rot", String.valueOf(-Float.valueOf(attribute).floatValue()));
            } catch (Exception e) {
            }
            return transform;
        }
        return null;
    }

    /**
     * Nothing happens when the target or this shape's transform is null.
     */
    public final void copyXfrmTo(DiagramShape diagramShape) {
        TreeNode treeNode;
        if (diagramShape != null && (treeNode = this.xfrm) != null) {
            diagramShape.xfrm = new Transform();
            this.xfrm.copyFrom(diagramShape.xfrm);
        }
    }
}

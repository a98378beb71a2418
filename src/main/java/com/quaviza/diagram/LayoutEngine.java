/*
 * Places the child shapes of a layout wrapper. applyLayout picks a branch by wrapper subclass:
 * linear, hierarchical and composite placement run inline, the snake grid goes to
 * applySnakeLayout, and other wrappers are left untouched. Each branch reads the area from the
 * LayoutAlgorithm root and sizes items from the visible child count and a spacing ratio. It then
 * walks every root child in order, passes space shapes to addChild instead of giving them a frame,
 * and reads or writes per-shape values through the algorithm's solver. The instance fields form a
 * separate property holder with plain accessors that the static layout code does not touch.
 */
package com.quaviza.diagram;

import android.graphics.Color;

import com.quaviza.drawing.LineStyle;
import com.quaviza.model.FontStyle;

import java.util.LinkedHashMap;
import java.util.Map;

public class LayoutEngine {
    private String name;
    private String title = null;
    /**
     * Stays NaN until setWidth or setHeight is called.
     */
    private float width = Float.NaN;
    private float height = Float.NaN;
    private String id = null;
    private int level = 1;
    public int color = Color.BLACK;
    public String group = null;
    public boolean deleted = false;
    public LineStyle style = null;
    public LineStyle properties = null;
    public float fixedWidth = Float.NaN;
    public float fixedHeight = Float.NaN;
    public int index = 0;
    private FontStyle layoutParams = null;
    private String labelText = null;
    private String valueText = null;
    private String caption = null;

    public static void applyLayout(LayoutTypeBase parent) {
        if (parent instanceof LinearDirLayout) {
            LinearDirLayout algAlignLayout = (LinearDirLayout) parent;
            // getCount is 0 when the root has no visible children or has zero size; nothing is
            // laid out then.
            int i = algAlignLayout.getCount();
            if (i == 0) {
                return;
            } else {
                String textCont = algAlignLayout.getText();
                // Movement sign per axis: fromL gives +1 and fromR -1 horizontally, fromT +1 and
                // fromB -1 vertically. Any other direction gives 0 on that axis, so positions do
                // not advance there.
                int step = horizontalStep(algAlignLayout);
                int verticalStep = verticalStep(algAlignLayout);
                // The sibTrans width is the gap as a fraction of an item size. An unset value (-1)
                // falls back to 0.1, while the 0 returned without a solver stays 0.
                double w = algAlignLayout.algorithm.getNumber("sibTrans", "w");
                if (w == -1) {
                    w = .1f;
                }
                double w1 = algAlignLayout.algorithm.getWidth();
                double h = algAlignLayout.algorithm.getHeight();
                // The solver receives the whole root area as the wrapper's bounds before the items
                // are split.
                algAlignLayout.setBounds(algAlignLayout.algorithm.getX(), algAlignLayout.algorithm.getY(), w1, h);
                double itemW = w1;
                double itemH = h;
                if (textCont.equals("fromL") || textCont.equals("fromR")) {
                    // Items and gaps share the axis: 4 items with gap 0.1 in width 430 give 430 /
                    // (4 + 3 × 0.1) = 100 per item.
                    itemW = w1 / (i + (i - 1) * w);
                } else if (textCont.equals("fromT") || textCont.equals("fromB")) {
                    itemH = h / (i + (i - 1) * w);
                }
                double x = algAlignLayout.algorithm.getX();
                double y = algAlignLayout.algorithm.getY();
                // Reverse directions start at the far edge. For example, fromR with width 430 and
                // item 100 begins at x = 330 and moves left; this start is measured from 0, not
                // from the root x.
                if (step == -1) {
                    x = w1 - itemW;
                }
                if (verticalStep == -1) {
                    y = h - itemH;
                }
                int j = algAlignLayout.getDepth();
                boolean isTopFirst = false;
                // Only fromT sets the flag. It is passed to layoutShape and later makes
                // space-shape height offsets positive.
                if (!(textCont == null || !textCont.equals("fromT"))) {
                    isTopFirst = true;
                }
                boolean hasSpace = false;
                // getDepth counts every child, so hidden and space shapes are visited even though
                // only visible ones set the item size.
                for (int k = 0; k < j; k++) {
                    DiagramShape shape = (DiagramShape) algAlignLayout.algorithm.getChild(k);
                    if (shape != null) {
                        if (shape.isSpaceShape()) {
                            algAlignLayout.algorithm.addChild(shape);
                            hasSpace = true;
                        } else {
                            LayoutAlgorithm algorithm = algAlignLayout.algorithm;
                            String shapeText = shape.text;
                            // A solver w value for this shape overrides the shared item width;
                            // without a solver the width is 0.
                            double shapeW = algorithm.layoutTree != null
                                    ? algorithm.layoutTree.valueOrDefault(shapeText, "w", itemW) : 0.0;
                            shape.layoutShape(x, y, shapeW, itemH, isTopFirst);
                            // Each step covers the shape's own width plus the gap fraction of it,
                            // so width 100 with gap 0.1 advances x by 110. The sign of step picks
                            // the direction, and 0 leaves x where it is.
                            x = x + step * (shapeW + w * shapeW);
                            y = y + verticalStep * (w * itemH + itemH);
                        }

                    }
                }
                if (hasSpace) {
                    // space shapes are positioned after the regular shapes were laid out
                    for (int k = 0; k < j; k++) {
                        DiagramShape child = (DiagramShape) algAlignLayout.algorithm.getChild(k);
                        if (child != null && child.isSpaceShape()) {
                            double offsetX = -1d;
                            // The solver's width measure supplies both the offset value and the
                            // name of the shape it refers to. An empty name makes setPosition
                            // target the next sibling instead.
                            BoxResult widthResult = algAlignLayout.algorithm.getMeasure(child.text, "w");
                            if (widthResult != null) {
                                offsetX = widthResult.value;
                                // Only the x offset is set here; -1 leaves y unset.
                                algAlignLayout.setPosition(k, widthResult.refName, offsetX, -1d);
                            }
                            BoxResult heightResult = algAlignLayout.algorithm.getMeasure(child.text, "h");
                            if (heightResult != null) {
                                double offsetY = heightResult.value;
                                if (isTopFirst) {
                                    offsetY = Math.abs(heightResult.value);
                                }
                                // offsetX is still -1 here when the shape had no width measure.
                                algAlignLayout.setPosition(k, heightResult.refName, offsetX, offsetY);
                            }
                        }
                    }
                }
            }
        } else if (parent instanceof HierAlignLayout) {
            HierAlignLayout hierAlignLayout = (HierAlignLayout) parent;
            int i2 = hierAlignLayout.getCount();
            if (i2 != 0) {
                String textCont2 = hierAlignLayout.getText();
                int step2 = horizontalStep(hierAlignLayout);
                int verticalStep2 = verticalStep(hierAlignLayout);
                // Hierarchical placement uses a fixed gap of 0.1 rather than a sibTrans value.
                double sibSpacing = 0.1f;
                double width2 = hierAlignLayout.algorithm.getWidth();
                double h2 = hierAlignLayout.algorithm.getHeight();
                double itemW2 = width2;
                double itemH2 = h2;
                if (textCont2.equals("fromL") || textCont2.equals("fromR")) {
                    // For example, 3 items fromT in height 320 get 320 / (3 + 2 × 0.1) = 100 each.
                    itemW2 = width2 / (i2 + ((i2 - 1) * sibSpacing));
                } else if (textCont2.equals("fromT") || textCont2.equals("fromB")) {
                    itemH2 = h2 / (i2 + ((i2 - 1) * sibSpacing));
                }
                double x2 = hierAlignLayout.algorithm.getX();
                double y2 = hierAlignLayout.algorithm.getY();
                if (step2 == -1) {
                    x2 = width2 - itemW2;
                }
                if (verticalStep2 == -1) {
                    y2 = h2 - itemH2;
                }
                int j2 = hierAlignLayout.getDepth();
                // Unlike the linear branch, the solver gets the first item's slot as bounds, not
                // the whole root area.
                hierAlignLayout.setBounds(x2, y2, itemW2, itemH2);
                for (int k2 = 0; k2 < j2; k2++) {
                    DiagramShape hierShape = (DiagramShape) hierAlignLayout.algorithm.getChild(k2);
                    if (hierShape != null) {
                        if (hierShape.isSpaceShape()) {
                            hierAlignLayout.algorithm.addChild(hierShape);
                        } else {
                            // -1 means the solver had no w for this shape, so the shared item
                            // width is used. Without a solver getParam yields 0, and that 0 is
                            // kept.
                            double measuredWidth = (double) hierAlignLayout.algorithm.getParam(hierShape.text, "w");
                            if (measuredWidth == -1.0d) {
                                measuredWidth = itemW2;
                            }
                            // Every item gets the item height itemH2, which is reduced for a
                            // vertical direction.
                            hierShape.xfrm = LayoutRule.buildXfrmAttrs(x2, y2, measuredWidth, itemH2, false, false);
                            // With item height 100, a fromT column moves down 110 per shape.
                            x2 += step2 * (measuredWidth + (measuredWidth * sibSpacing));
                            y2 += verticalStep2 * (itemH2 + (itemH2 * sibSpacing));
                        }
                    }
                }
            }
        } else if (parent instanceof CompositeLayout) {
            CompositeLayout comboLayout = (CompositeLayout) parent;
            if (comboLayout.getCount() != 0) {
                // 0 when no ar parameter was given, which keeps the root height unchanged below.
                double ar = comboLayout.getAspectRatio();
                double w3 = comboLayout.algorithm.getWidth();
                double h3 = comboLayout.algorithm.getHeight();
                double dx;
                // For example, width 400 and height 300 give a 300 square and dx = 50, which is
                // added to every left edge below.
                if (ar == 1.0d) {
                    // square aspect: center horizontally inside the available width
                    double minSquare = Math.min(w3, h3);
                    if (minSquare < comboLayout.algorithm.getWidth()) {
                        dx = (w3 - minSquare) / 2.0d;
                    } else {
                        dx = 0.0d;
                    }
                } else {
                    // Other positive ratios derive height from width, so width 400 with ar 2 gives
                    // height 200; a ratio of 0 or less keeps the root height.
                    if (ar > 0.0d) {
                        h3 = w3 / ar;
                    }
                    dx = 0.0d;
                }
                comboLayout.setBounds(comboLayout.algorithm.getX(), comboLayout.algorithm.getY(), w3, h3);
                int j3 = comboLayout.getDepth();
                for (int k3 = 0; k3 < j3; k3++) {
                    DiagramShape compositeShape = (DiagramShape) comboLayout.algorithm.getChild(k3);
                    if (compositeShape != null) {
                        if (compositeShape.isSpaceShape()) {
                            comboLayout.algorithm.addChild(compositeShape);
                        } else {
                            // Each getParam returns -1 for a value the solver lacks, so -1 means
                            // unset in every comparison that follows.
                            double shapeW2 = (double) comboLayout.algorithm.getParam(compositeShape.text, "w");
                            double shapeH = (double) comboLayout.algorithm.getParam(compositeShape.text, "h");
                            double shapeLeft = (double) comboLayout.algorithm.getParam(compositeShape.text, "l");
                            double centerX = (double) comboLayout.algorithm.getParam(compositeShape.text, "ctrX");
                            double left;
                            // A positive ctrX takes precedence over l: ctrX 100 with width 60 puts
                            // the left edge at 70.
                            if (centerX > 0.0d) {
                                left = centerX - (shapeW2 / 2.0d);
                            } else {
                                left = shapeLeft;
                            }

                            double r = (double) comboLayout.algorithm.getParam(compositeShape.text, "r");
                            // With both l and r known, the width is their difference, and a
                            // positive r then fixes the right edge. For example, l 20 and r 120
                            // give width 100 and left 20.
                            if (shapeLeft != -1 && r != -1) {
                                shapeW2 = r - shapeLeft;
                            }
                            if (r > 0d) {
                                left = r - shapeW2;
                            }
                            // rOff and lOff, when set, widen the shape after the edges are
                            // resolved; left does not move.
                            double rOff = comboLayout.algorithm.getParam(compositeShape.text, "rOff");
                            if (rOff != -1) {
                                shapeW2 += rOff;
                            }
                            if (comboLayout.algorithm.getParam(compositeShape.text, "lOff") != -1) {
                                shapeW2 += comboLayout.algorithm.getParam(compositeShape.text, "lOff");
                            }

                            double topY = (double) comboLayout.algorithm.getParam(compositeShape.text, "t");
                            double centerY = (double) comboLayout.algorithm.getParam(compositeShape.text, "ctrY");
                            // Vertical placement mirrors the horizontal one, using ctrY, t and b.
                            double top = centerY > 0.0d ? centerY - (shapeH / 2.0d) : topY;

                            double b = (double) comboLayout.algorithm.getParam(compositeShape.text, "b");
                            if (topY != -1 && b != -1) {
                                shapeH = b - topY;
                            }
                            if (b > 0.0d) {
                                top = b - shapeH;
                            }
                            // Values below -1 are flipped positive; exactly -1 stays as it is.
                            if (left < -1.0d) {
                                left = Math.abs(left);
                            }
                            if (top < -1.0d) {
                                top = Math.abs(top);
                            }
                            left += dx;
                            // The frame is stretched to at least the distance from the left edge
                            // to the root width, so root width 400 and left 70 give a width of at
                            // least 330.
                            double fitWidth = Math.max(shapeW2, Math.abs(comboLayout.algorithm.getWidth() - left));
                            double fitHeight = Math.max(shapeH, Math.abs(comboLayout.algorithm.getHeight() - top));
                            compositeShape.layoutShape(left, top, fitWidth, fitHeight, false);
                            // The final edges are cached in the solver, so later lookups of l and
                            // t for this shape return the placed values.
                            comboLayout.algorithm.setParam(compositeShape.text, "l", left);
                            comboLayout.algorithm.setParam(compositeShape.text, "t", top);
                        }
                    }
                }
                Map<Integer, Integer> spaceMap = new LinkedHashMap<>();
                for (Map.Entry<Integer, Integer> entry : spaceMap.entrySet()) {
                    int toIndex = entry.getValue().intValue();
                    int fromIndex = entry.getKey().intValue();
                }
            }
        } else if (parent instanceof GridDirLayout) {
            applySnakeLayout((GridDirLayout) parent);
        }
    }

    /**
     * Lays shapes on a grid sized to the area's proportions, starting from the corner named by the
     * direction. contDir decides how rows continue: sameDir starts every row on the same side,
     * revDir alternates sides, and any other value stacks every shape over the full area.
     */
    private static void applySnakeLayout(GridDirLayout algAlignLayout) {
        int i = algAlignLayout.getCount();
        if (i == 0) {
            return;
        }
        // The gap is 0.3 of a cell, and 0.54 is the target ratio of cell height to cell width.
        float sibSpacing = 0.30000001f;
        float fHeightAspectRatio = 0.54000002f;
        int horizontalStep = 1;
        int verticalStep = 1;
        String textCont = algAlignLayout.getText();
        // tL, tR, bL and bR pick the starting corner; any other direction keeps the tL signs.
        if ("tL".equals(textCont)) {
            horizontalStep = 1;
            verticalStep = 1;
        } else if ("tR".equals(textCont)) {
            horizontalStep = -1;
            verticalStep = 1;
        } else if ("bL".equals(textCont)) {
            horizontalStep = 1;
            verticalStep = -1;
        } else if ("bR".equals(textCont)) {
            horizontalStep = -1;
            verticalStep = -1;
        }
        double w = algAlignLayout.algorithm.getWidth();
        double h = algAlignLayout.algorithm.getHeight();
        algAlignLayout.setBounds(algAlignLayout.algorithm.getX(), algAlignLayout.algorithm.getY(), w, h);
        DiagramShape firstChild = algAlignLayout.algorithm.getChild(0);
        double hVal;
        // The first child's h value scales the slot height; a missing first child or an unset
        // value (-1) gives 1.
        if (firstChild == null || (hVal = algAlignLayout.algorithm.getNumber(firstChild.text, "h")) == -1.0d) {
            hVal = 1.0d;
        }
        // grow the row count until the cell proportions reach the target aspect ratio
        int rows = 1;
        int cols = 1;
        // For example, 5 items in 400 × 200: 1 row of 5 gives 40/400 = 0.1, and 2 rows of 3 give
        // 66.7/200 ≈ 0.33. 3 rows of 2 give 100/133.3 = 0.75 ≥ 0.54, so rows = 3 and cols = 2. If
        // no count qualifies, rows ends equal to the item count and cols keeps its value from the
        // last pass.
        for (; rows < i; rows++) {
            cols = (i + rows - 1) / rows;
            if (h / ((double) cols) / (w / ((double) rows)) >= fHeightAspectRatio) {
                break;
            }
        }
        // With width 400 and 2 columns, each box is 400 / (2 + 0.3) ≈ 173.9 wide. With hVal 1, a
        // slot is then 0.54 × 173.9 ≈ 93.9 high.
        double boxW2 = w / (((double) cols) + ((double) sibSpacing * ((double) (cols - 1))));
        double slotH = ((double) fHeightAspectRatio * ((double) boxW2)) * hVal;
        // A single column instead splits the full height among the rows and their gaps.
        if (cols == 1 && rows > 1) {
            slotH = h / (((double) rows) + ((double) sibSpacing * ((double) (rows - 1))));
        }
        double y3 = 0.0d;
        double startX;
        // Right-hand and bottom corners start one box or one slot in from the far edge.
        if (horizontalStep == -1) {
            startX = w - boxW2;
        } else {
            startX = 0.0d;
        }
        if (verticalStep == -1) {
            y3 = h - slotH;
        }
        String contDir;
        // A missing contDir gives sameDir, its default.
        if (algAlignLayout.attributes != null && algAlignLayout.attributes.get("contDir") != null) {
            contDir = (String) algAlignLayout.attributes.get("contDir");
        } else {
            contDir = "sameDir";
        }
        int j = algAlignLayout.getDepth();
        if ("sameDir".equals(contDir)) {
            double slotX = startX;
            int col = 0;
            int placedCount = 0;
            for (int idxCount = 0; idxCount < j; idxCount++) {
                DiagramShape tuneShape = (DiagramShape) algAlignLayout.algorithm.getChild(idxCount);
                if (tuneShape != null) {
                    if (tuneShape.isSpaceShape()) {
                        algAlignLayout.algorithm.addChild(tuneShape);
                    } else {
                        tuneShape.xfrm = LayoutRule.buildXfrmAttrs(slotX, y3, boxW2, slotH, false, false);
                        placedCount++;
                        int col2 = placedCount % cols;
                        // Trace with 5 items in 3 rows of 2, where one step is 1.3 box widths: the
                        // first two rows hold x = 0 and 1.3. After the fourth item the centering
                        // rule below starts the fifth at 0.65, half a step in, which centers it
                        // under the 2.3-wide rows.
                        if (col2 == 0 || (placedCount / cols) + 1 != rows) {
                            slotX += horizontalStep * (boxW2 * sibSpacing + boxW2);
                        }
                        col++;
                        if (col == cols) {
                            int next = placedCount + 1;
                            // an incomplete last row is centered
                            if (next % cols != 0 && next >= 3 && (next / cols) + 1 == rows && j != rows * cols) {
                                slotX = startX + horizontalStep * (boxW2 + boxW2 * sibSpacing) / 2.0d;
                            } else {
                                slotX = startX;
                            }
                            y3 += verticalStep * (slotH + slotH * sibSpacing);
                            col = 0;
                        }
                        // Within the last row, once three or more shapes are placed, x moves one
                        // step here, since the advance above is skipped in that row.
                        if (col2 != 0 && placedCount >= 3 && (placedCount / cols) + 1 == rows) {
                            slotX += horizontalStep * (boxW2 + boxW2 * sibSpacing);
                        }
                    }
                }
            }
        } else if ("revDir".equals(contDir)) {
            // Trace with 4 items in 2 rows of 2 from tL: the first row gets x = 0 and 1.3 box
            // widths, and the second gets 1.3 and then 0, so the rows snake.
            double slotX = startX;
            int col3 = 0;
            int placedCount2 = 0;
            for (int idxCount2 = 0; idxCount2 < j; idxCount2++) {
                DiagramShape child = (DiagramShape) algAlignLayout.algorithm.getChild(idxCount2);
                if (child != null) {
                    if (child.isSpaceShape()) {
                        algAlignLayout.algorithm.addChild(child);
                    } else {
                        // In revDir each shape is given one cell as its size, as in sameDir.
                        child.layoutShape(slotX, y3, boxW2, slotH, false);
                        placedCount2++;
                        int col4 = placedCount2 % cols;
                        // even rows run in the reverse direction
                        if ((col4 != 0 && (placedCount2 / cols) + 1 == rows) || ((placedCount2 / cols) + 1) % 2 == 0) {
                            // A back-step happens only mid-row in a row that is not the last; a
                            // just-completed row, or the last row, leaves x to the handling below.
                            if (col4 != 0 && (placedCount2 / cols) + 1 != rows) {
                                slotX -= boxW2 + (boxW2 * sibSpacing);
                            }
                        } else {
                            slotX += boxW2 + (boxW2 * sibSpacing);
                        }
                        col3++;
                        if (col3 == cols) {
                            int next = placedCount2 + 1;
                            // The tests use the number of the row about to start. If that row is
                            // the incomplete last one, an even row pulls x back 1.5 box widths and
                            // an odd one starts half a step in from startX. Otherwise only odd
                            // rows reset to startX, while even rows keep x, so a reversed row
                            // begins where the previous one ended.
                            if (next % cols != 0 && next >= 4 && (next / cols) + 1 == rows && j != rows * cols && ((placedCount2 / cols) + 1) % 2 == 0) {
                                slotX -= (boxW2 * 3.0d) / 2.0d;
                            } else if (next % cols != 0 && next >= 4 && (next / cols) + 1 == rows && j != rows * cols && ((placedCount2 / cols) + 1) % 2 != 0) {
                                slotX = startX + horizontalStep * (boxW2 + boxW2 * sibSpacing) / 2.0d;
                            } else if (((placedCount2 / cols) + 1) % 2 != 0) {
                                slotX = startX;
                            }
                            y3 += verticalStep * (slotH + slotH * sibSpacing);
                            col3 = 0;
                        }
                        // In the last row, x moves one step back in an even row and one step
                        // forward in an odd row, scaled by horizontalStep.
                        if (col4 != 0 && placedCount2 >= 3 && (placedCount2 / cols) + 1 == rows && ((placedCount2 / cols) + 1) % 2 == 0) {
                            slotX -= horizontalStep * (boxW2 + boxW2 * sibSpacing);
                        } else if (col4 != 0 && placedCount2 >= 3 && (placedCount2 / cols) + 1 == rows && ((placedCount2 / cols) + 1) % 2 != 0) {
                            slotX += horizontalStep * (boxW2 + boxW2 * sibSpacing);
                        }
                    }
                }
            }
        } else {
            // Any contDir other than sameDir and revDir gives every shape the whole area, placed
            // at the start corner.
            for (int idxCount3 = 0; idxCount3 < j; idxCount3++) {
                DiagramShape tuneShape2 = (DiagramShape) algAlignLayout.algorithm.getChild(idxCount3);
                if (tuneShape2 != null) {
                    if (tuneShape2.isSpaceShape()) {
                        algAlignLayout.algorithm.addChild(tuneShape2);
                    } else {
                        tuneShape2.layoutShape(startX, y3, w, h, false);
                    }
                }
            }
        }
    }

    /**
     * Matching ignores case: fromL gives 1, fromR gives -1, and any other text gives 0.
     */
    private static int horizontalStep(DiagramBase diagramBase) {
        String textCont = diagramBase.getText();
        if (textCont.equalsIgnoreCase("fromL")) {
            return 1;
        }
        if (textCont.equalsIgnoreCase("fromR")) {
            return -1;
        }
        return 0;
    }

    /**
     * Matching ignores case: fromT gives 1, fromB gives -1, and any other text gives 0.
     */
    private static int verticalStep(DiagramBase diagramBase) {
        String textCont = diagramBase.getText();
        if (textCont.equalsIgnoreCase("fromT")) {
            return 1;
        }
        if (textCont.equalsIgnoreCase("fromB")) {
            return -1;
        }
        return 0;
    }

    public String getCaption() {
        return this.caption;
    }

    public void setCaption(String caption2) {
        this.caption = caption2;
    }

    public String getLabelText() {
        return this.labelText;
    }

    public void setLabelText(String labelText2) {
        this.labelText = labelText2;
    }

    public String getValueText() {
        return this.valueText;
    }

    public void setValueText(String valueText2) {
        this.valueText = valueText2;
    }

    public void setID(String id2) {
        this.id = id2;
    }

    public String getID() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean isDelete() {
        return this.deleted;
    }

    public void setName(String name2) {
        this.name = name2;
    }

    public void setTitle(String title2) {
        this.title = title2;
    }

    public void setWidth(float w) {
        this.width = w;
    }

    public float getWidth() {
        return this.width;
    }

    public void setHeight(float h) {
        this.height = h;
    }

    public float getHeight() {
        return this.height;
    }

    public void setLevel(int level2) {
        this.level = level2;
    }

    public int getLevel() {
        return this.level;
    }
}

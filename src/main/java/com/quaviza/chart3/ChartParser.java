/*
 * Converts a chart-type node into a ChartData. It maps the chart type and style names to integer
 * codes, parses each series child through SeriesReader, and turns data label flags, ratios and
 * pie-split settings into model fields. varyColors is read before the series loop because every
 * SeriesReader call receives it.
 */
package com.quaviza.chart3;

import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.ChartData;
import com.quaviza.model.LabelPosition;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;

import java.util.List;

public final class ChartParser extends TreeNode {

    public final ChartData parseChart(ChartContext context) {
        // Stays 0 when chartType is missing or unrecognized; names match case-insensitively, so
        // "BARCHART" gives 4.
        int type = 0;

        ChartData model = new ChartData();

        String attr = getAttribute("chartType");
        if (attr != null) {
            if (attr.equalsIgnoreCase("areaChart"))
                type = 2;
            else if (attr.equalsIgnoreCase("area3DChart"))
                type = 1;
            else if (attr.equalsIgnoreCase("lineChart"))
                type = 8;
            else if (attr.equalsIgnoreCase("line3DChart"))
                type = 7;
            else if (attr.equalsIgnoreCase("stockChart"))
                type = 13;
            else if (attr.equalsIgnoreCase("radarChart"))
                type = 11;
            else if (attr.equalsIgnoreCase("scatterChart"))
                type = 12;
            else if (attr.equalsIgnoreCase("pieChart"))
                type = 10;
            else if (attr.equalsIgnoreCase("pie3DChart"))
                type = 9;
            else if (attr.equalsIgnoreCase("doughnutChart"))
                type = 6;
            else if (attr.equalsIgnoreCase("barChart"))
                type = 4;
            else if (attr.equalsIgnoreCase("bar3DChart"))
                type = 3;
            else if (attr.equalsIgnoreCase("surfaceChart"))
                type = 15;
            else if (attr.equalsIgnoreCase("surface3DChart"))
                type = 14;
            else if (attr.equalsIgnoreCase("bubbleChart"))
                type = 5;
            else if (attr.equalsIgnoreCase("ofPieChart"))
                type = 16;
        }
        model.setChartType(type);

        // A non-integer varyColors leaves 0, which is what each series then receives.
        int varyColors = 0;
        attr = getAttribute("varyColors");
        if (attr != null) {
            try {
                varyColors = Integer.parseInt(attr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getAttribute("firstSliceAng");
        // holeSize is stored only when it is an integer, for example "50" gives setSize(50).
        attr = getAttribute("holeSize");
        if (attr != null) {
            try {
                model.setSize(Integer.parseInt(attr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only children whose type equals NodeType.SERIES are cast to SeriesReader, and they are
        // added in child order.
        if (children != null)
            for (TreeNode child : (List<TreeNode>) children) {
                if (child.type != NodeType.SERIES.intValue())
                    continue;
                model.addSeries(((SeriesReader) child).parseSeries(context, varyColors));
            }

        // A LabelPosition is created only when dLbls exists; otherwise null is stored. Each flag
        // is set only for the exact text "1", so "true" leaves it false.
        TreeNode dLabels = getChild("dLbls");
        LabelPosition dp = null;
        if (dLabels != null) {
            DataLabels labels = (DataLabels) dLabels;
            dp = new LabelPosition();
            attr = labels.getShowLegendKey();
            if (attr != null && attr.equalsIgnoreCase("1"))
                dp.flagOne = true;
            attr = labels.getShowVal();
            if (attr != null && attr.equalsIgnoreCase("1"))
                dp.flagTwo = true;
            attr = labels.getShowCatName();
            if (attr != null && attr.equalsIgnoreCase("1"))
                dp.flagThree = true;
            attr = labels.getShowSerName();
            if (attr != null && attr.equalsIgnoreCase("1"))
                dp.flagFour = true;
            attr = labels.getShowPercent();
            if (attr != null && attr.equalsIgnoreCase("1"))
                dp.flagFive = true;
            attr = labels.getShowBubbleSize();
            if (attr != null && attr.equalsIgnoreCase("1"))
                dp.flagSix = true;
            attr = labels.getDLblPos();

            // dLblPos is passed to parseAlignment even when it is absent.
            dp.position = BitmapRenderer.parseAlignment(attr);
        }

        model.setLabelPosition(dp);

        // The first of radarStyle, grouping, scatterStyle and ofPieType that is present decides
        // the code, even when its value is unknown. For example, grouping "standard" gives 0
        // without scatterStyle being checked. ofPieType "bar" and "pie" give 8 and 9, the same
        // codes as lineMarker and smoothMarker.
        int grouping = 0;
        attr = getAttribute("radarStyle");
        if (attr != null) {
            if (attr != null)
                if (attr.equalsIgnoreCase("marker"))
                    grouping = 6;
                else if (attr.equalsIgnoreCase("filled"))
                    grouping = 7;
        } else {
            attr = getAttribute("grouping");
            if (attr != null) {
                if (attr != null)
                    if (attr.equalsIgnoreCase("stacked"))
                        grouping = 4;
                    else if (attr.equalsIgnoreCase("percentStacked"))
                        grouping = 3;
                    else if (attr.equalsIgnoreCase("clustered"))
                        grouping = 2;
            } else {
                attr = getAttribute("scatterStyle");
                if (attr != null) {
                    if (attr != null)
                        if (attr.equalsIgnoreCase("lineMarker"))
                            grouping = 8;
                        else if (attr.equalsIgnoreCase("smoothMarker"))
                            grouping = 9;
                } else {
                    attr = getAttribute("ofPieType");
                    if (attr != null) {
                        if (attr != null)
                            if (attr.equalsIgnoreCase("bar"))
                                grouping = 8;
                            else if (attr.equalsIgnoreCase("pie"))
                                grouping = 9;
                    }

                }
            }
        }
        model.setStyle(grouping);

        // Markers count as visible unless a marker attribute says otherwise.
        boolean markerVisible = true;
        attr = getAttribute("marker");
        if (attr != null)
            markerVisible = BitmapRenderer.parseBooleanValue(attr);
        model.setVisible(markerVisible);

        // The name receives the axis-id sum computed below.
        model.setName(sumSeriesValues());
        model.setOffsets(getGapWidthRatio(), getOverlapRatio());

        // "bar" gives spacing 2 and "col" gives 1; an empty or other barDir leaves spacing unset.
        attr = getAttribute("barDir");
        if (!TextUtils.isEmpty(attr)) {
            if (attr.equalsIgnoreCase("bar")) {
                model.setSpacing(2);
            } else if (attr.equalsIgnoreCase("col")) {
                model.setSpacing(1);
            }
        }

        model.setOffset(getSecondPieSize());
        model.setIndex(getSplitPos());

        attr = getAttribute("splitType");
        // An absent splitType becomes "" rather than null.
        model.setLabel(TextUtils.isEmpty(attr) ? "" : attr);

        return model;
    }

    /**
     * 累加数值类型子节点的值
     */
    private String sumSeriesValues() {
        // Adds AXIS_ID children as longs and skips values that do not parse. For example, "3", "x"
        // and "4" give "7".
        long total = 0;
        if (children != null) {
            for (TreeNode child : (List<TreeNode>) children) {
                if (child.type != NodeType.AXIS_ID.intValue())
                    continue;
                String value = child.value;

                try {
                    total += Long.parseLong(value);
                } catch (Exception e) {

                }

            }
        }
        return total + "";
    }

    /**
     * 获取间隙比例
     */
    private float getGapWidthRatio() {
        String attr = getAttribute("gapWidth");

        int ratio = 0;
        if (attr != null) {
            try {
                ratio = Integer.parseInt(attr);
            } catch (Exception e) {
            }
        }
        // Dividing by 100.0f keeps the fraction: "150" gives 1.5, and a missing or non-integer
        // value gives 0.
        return ratio / 100.0f;
    }

    /**
     * 获取重叠比例
     */
    private float getOverlapRatio() {
        String attr = getAttribute("overlap");

        int ratio = 0;
        if (attr != null) {
            try {
                ratio = Integer.parseInt(attr);
            } catch (Exception e) {
            }
        }
        // A negative overlap stays negative: "-25" gives -0.25.
        return ratio / 100.0f;
    }

    /**
     * 第二个饼图的比例 默认为0
     */
    private int getSecondPieSize() {
        String attr = getAttribute("secondPieSize");
        if (!TextUtils.isEmpty(attr)) {
            try {
                return Integer.parseInt(attr);
            } catch (Exception e) {
            }
        }
        // Also reached for non-integer text such as "50%".
        return 0;
    }

    /**
     * 第二饼图的拆分位置 默认为-1
     */
    private int getSplitPos() {
        String attr = getAttribute("splitPos");
        if (!TextUtils.isEmpty(attr)) {
            try {
                return Integer.parseInt(attr);
            } catch (Exception e) {
            }
        }
        // Also reached for non-integer text.
        return -1;
    }
}

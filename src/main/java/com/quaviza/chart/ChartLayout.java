/*
 * Builds the chart's view tree: a title view, then a stack in which the legend and plot views are
 * placed by pixel margins and sizes derived from fractional bounds on the model. buildLayout reads
 * the attached host size and turns plot-area and legend bounds into pixels. It adjusts them for
 * the model's layout mode and stores a size class on the plot area's y format object. Only after
 * every view is in the tree does it ask the title, legend and plot to build their contents.
 */
package com.quaviza.chart;

import com.quaviza.model.Bounds;
import com.quaviza.color.ChartModel;
import com.quaviza.diagram.LayoutEngine;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.layout.GravityLayoutParams;
import com.quaviza.layout.LinearLayoutParams;
import com.quaviza.layout.LinearViewGroup;
import com.quaviza.layout.StackLayout;

/**
 * Vertical container: the title view on top, then a stack holding the plotView and legendView,
 * each placed by its left and top margins.
 */
public final class ChartLayout extends LinearViewGroup {
    private ChartModel chart = null;
    private ChartTitleView titleView = null;
    private LegendView legendView = null;
    private ChartLayout2 plotView = null;
    public Effect fill = null;
    public LineStyle outline = null;

    public ChartLayout(ChartModel chart) {
        this.chart = chart;
    }

    /**
     * Must run while attached, because getAttachInfo() is dereferenced for the host size that
     * scales every fraction and for the measured size used in the size class. Each call adds fresh
     * children.
     */
    public final void buildLayout() {

        LinearLayoutParams sizedLayoutParams;
        StackLayout stackLayout;
        GravityLayoutParams plotParams;
        GravityLayoutParams legendParams;
        this.setOrientation(1);

        this.titleView = new ChartTitleView();
        this.titleView.setTitleSource(this.chart.getPlotArea());
        this.titleView.setConfig(this.chart.getTitle());

        this.legendView = new LegendView(this.chart.getLegend());
        this.plotView = new ChartLayout2(this.chart.getPlotArea());

        sizedLayoutParams = new LinearLayoutParams(-1, -2);

        this.titleView.setLayoutParams(sizedLayoutParams);
        this.addView(this.titleView);

        stackLayout = new StackLayout();
        plotParams = new GravityLayoutParams(-2, -2);

        Bounds bounds = this.chart.getPlotArea().bounds;
        LayoutEngine ce_dlt = this.chart.getPlotArea().getYFormat();

        float aw_tm;
        float ah_tm;
        float aX_tm;
        float aY_tm;
        float lx_sg;
        float ly_sg;
        float lHeight_sg;
        float lWidth_sg;

        float dw = this.getAttachInfo().getWidth();
        float dh = this.getAttachInfo().getHeight();
        float rh = this.getAttachInfo().measuredHeight;
        float rw = this.getAttachInfo().measuredWidth;

        // Plot box: a NaN x or y becomes 0, and a NaN size becomes 0.89 of the host. A given size
        // is raised to at least a quarter of the host, and a box that overflows the right or
        // bottom edge is shifted back inside. With dw 1000, x 0.5 and width 0.6, the plot is 600
        // wide at 500, and because 1000 - 500 < 600 it moves to 400. Null bounds zero all four
        // values.
        if (bounds != null) {
            if (!Float.isNaN(bounds.x)) {
                lx_sg = bounds.x * dw;
            } else {
                lx_sg = 0;
            }
            if (!Float.isNaN(bounds.y)) {
                ly_sg = bounds.y * dh;
            } else {
                ly_sg = 0;
            }
            lWidth_sg = 0.89f * dw;
            if (!Float.isNaN(bounds.width)) {
                lWidth_sg = Math.max(bounds.width * dw, dw / 4f);
            }
            lHeight_sg = 0.89f * dh;
            if (!Float.isNaN(bounds.height)) {
                lHeight_sg = Math.max(bounds.height * dh, dh / 4f);
            }
            if (dw - lx_sg < lWidth_sg) {
                lx_sg = dw - lWidth_sg;
            }
            if (dh - ly_sg < lHeight_sg) {
                ly_sg = dh - lHeight_sg;
            }
        } else {
            lWidth_sg = lHeight_sg = lx_sg = ly_sg = 0;
        }

        Bounds ds = null;

        if (chart.getLegend()!=null) {
            ds = chart.getLegend().getLayoutBounds();
        }
        // Legend box: sizes are not clamped, and a NaN width or height fills the rest of the host
        // from the legend's offset, so x 0.7 on a 1000 wide host gives width 300. No legend bounds
        // leaves all four values at 0.
        if (ds != null) {
            if (!Float.isNaN(ds.x)) {
                aX_tm = ds.x * dw;
            } else {
                aX_tm = 0;
            }
            if (!Float.isNaN(ds.y)) {
                aY_tm = ds.y * dh;
            } else {
                aY_tm = 0;
            }
            if (!Float.isNaN(ds.width)) {
                aw_tm = ds.width * dw;
            } else {
                aw_tm = dw - aX_tm;
            }
            if (!Float.isNaN(ds.height)) {
                ah_tm = ds.height * dh;
            } else {
                ah_tm = dh - aY_tm;
            }
        } else {
            aw_tm = ah_tm = aX_tm = aY_tm = 0;
        }

        legendParams = new GravityLayoutParams(-2, -2);

        // Each non-zero mode restores the 0.89 default size that the null-bounds branch zeroed.
        // When the legend has no bounds, the mode also places the plot or the legend; mode 0 keeps
        // the computed values.
        int lmode = this.chart.getLayoutMode();
        switch (lmode) {
        case 0:
            this.plotView.setLayoutParams(plotParams);
            break;
        case 2:

            if (lHeight_sg == 0) {
                lHeight_sg = 0.89f * dh;
            }
            if (ds == null) {
                // Pins the plot to the bottom: dh 1000 and height 890 give a top margin of 110.
                ly_sg = dh - lHeight_sg;
            }
            break;
        case 3:

            if (lHeight_sg == 0) {
                lHeight_sg = 0.89f * dh;
            }
            // In this mode the legend starts no lower than the plot height, so it sits below the
            // plot.
            if (ds == null) {
                aY_tm = lHeight_sg;
            } else {
                aY_tm = Math.min(aY_tm, lHeight_sg);
            }
            break;
        case 4:

            if (lWidth_sg == 0) {
                lWidth_sg = 0.89f * dw;
            }
            if (ds == null) {
                // Without legend bounds, indents the plot by 0.15 of the host width.
                lx_sg = 0.15f * dw;
            }
            break;
        default:

            if (lWidth_sg == 0) {
                lWidth_sg = 0.89f * dw;
            }
            if (ds == null) {
                // Without legend bounds, puts the legend at 0.89 of the host width, beside a plot
                // of default width.
                aX_tm = 0.89f * dw;
            }
            break;
        }

        legendParams.leftMargin = (int) aX_tm;
        legendParams.topMargin = (int) aY_tm;

        // A zero or negative legend size keeps the size the params were created with.
        if (ah_tm > 0) {
            legendParams.height = (int) ah_tm;
        }
        if (aw_tm > 0) {
            legendParams.width = (int) aw_tm;
        }

        this.legendView.setLayoutParams(legendParams);

        stackLayout.addView(this.legendView);

        plotParams.leftMargin = (int) lx_sg;
        plotParams.topMargin = (int) ly_sg;

        // From here on dw and dh hold the plot size, not the host size; the size class below
        // uses them.
        if (lHeight_sg > 0) {
            plotParams.height = (int) lHeight_sg;
            dh = lHeight_sg;
        }

        if (lWidth_sg > 0) {
            plotParams.width = (int) lWidth_sg;
            dw = lWidth_sg;
        }

        // classify the plot size relative to the host size
        if (ce_dlt != null) {
            // Ratios of plot size to measured host size give class 1 when both are small, 2 in the
            // middle band, 3 when either is large, and otherwise 0. A 300 by 300 plot in a 1000 by
            // 1000 host gives 0.3 and 0.3, so class 2. Width 0.1 with height 0.3 fits no band and
            // stays 0.
            float dWidthR = dw / rw;
            float dHeightR = dh / rh;
            int sizeClass = 0;

            if (dWidthR > 0 && dWidthR <= 0.15 && dHeightR > 0 && dHeightR <= 0.21) {
                sizeClass = 1;
            } else if (dWidthR > 0.15 && dWidthR <= 0.41f && dHeightR > 0.21 && dHeightR <= 0.45) {
                sizeClass = 2;
            } else if (dWidthR > 0.41f || dHeightR > 0.45) {
                sizeClass = 3;
            }
            ce_dlt.index = sizeClass;
        }

        this.plotView.setLayoutParams(plotParams);
        stackLayout.addView(this.plotView);

        sizedLayoutParams = new LinearLayoutParams(-1, -1);
        stackLayout.setLayoutParams(sizedLayoutParams);

        this.addView(stackLayout);
        // Content is built only after every view has its layout params and sits in the tree.
        this.titleView.applyDefaultTitle();
        this.legendView.buildLegend();
        this.plotView.buildChart();
    }
}

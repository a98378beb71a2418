/*
 * Callbacks the chart parsers use to turn theme-dependent nodes into colors, fills and lines. Each
 * resolver takes the node together with the root element and the Theme from getFormatContext.
 */
package com.quaviza.chart3;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.LineStyle;
import com.quaviza.tree.theme.Theme;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tree.TreeNode;

public interface ChartContext {

    Theme getFormatContext();

    Effect createFill(TreeNode solidFill, TreeNode placeholder,
            TreeNode presetPrst, Theme themePack);

    LineStyle createLine(
            com.quaviza.tree.theme.LineStyle theme_strokes_Ln, TreeNode solidFill,
            TreeNode placeholder, Theme themePack);

    ResourceHelper getTheme();

    /**
     * AxisParser passes a non-null result to Color.parseColor and treats null as "no color".
     */
    String resolveColor(TreeNode solidFill, TreeNode placeholder,
            TreeNode lineRefs, Theme themePack);

    TreeNode getRootElement();

}

/*
 * Places an axis LayoutEngine into the ChartModel slot that matches its position letter. The
 * caption is set first, so even an unrecognized letter still gets the title.
 */
package com.quaviza.chart3;

import com.quaviza.diagram.LayoutEngine;
import com.quaviza.model.ChartModel;
import com.quaviza.tree.TreeNode;

public final class LabelPositioner extends TreeNode  {
	   
	
    /**
     * Returns without changes when value or axis is null. "l", "r", "b" and "t" are compared
     * case-insensitively.
     */
    static void applyLabelPosition(final ChartModel model, final String value,
            final LayoutEngine axis, final String optTitle) {
        if (value == null) {
            return;
        }
        if (axis == null) {
            return;
        }
        axis.setCaption(optTitle);
        if ("l".equalsIgnoreCase(value)) {
            model.setYFormat(axis);
        } else if ("r".equalsIgnoreCase(value)) {
            model.setMajorFormat(axis);
        } else if ("b".equalsIgnoreCase(value)) {
            // A deleted bottom axis only fills an empty X slot, while a visible one always
            // replaces the current axis, so a visible axis wins over an earlier deleted one.
            if (model.getXFormat() == null) {
                model.setXFormat(axis);
            } else if (!axis.deleted) {
                model.setXFormat(axis);
            }
        } else if ("t".equalsIgnoreCase(value)) {
            model.setMinorFormat(axis);
        }
    }
}

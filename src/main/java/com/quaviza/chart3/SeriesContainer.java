/*
 * Collects each child's value text, in child order, into a list.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;

public final class SeriesContainer extends TreeNode {

    public final ArrayList collectSeries() {
        ArrayList arrayList = new ArrayList();
        if (this.children != null) {
            Iterator it = this.children.iterator();
            while (it.hasNext()) {
                // Every child must be a StringValue, or the cast throws.
                arrayList.add(((StringValue) ((TreeNode) it.next())).getValueText());
            }
        }
        // No children gives null, not an empty list.
        if (arrayList.size() == 0) {
            return null;
        }
        return arrayList;
    }
}

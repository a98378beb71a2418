/*
 * Returns the fmla of the first non-null child whose name attribute matches the guide
 * case-insensitively; a node without children instead reads its own attribute of that name. A null
 * guide or no match gives null.
 */
package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * avLst
 * 
 */
public final class AvList extends TreeNode {
	/**
	 * Returns the formula of the guide with the given name.
	 */
	public final String getGuideFormula(String guide) {
		if (guide == null) {
			return null;
		}
		if (children != null) {
			for (TreeNode child : (java.util.List<TreeNode>) children) {
				if (child == null) {
					continue;
				}
				String name = child.getAttribute("name");
				String fmla = child.getAttribute("fmla");
				if (name != null && name.equalsIgnoreCase(guide)) {
					return fmla;
				}
			}
		} else if (attributes != null) {
			return getAttribute(guide);
		}
		return null;
	}
}

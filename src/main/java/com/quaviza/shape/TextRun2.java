package com.quaviza.shape;

import android.text.TextUtils;

import com.quaviza.tree.TreeNode;
import com.quaviza.util.DateFormatter;

import java.util.List;

public final class TextRun2 extends TreeNode {

	public final String getText() {
		/*
		 * A "type" other than "fld" is formatted with the pPr language;
		 * otherwise the values of the t children are joined.
		 */ 
		String field = getAttribute("type"); 
	        TreeNode node = this.getChild("pPr");
		// With no pPr child, lang is null and is still passed to DateFormatter.
		String lang = node != null ? node.getAttribute("lang") : null;
		String text = "";
		// An empty type, or type "fld" in any letter case, skips formatting. Any error thrown
		// while formatting falls back to joining t children.
		if (!TextUtils.isEmpty(field) && !field.equalsIgnoreCase("fld")) { 
			try {
				return DateFormatter.format(field, lang);
			} catch (Throwable e) {
			}
		}
		List<TreeNode> tnodes = children;
		for (TreeNode tnode : tnodes) {
		    // Only children named t, compared case-insensitively, are joined, in child order. Null
		    // values are skipped, so a run without t text returns "".
		    if (tnode != null && tnode.name.equalsIgnoreCase("t")){
			if (tnode.value != null) {
			    text = text + tnode.value;
			}
		    }
		}
		return text;
	}
}

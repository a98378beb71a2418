package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Transform;

/** Layout Rule */
public final class LayoutRule extends TreeNode {
	/** Source layout constraint node */
	private TreeNode source = null;
	/** Factor for scale size: scale, width, or height */
	public float factor = 1.0F;

	/** Diagram layout rule, constructor */
	public LayoutRule(TreeNode source) {
		// Attributes are read from source on each call, not copied here.
		this.source = source;
	}

	/**
	 * Is rule node type empty or "none"?
	 */
	public static boolean isNoneType(TreeNode rule) {
		String ruleType = rule.getAttribute("type");
		// A null, empty or "none" type (in any case) counts as none.
		return TextUtils.isEmpty(ruleType)
			|| ruleType != null && ruleType.equalsIgnoreCase("none");
	}

	/** get for-name */
	public final String getForName() {
		return source.getAttribute("forName");
	}

	/** get type */
	public final String getType() {
		return source.getAttribute("type");
	}

	/** get ref-type */
	public final String getRefType() {
		return source.getAttribute("refType");
	}

	/** get ref-for-name */
	public final String getRefForName() {
		return source.getAttribute("refForName");
	}

	/** get value of "val" attribute */
	public final float getValue2() {
		String txt = source.getAttribute("val");
		float rst = 0.0F;
		try {
			// A missing or unparsable "val" gives 0, which the solver treats as no literal value.
			rst = Float.parseFloat(txt);
		} catch (Exception e) {
		}
		return rst;
	}

	/** get scale factor */
	public final float getFactor() {
		String txt = source.getAttribute("fact");
		float rst = 1.0F;
		try {
			// A missing or unparsable "fact" gives 1, so the value stays unscaled.
			rst = Float.parseFloat(txt);
		} catch (Exception e) {
		}
		return rst;
	}

	/**
	 * Build XFRM rectangle attributes from values
	 */
	public static Transform buildXfrmAttrs(double x, double y, double w, double h
		, boolean flipH,  boolean flipV) {
		Transform rstShape = new Transform();
		TreeNode ext = new TreeNode();
		// Values are written with String.valueOf, so 10 is written as "10.0".
		ext.putAttribute("x", String.valueOf(x));
		ext.putAttribute("y", String.valueOf(y));
		rstShape.putChild("off", ext);
		ext = new TreeNode();
		ext.putAttribute("cx", String.valueOf(w));
		ext.putAttribute("cy", String.valueOf(h));
		rstShape.putChild("ext", ext);
		if (flipH) {
			rstShape.putAttribute("flipH", "1");
		}
		if (flipV) {
			rstShape.putAttribute("flipV", "1");
		}
		return rstShape;
	}
}

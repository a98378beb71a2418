package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Hierarchy align layout strategy */
final class HierAlignLayout extends LayoutTypeBase {
	/** Owning layout algorithm */
	private LayoutAlgorithm tree;

	/** Create hierarchy align layout strategy */
	HierAlignLayout(LayoutAlgorithm algorithm, LayoutAlgorithm parent) {
		// The algorithm is passed both to the base class and into tree, so both refer to the same
		// owning algorithm.
		super(algorithm, parent);
		tree = algorithm;
	}

	/**
	 * Direction text of this layout
	 * @return "fromT" or "fromL"
	 */
	@Override
	public final String getText() {
		// With attributes, only a hierAlign of "lCtrCh" or "rCtrCh" gives "fromL", and any other
		// or missing value gives "fromT". Without attributes, only the "hierRoot" value gives
		// "fromT".
		Map attrs = attributes;
		String fromT = "fromT";
		if (attrs != null) {
			String hierAlign = (String) attributes.get("hierAlign");
			if (!("lCtrCh".equals(hierAlign) || "rCtrCh".equals(hierAlign)))
				return fromT;
		} else if ("hierRoot".equals(value))
			return fromT;
		return "fromL";
	}

	/**
	 * Count of child shapes for this layout
	 * @return number of counted child shapes
	 */
	@Override
	public final int getDepth() {
		LayoutAlgorithm alg = algorithm;
		int count = 0;
		if (alg == null)
			return 0;
		// Only "hierChild" counts children directly; every other value defers to the base count.
		if ("hierChild".equals(value)) {
			// count children that are neither space shapes nor connectors
			DiagramShape shape = algorithm.rootNode;
			List shapeList = shape.children;
			if (shapeList != null) {
				for (Iterator child = shapeList.iterator(); child.hasNext();) {
					TreeNode next = (TreeNode) child.next();
					if (next == null)
						continue;
					DiagramShape shapeChild = (DiagramShape) next;
					if (shapeChild.isSpaceShape())
						continue;
					// A child without a source node gets an empty preset, so it is counted.
					String prst = shapeChild.source != null ? shapeChild.source.getAttribute("prst") : "";
					if ("conn".equals(prst))
						continue;
					count += 1;
				}
			}
		} else {
			count = super.getDepth();
		}
		return count;
	}
}

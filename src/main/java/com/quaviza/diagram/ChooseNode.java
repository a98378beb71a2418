package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.Iterator;
import java.util.List;

/** Condition node (if/else) of a layout choose element */
public final class ChooseNode extends TreeNode {
	/** Forced branch flag, if true then ignore rules */
	public boolean forced = false;

	/** Create diagram choose node */
	public ChooseNode(boolean f) { forced = f; }

	/** Child with the given name when forced or when the direction matches, else null */
	public final TreeNode resolveBranch(String dir1, String dir2) {
		// A forced node returns the named child without testing any rule.
		if (forced)
			return getChild(dir2);
		// Only a "var" rule on "dir" is tested. The rule value and dir1 both map to 0 or 1, so
		// unknown text compares as "norm".
		if ("var".equalsIgnoreCase(getAttribute("func"))
			&& "dir".equalsIgnoreCase(getAttribute("arg"))
			&& compareOp(getAttribute("op")
				, Direction.parseOrder(getAttribute("val"))
				, Direction.parseOrder(dir1))) {
			return getChild(dir2);
		}
		return null;
	}

	/** Collect constraints of this node or of its selected choose branches */
	public final void collectConstraints(List constraints) {
		TreeNode constrLst = getChild("constrLst");
		if (constrLst != null && constrLst.children != null) {
			for (Iterator iter = constrLst.children.iterator(); iter.hasNext();) {
				TreeNode constr = (TreeNode) iter.next();
				// Rules with an empty or "none" type are skipped.
				if (constr != null && !LayoutRule.isNoneType(constr))
					constraints.add(new LayoutRule(constr));
			}
		} else if (constrLst == null && children != null) {
			// Nested choose nodes are searched only when constrLst is absent. A constrLst without
			// children yields nothing.
			for (Iterator iter = children.iterator(); iter.hasNext();) {
				TreeNode chooseNode = (TreeNode) iter.next();
				if (chooseNode != null && chooseNode.name.equals("choose")) {
					// A null value can only match a "posOdd" rule, because "var" and "cnt" need a
					// String or an Integer. Any other rule falls to the else branch.
					ChooseNode node = selectBranch(chooseNode, null);
					if (node != null)
						node.collectConstraints(constraints);
				}
			}
		}
	}

	/**
	 * Select Branch
	 * @param chooseNode choose node
	 * @param value parameter variable, integer or string, or null
	 * @return a selected branch (if-node or else-node)
	 */
	public static ChooseNode selectBranch(TreeNode chooseNode, Object value) {
		if (chooseNode == null)
			return null;
		// The choose node must have at least one "if" child, each a ChooseNode; the first that
		// matches wins. The else child may be absent, which gives null.
		for (Object tnIf : chooseNode.children)
			if (((ChooseNode) tnIf).matchValue(value))
				return (ChooseNode) tnIf;
		return (ChooseNode) chooseNode.getChild("else");
	}

	/**
	 * Match Variable
	 * @param dir direction string
	 * @return true if "dir" variable matches
	 */
	private boolean matchVar(String dir) {
		if (!forced && "var".equalsIgnoreCase(getAttribute("func"))
			&& "dir".equalsIgnoreCase(getAttribute("arg"))
			&& compareOp(getAttribute("op")
				, Direction.parseOrder(getAttribute("val"))
				, Direction.parseOrder(dir)))
			return true;
		// A forced node always matches, whatever its rule.
		return forced;
	}

	/** Is node pointer type */
	public final boolean isNodeType() {
		return "node".equals(getAttribute("ptType"));
	}

	/**
	 * Match Count: return true if "count" variable matches
	 * @param count is node count
	 */
	public final boolean matchCount(int count) {
		if (!forced && "cnt".equalsIgnoreCase(getAttribute("func"))
			&& compareOp(getAttribute("op")
				, count
				, parseIntSafe(getAttribute("val"))))
			return true;
		return forced;
	}

	/**
	 * Match Position Odd: return true if "posOdd" variable matches
	 * @param fact position parameter (not used in the comparison)
	 */
	private boolean matchPosOdd(int fact) {
		// This compares 1 with the parity of "val". With "equ", val 3 gives 3 % 2 = 1 and matches.
		// An unparsable val gives 0.
		if (!forced && "posOdd".equalsIgnoreCase(getAttribute("func"))
			&& compareOp(getAttribute("op")
				, 1
				, parseIntSafe(getAttribute("val")) % 2))
			return true;
		return forced;
	}

	/**
	 * Match Value: match "if-node" attributes
	 * @param value parameter, string or integer (if applicable), used in selectBranch method
	 * @return true if "if-node" attributes match
	 */
	private boolean matchValue(Object value) {
		String func = getAttribute("func");
		boolean b = false;
		// The func names are matched case-sensitively here, but the match methods compare
		// case-insensitively.
		if ("var".equals(func) && (value instanceof String))
			b = matchVar((String)value);
		else if ("cnt".equals(func) && (value instanceof Integer))
			b = matchCount(((Integer)value).intValue());
		else if ("posOdd".equals(func))
			b = matchPosOdd(1);
		return b;
	}

	/**
	 * Compare Operator
	 * @return operator calculation result, false for unknown operators
	 */
	private static boolean compareOp(String op, int i, int j) {
		// Operator names are case-sensitive. Any unknown name yields false.
		if (op.equals("equ"))
			return i == j;
		if (op.equals("gt"))
			return i > j;
		if (op.equals("gte"))
			return i >= j;
		if (op.equals("lt"))
			return i < j;
		if (op.equals("lte"))
			return i <= j;
		return op.equals("neq") && i != j;
	}

	/**
	 * Parse Int Safe
	 * @param s is a parsed string
	 * @return an integer value parsed from string or 0
	 */
	private static int parseIntSafe(String s) {
		try {
			// Null, empty or non-numeric text all give 0.
			return Integer.parseInt(s);
		} catch (Exception e) {
		}
		return 0;
	}
}

package com.quaviza.model.layout.node;

import com.quaviza.tree.TreeNode;

/**
 * Reads the iteration attributes of a layout definition's forEach node.
 */
public final class NodeUtils
{
	/**
	 * Number of passes the forEach limits itself to: its "cnt" attribute. A missing, unparsable or
	 * zero count (zero means every point) gives -1, so the caller keeps its own bound.
	 */
	public static int getStartIndex(TreeNode forEach)
	{
		int count = parseInt(forEach.getAttribute("cnt"), 0);
		return count > 0 ? count : -1;
	}

	/**
	 * Index step between passes: the "step" attribute, 1 when missing or unparsable.
	 */
	public static int getStep(TreeNode forEach)
	{
		return parseInt(forEach.getAttribute("step"), 1);
	}

	private static int parseInt(String text, int fallback)
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (Exception e)
		{
			return fallback;
		}
	}
}

/*
 * Holds nine public static int alignment codes, numbered 1 to 9 row by row from top-left to
 * bottom-right.
 */
package com.quaviza.fill;

import com.quaviza.tree.TreeNode;

public final class FillConstants extends TreeNode {
	public static int ALIGN_TOP_LEFT = 1;
	public static int ALIGN_TOP = 2;
	public static int ALIGN_TOP_RIGHT = 3;
	public static int ALIGN_LEFT = 4;
	public static int ALIGN_CENTER = 5;
	public static int ALIGN_RIGHT = 6;
	public static int ALIGN_BOTTOM_LEFT = 7;
	public static int ALIGN_BOTTOM = 8;
	public static int ALIGN_BOTTOM_RIGHT = 9;
}

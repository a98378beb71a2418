/*
 * ThemeElements returns its fmtScheme child as this; Theme reads style lists from it.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class FormatScheme extends TreeNode {
}

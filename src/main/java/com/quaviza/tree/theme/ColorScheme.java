/*
 * ThemeElements casts its clrScheme child to this type for color lookups.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class ColorScheme extends TreeNode {
}

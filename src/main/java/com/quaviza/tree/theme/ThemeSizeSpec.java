/*
 * ThemeNode subtype with no fields or methods added.
 */
package com.quaviza.tree.theme;

public final class ThemeSizeSpec extends ThemeNode {
}

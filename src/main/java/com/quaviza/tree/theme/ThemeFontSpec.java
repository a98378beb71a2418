/*
 * Subtype of ThemeNode that declares no members of its own.
 */
package com.quaviza.tree.theme;

public final class ThemeFontSpec extends ThemeNode {
}

/*
 * Subtype of ThemeNode that adds no members of its own.
 */
package com.quaviza.tree.theme;

public final class ThemeBackground extends ThemeNode {
}

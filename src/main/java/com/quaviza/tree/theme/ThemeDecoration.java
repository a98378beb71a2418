/*
 * Adds no members to its ThemeNode base.
 */
package com.quaviza.tree.theme;

public final class ThemeDecoration extends ThemeNode {
}

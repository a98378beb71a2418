/*
 * ThemeNode subtype that declares no fields or methods here.
 */
package com.quaviza.tree.theme;

public final class ThemeColorSpec extends ThemeNode {
}

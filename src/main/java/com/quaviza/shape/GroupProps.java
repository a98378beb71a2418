/*
 * Inherits everything from ShapeProperties and adds no members of its own.
 */
package com.quaviza.shape;

public final class GroupProps extends ShapeProperties {
}

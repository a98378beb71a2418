package com.quaviza.tree;

/**
 * One Relationship entry of a relationships part, with the attributes "Id", "Target", "Type" and
 * the resolved zip entry name "path".
 */
public class RelationshipNode extends TreeNode {
}

package com.quaviza.tree.text;

import com.quaviza.tree.TreeNode;

/**
 * A buBlip: the picture bullet, its image under "blip".
 */
public final class BulletBlip extends TreeNode {
}

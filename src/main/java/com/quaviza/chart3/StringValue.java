/*
 * Returns the value of the v child, or null without one; NumCache and RichText read cached points
 * through it.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class StringValue
  extends TreeNode
{
  public final String getValueText()
  {
    TreeNode node = getChild("v");
    if (node != null) {
      return node.value;
    }
    return null;
  }
}

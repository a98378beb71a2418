/*
 * Reads cached chart points by child position: the point's idx attribute, its value text through
 * StringValue, and the formatCode child's value. Each getter returns null when there is no such
 * child.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class NumCache
  extends TreeNode
{
  public final String getIdx(int index)
  {
    TreeNode node = getChildAt(index);
    if (node != null) {
      return node.getAttribute("idx");
    }
    return null;
  }
  
  public final String getPointText(int index, boolean ignored)
  {
    TreeNode node = getChildAt(index);
    if (node != null) {
      // The child at this position is cast to StringValue, whose v child holds the text.
      return ((StringValue)node).getValueText();
    }
    return null;
  }
  
  public final String getFormatCode()
  {
    TreeNode node = getChild("formatCode");
    if (node != null) {
      return node.value;
    }
    return null;
  }
}

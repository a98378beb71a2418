/*
 * Reads axis attributes as strings or numbers, printing the stack trace and falling back to a
 * default when a number does not parse.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class AxisInfo
  extends TreeNode
{
  public final String getAxPos()
  {
    return getAttribute("axPos");
  }
  
  /**
   * Adds axId and crossAx as longs, so "3" and "5" give "8"; if either is missing or not a number,
   * sum stays 0 and "0" is returned.
   */
  public final String getAxIdentity()
  {
    String axId = getAttribute("axId");
    String crossAx = getAttribute("crossAx");
    long sum = 0L;
    try
    {
      sum = Long.parseLong(axId) + Long.parseLong(crossAx);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return sum + "";
  }
  
  /**
   * Defaults to 1 both when tickLblSkip is absent and when it is not an integer.
   */
  public final int getTickLabelSkip()
  {
    String value = getAttribute("tickLblSkip");
    if (value == null) {
      return 1;
    }
    try
    {
      return Integer.parseInt(value);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 1;
  }
}

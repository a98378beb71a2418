/*
 * Exposes the raw attributes of a data-labels node, each null when absent. ChartParser treats a
 * show flag as set only when its text is "1", and passes dLblPos to BitmapRenderer.parseAlignment.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class DataLabels
  extends TreeNode
{
  public final String getDLblPos()
  {
    return getAttribute("dLblPos");
  }
  
  public final String getShowLegendKey()
  {
    return getAttribute("showLegendKey");
  }
  
  public final String getShowVal()
  {
    return getAttribute("showVal");
  }
  
  public final String getShowCatName()
  {
    return getAttribute("showCatName");
  }
  
  public final String getShowSerName()
  {
    return getAttribute("showSerName");
  }
  
  public final String getShowPercent()
  {
    return getAttribute("showPercent");
  }
  
  public final String getShowBubbleSize()
  {
    return getAttribute("showBubbleSize");
  }
}

/*
 * Reads the "p" child of a rich text node in three ways: the joined text of its r runs, its defRPr
 * node, or its first r or fld child. Each method scans the paragraph children in order and returns
 * null when there is no "p" child or it has no children.
 */
package com.quaviza.chart3;

import com.quaviza.tree.TreeNode;

public final class RichParagraph
  extends TreeNode
{
  /**
   * Joins the t values of each r run in order: runs "Q1" and " total" give "Q1 total". The result
   * is "" when children exist but none is a run, and a run without t adds nothing.
   */
  public final String getParagraphText()
  {
    TreeNode node = getChild("p");
    if (node != null)
    {
      Paragraph paragraph = (Paragraph)node;
      if ((paragraph.children != null) && (paragraph.children.size() != 0))
      {
        String text = "";
        for (int i = 0; i < paragraph.children.size(); i++)
        {
          TreeNode child = paragraph.getChildAt(i);
          // Child names match case-insensitively, and each r child is cast to TextRun before its t
          // child is read.
          if ((child != null) && (child.name.equalsIgnoreCase("r")))
          {
            TextRun run = (TextRun)child;
            StringBuilder builder = new StringBuilder().append(text);
            TreeNode textNode = run.getChild("t");
            text = builder.append(textNode != null ? textNode.value : "").toString();
          }
        }
        return text;
      }
    }
    return null;
  }
  
  /* the last defRPr child of the paragraph wins */
  public final TreeNode getDefRPr()
  {
    TreeNode node = getChild("p");
    TreeNode result = null;
    if (node != null)
    {
      Paragraph paragraph = (Paragraph)node;
      if ((paragraph.children != null) && (paragraph.children.size() != 0))
      {
        for (int i = 0; i < paragraph.children.size(); i++)
        {
          TreeNode child = paragraph.getChildAt(i);
          if ((child != null) && (child.name.equalsIgnoreCase("defRPr"))) {
            result = child;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Returns the first r or fld child in order, or null when the paragraph has neither.
   */
  public final TreeNode getRunOrField()
  {
    TreeNode node = getChild("p");
    if (node != null)
    {
      Paragraph paragraph = (Paragraph)node;
      if ((paragraph.children != null) && (paragraph.children.size() != 0))
      {
        for (int i = 0; i < paragraph.children.size(); i++)
        {
          TreeNode child = paragraph.getChildAt(i);
          if ((child != null) && ((child.name.equalsIgnoreCase("r")) || (child.name.equalsIgnoreCase("fld")))) {
            return child;
          }
        }
        return null;
      }
    }
    return null;
  }
}

/*
 * Base traversal for diagram trees: subclasses implement visit, and visitEachChild routes every
 * non-null child through visitChild after recording its parent under a dgm_parent child, which
 * getParent later reads back. A second part answers data-model queries against the ConnectionIndex
 * given to setTree, filtering the ptLst points by presName or modelId and counting presOf and
 * presParOf connections. Until setTree is called, the collect methods add nothing and the count
 * methods return 0.
 */
package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.tree.TreeNode;

import java.util.List;

// Base class for tree traversal.
// Implements some common methods, used by many algorithm classes
public abstract class LayoutWalker
{
    public abstract void visit(TreeNode node);

    // Visit child node, can be overridden by derived classes
    public void visitChild(TreeNode parent, TreeNode child)
    {
        // The default ignores the parent and delegates to visit.
        visit(child);
    }

    public final void visitEachChild(TreeNode node, LayoutWalker visitor)
    {
        if (node != null && node.children != null)
        {
            for (TreeNode child : (List<TreeNode>) node.children)
            {
                if (child != null)
                {
                    // The parent link is stored before the visit so that the child's own visit can
                    // already call getParent.
                    LayoutWalker.linkParent(node, child);
                    visitor.visitChild(node, child);
                }
            }
        }
    }

    private static void linkParent(TreeNode parent, TreeNode child)
    {
        // Only the first parent is recorded; walking the same child again from another parent
        // leaves the earlier dgm_parent in place.
        TreeNode dgmParentNode = child.getChild("dgm_parent");
        if (dgmParentNode == null)
        {
            child.putChild("dgm_parent", parent);
        }
    }

    /**
     * Returns null for a node never reached through visitEachChild.
     */
    static TreeNode getParent(TreeNode node)
    {
        TreeNode dgm_parent = node.getChild("dgm_parent");
        if (dgm_parent != null)
        {
            node = dgm_parent;
        }
        else
        {
            node = null;
        }
        return node;
    }

    public static String nameOf(TreeNode node)
    {
        // A null node yields the empty string rather than null.
        if (node == null)
        {
            return "";
        }
        return node.getAttribute("name");
    }

    public static boolean hasName(TreeNode node, String str)
    {
        // A node whose name is null simply fails to match; the node itself must be non-null.
        if (str.equals(node.name))
        {
            return true;
        }
        return false;
    }

    // lookups of points and connections in the data model

    protected ConnectionIndex tree = null;

    public final void setTree(ConnectionIndex tree)
    {
        this.tree = tree;
    }

    // collect all points with given presName
    public final void collectByPresName(String presName, List nodes)
    {
        if (this.tree != null)
        {
            TreeNode ptLst = this.tree.getChild("ptLst");
            if (((ptLst != null) && (ptLst.children != null)))
            {
                // Every ptLst child is cast to PointNode; points without a presSet are skipped,
                // and presName must be non-null since equals is called on it.
                for (PointNode pt : (List<PointNode>)ptLst.children)
                {
                    if (pt != null && pt.getPresSet() != null)
                    {
                        String presNameSrc = pt.getPresSet().getAttribute("presName");
                        if (presName.equals(presNameSrc))
                        {
                            nodes.add(pt);
                        }
                    }
                }
            }
        }
    }

    // count all points with given presName
    public final int countByPresName(String presName)
    {
        int result = 0;
        if (this.tree != null)
        {
            TreeNode ptLst = this.tree.getChild("ptLst");
            if (((ptLst != null) && (ptLst.children != null)))
            {
                for (PointNode pt : (List<PointNode>)ptLst.children)
                {
                    if (pt != null && pt.getPresSet() != null)
                    {
                        String presNameSrc = pt.getPresSet().getAttribute("presName");
                        if (presName.equals(presNameSrc))
                        {
                            result++;
                        }
                    }
                }
            }
        }
        return result;
    }

    public final int countPresOf(String modelId)
    {
        int result = 0;
        if (this.tree != null)
        {
            String pointId = null;

            // Resolution order: a direct presOf target of modelId, then the presOf target of its
            // presParOf partner, with null and "" both counting as not found. With a point found,
            // its parOf connections are counted; otherwise the presParOf connections of modelId
            // itself.
            pointId = this.tree.findConnected(modelId, "presOf", false);
            if (TextUtils.isEmpty(pointId))
            {
                String pointId2 = this.tree.findConnected(modelId, "presParOf", true);
                if (!TextUtils.isEmpty(pointId2))
                {
                    pointId = this.tree.findConnected(pointId2, "presOf", false);
                }
            }

            if (!TextUtils.isEmpty(pointId))
            {
                result = this.tree.countConnections(pointId, "parOf");
            }
            else
            {
                result = this.tree.countConnections(modelId, "presParOf");
            }
        }
        return result;
    }

    // collect all points with given modelId
    public final void collectByModelId(String modelId, List nodes)
    {
        if (this.tree != null)
        {
            TreeNode ptLst = this.tree.getChild("ptLst");
            if (((ptLst != null) && (ptLst.children != null)))
            {
                for (TreeNode child : (List<TreeNode>)ptLst.children)
                {
                    // Matching ignores case, so modelId "AB" also collects a point whose modelId
                    // is "ab"; matched children are cast to PointNode.
                    if (child != null && modelId.equalsIgnoreCase(child.getAttribute("modelId")))
                    {
                        nodes.add((PointNode)child);
                    }
                }
            }
        }
    }
}

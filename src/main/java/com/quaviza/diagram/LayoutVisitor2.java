/*
 * Walks a diagram layout definition and, for each layoutNode, runs a LayoutAlgorithm over every
 * shape that node holds. The single binder is created once with the data root and reused: before
 * each call its rootNode is pointed at the current shape, then visitChild receives the layout node
 * and its alg. Dispatch is by node name; forEach, if and else only recurse, alg and
 * diagram_shapeNode are skipped, and any other name is ignored, so its subtree is never reached.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public final class LayoutVisitor2 extends LayoutWalker
{
    private List nodes = new ArrayList();
    private LayoutAlgorithm binder = null;

    /**
     * The given shape becomes the binder's dataRoot for every later algorithm call made by this
     * visitor.
     */
    public LayoutVisitor2(DiagramShape node)
    {
        this.binder = new LayoutAlgorithm();
        this.binder.dataRoot = node;
    }

    @Override
    public void visit(TreeNode node)
    {
        if (node == null)
        {
            return;
        }
        if (LayoutWalker.hasName(node, "layoutNode"))
        {
            // Every node named layoutNode must be a DiagramShape2, or this cast throws.
            DiagramShape2 leafNode = (DiagramShape2) node;

            if (leafNode != null)
            {
                // Cleared so that a rootNode left by an earlier layoutNode does not carry over
                // when this node has no shapes or no alg.
                this.binder.rootNode = null;

                TreeNode alg = leafNode.getChild("alg");
                boolean isSpAdj = false;
                if (alg != null)
                {
                    String svalue = alg.getAttribute("type");
                    if (svalue != null && svalue.equalsIgnoreCase("sp"))
                    {
                        isSpAdj = true;
                    }
                }

                // layout nodes with an "sp" algorithm are left as they are (shape_space case)
                if (!isSpAdj)
                {
                    String name1 = LayoutWalker.nameOf(leafNode);

                    // One binder call per shape: with three shapes and an alg, visitChild runs
                    // three times, rootNode set to each shape in list order.
                    for (int i = 0; i < (leafNode.children3 != null ? leafNode.children3.size() : 0); i++)
                    {
                        DiagramShape item = null;
                        if (leafNode.children3 != null && leafNode.children3.size() > i && i >= 0)
                        {
                            item = (DiagramShape) leafNode.children3.get(i);
                        }

                        // apply layout algorithm
                        if (leafNode != null)
                        {
                            String svalue = null;
                            String svalue2 = null;

                            svalue = leafNode.getAttribute("pt_dir");

                            svalue2 = leafNode.getAttribute("name");
                            alg = leafNode.getChild("alg");
                            // Without a direct alg child, the pt_dir attribute selects among
                            // choose children; the first choose whose branch resolves an alg
                            // supplies it, and if none does, the shape is skipped.
                            if (alg == null)
                            {
                                if (leafNode.children != null)
                                {
                                    for (TreeNode child : (List<TreeNode>)leafNode.children)
                                    {
                                        if (child != null && child.name.equals("choose"))
                                        {
                                            ChooseNode cn = ChooseNode.selectBranch(child, svalue);
                                            if (cn == null)
                                            {
                                                continue;
                                            }
                                            alg = cn.resolveBranch(svalue, "alg");
                                            if (alg != null)
                                            {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (alg != null)
                            {
                                this.binder.rootNode = item;
                                this.binder.visitChild(leafNode, alg);
                            }
                        }
                    }

                    // visit children
                    visitEachChild(leafNode, this);
                }
            }
        }
        else if (LayoutWalker.hasName(node, "forEach"))
        {
            if ((node != null) && (node.children != null))
            {
                visitEachChild(node, this);
            }
        }
        else if (LayoutWalker.hasName(node, "alg"))
        {
            // no action
        }
        else if (LayoutWalker.hasName(node, "diagram_shapeNode"))
        {
            // no action
        }
        else if (LayoutWalker.hasName(node, "if") || LayoutWalker.hasName(node, "else"))
        {
            visitEachChild(node, this);
        }
    }

}

/*
 * Layout-node tree element that keeps its own list of diagram shapes and turns a matching "shape"
 * definition into a prstGeom geometry node. Shapes are appended through addShape into children3,
 * which LayoutVisitor2 reads while applying layout algorithms. findShape scans the node's "choose"
 * children for the first branch that resolves a "shape" for the given variable. It passes that
 * branch to toPresetShape, which copies selected attributes of the shape into a new
 * PresetGeometry.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;
import com.quaviza.geometry.AvList;
import com.quaviza.shape.PresetGeometry;

import java.util.ArrayList;
import java.util.List;

// Extended tree node representing a layout node in a diagram
// Contains the set of shapes laid out by this node
public final class DiagramShape2 extends TreeNode
{
    private List<DiagramShape> items = null;
    public boolean deleted = false;
    /**
     * Created lazily on the first addShape call, so it stays null for a node with no shapes, and
     * readers in this package must check for null.
     */
    List<DiagramShape> children3 = null;

    public String getName()
    {
        return getAttribute("name");
    }

    /**
     * Appends in call order without checking for duplicates, so a shape added twice is handed to
     * the layout algorithm twice by LayoutVisitor2.
     */
    public void addShape(DiagramShape newChild)
    {
        if (children3 == null)
        {
            children3 = new ArrayList<DiagramShape>();
        }
        children3.add(newChild);
    }

    public TreeNode findShape(String varName)
    {
        if (this.children == null)
        {
            return null;
        }
        ChooseNode chooseResult = null;
        // Only the first choose child whose selected branch also resolves a "shape" for varName is
        // used; later choose children are not consulted, and null is returned when none qualifies.
        for (TreeNode child : (List<TreeNode>) this.children)
        {
            if (child != null && child.name.equals("choose"))
            {
                ChooseNode cn = ChooseNode.selectBranch(child, varName);
                if ((cn == null) || (cn.resolveBranch(varName, "shape") == null))
                {
                    continue;
                }
                chooseResult = cn;
                break;
            }
        }
        // take shape node which is child of 'choose' node
        TreeNode result = toPresetShape(chooseResult);
        return result;
    }

    // builds a prstGeom node from the "shape" child of the given node
    public static TreeNode toPresetShape(TreeNode shapeNode)
    {
        if (shapeNode == null)
        {
            return null;
        }
        TreeNode shape = shapeNode.getChild("shape");
        if (shape != null)
        {
            String preset = shape.getAttribute("type");
            String hideGeom = shape.getAttribute("hideGeom");
            String zOrderOff = shape.getAttribute("zOrderOff");
            String rot = shape.getAttribute("rot");

            // create prstGeom
            PresetGeometry pg = new PresetGeometry();

            if (hideGeom != null)
            {
                pg.putAttribute("hideGeom", hideGeom);
            }
            if (zOrderOff != null)
            {
                pg.putAttribute("zOrderOff", zOrderOff);
            }

            TreeNode alg = shapeNode.getChild("alg");
            boolean isSpAdj = false;
            if (alg != null)
            {
                String svalue = alg.getAttribute("type");
                if (svalue != null && svalue.equalsIgnoreCase("sp"))
                {
                    isSpAdj = true;
                }
            }

            // The shape_space flag needs both an alg child of type "sp" on shapeNode, compared
            // without case, and no blipPhldr attribute on the shape.
            if (isSpAdj && shape.getAttribute("blipPhldr") == null)
            {
                pg.putAttribute("shape_space", "true");
            }
            if (rot != null)
            {
                // Float.valueOf runs before anything is written, so a non-numeric rot such as
                // "abc" throws, the exception is dropped, and the result carries neither rot nor
                // avLst; rot="90" instead gets rot="90" plus an avLst holding the adj and vf
                // entries.
                try
                {
                    float fltRot = Float.valueOf(rot);
                    pg.putAttribute("rot", rot);
                    AvList avList = new AvList();
                    pg.putChild("avLst", avList);
                    TreeNode avelem = new TreeNode();
                    avelem.putAttribute("name", "adj");
                    avelem.putAttribute("fmla", "val 25000");
                    avList.addChild(avelem);
                    avelem = new TreeNode();
                    avelem.putAttribute("name", "vf");
                    avelem.putAttribute("fmla", "val 115470");
                    avList.addChild(avelem);
                }
                catch (Exception e)
                {
                }
            }
            TreeNode adjList = shape.getChild("adjLst");

            // Both branches name the node prstGeom; prst is set only when the shape has a type and
            // hideGeom is not "1", so type="ellipse" with hideGeom="1" yields a prstGeom without
            // prst.
            if (preset != null && !"1".equalsIgnoreCase(hideGeom))
            {
                pg.name = "prstGeom";
                pg.putAttribute("prst", preset);
            }
            else
            {
                pg.name = "prstGeom";
            }
            return pg;
        }
        return null;
    }

}

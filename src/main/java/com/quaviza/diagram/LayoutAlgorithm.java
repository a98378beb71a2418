/*
 * Turns a layout definition into placed shapes. visitChild acts only when hasName accepts the two
 * nodes as layoutNode and alg. It appends rules from the constrLst child, and from the branch each
 * choose child selects by pt_dir, to a shared constraint list. It then collects the alg parameters
 * into a map, builds a wrapper for the algorithm type, creates a ConstraintSolver over every
 * collected constraint and hands the wrapper to LayoutEngine.applyLayout. During that call the
 * wrapper reads back through the accessors here, which take geometry from rootNode and values from
 * the solver, and fall back to 0 or null when either is missing.
 */
package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LayoutAlgorithm extends LayoutWalker {
    /**
     * Recognised algorithm types; createLayout returns null for any other string, null included.
     */
    private static String[] layoutTypes = {"composite", "conn", "cycle", "hierChild", "hierRoot", "pyra", "lin", "sp", "tx", "snake"};
    /**
     * Private and never cleared in this class, so rules accumulate over successive visitChild
     * calls and each new solver receives all of them.
     */
    private List constraints = new ArrayList();
    /**
     * Null until the first visitChild; every solver-backed accessor below checks it before use.
     */
    ConstraintSolver layoutTree = null;
    DiagramShape rootNode = null;
    DiagramShape dataRoot = null;

    @Override
    public final void visitChild(TreeNode layoutNode, TreeNode algNode) {
        if (!hasName(algNode, "alg")) {
            return;
        }
        if (!hasName(layoutNode, "layoutNode")) {
            return;
        }
        DiagramShape2 shape = (DiagramShape2) layoutNode;
        String ptDir = shape.getAttribute("pt_dir");
        List ruleBuffer = this.constraints;
        TreeNode constrNode = shape.getChild("constrLst");
        if (!(constrNode == null || constrNode.children == null)) {
            for (TreeNode constraint : (List<TreeNode>) constrNode.children) {
                if (constraint != null) {
                    // Rules of none type are dropped before they can reach the solver.
                    if (!LayoutRule.isNoneType(constraint)) {
                        ruleBuffer.add(new LayoutRule(constraint));
                    }
                }
            }
        }
        List results = this.constraints;
        if (shape.children != null) {
            for (TreeNode child : (List<TreeNode>) shape.children) {
                if (child != null) {
                    if (child.name.equals("choose")) {
                        // pt_dir decides which branch of the choose element applies; a null result
                        // adds no rules.
                        ChooseNode chooseNode = ChooseNode.selectBranch(child, ptDir);
                        if (chooseNode != null) {
                            chooseNode.collectConstraints(results);
                        }
                    }
                }
            }
        }
        String algType = algNode.getAttribute("type");
        Map attributes = null;
        // Each alg child with a type becomes an entry from type to val, and a repeated type keeps
        // the last value. The map stays null when the alg node has no children.
        if (!(algNode == null || algNode.children == null)) {
            attributes = new LinkedHashMap();
            for (TreeNode child2 : (List<TreeNode>) algNode.children) {
                if (!(child2 == null || child2.getAttribute("type") == null)) {
                    attributes.put(child2.getAttribute("type"), child2.getAttribute("val"));
                }
            }
        }
        // A missing ar reaches parseDouble as null and a non-numeric one fails to parse; both
        // exceptions are swallowed, leaving 0.
        double aspect = 0.0d;
        if (attributes != null) {
            try {
                aspect = Double.parseDouble((String) attributes.get("ar"));
            } catch (Exception e) {
            }
        }
        // For an unlisted type the wrapper is null, which matches no instanceof branch in
        // applyLayout, so nothing is placed.
        LayoutTypeBase layoutWrapper = createLayout(algType, attributes);
        // The solver must exist before applyLayout runs, because the wrapper reads sizes and
        // offsets through getParam, getNumber and getMeasure, and writes back through setParam.
        this.layoutTree = new ConstraintSolver(this.constraints, aspect);
        LayoutEngine.applyLayout(layoutWrapper);
    }

    @Override
    public final void visit(TreeNode node) {
    }

    public final double getWidth() {
        DiagramShape root = this.rootNode;
        if (root != null) {
            return root.getWidth();
        }
        return 0.0d;
    }

    public final double getHeight() {
        DiagramShape root = this.rootNode;
        if (root != null) {
            return root.getHeight();
        }
        return 0.0d;
    }

    public final double getX() {
        DiagramShape root = this.rootNode;
        if (root != null) {
            return root.getX();
        }
        return 0.0d;
    }

    public final double getY() {
        DiagramShape root = this.rootNode;
        if (root != null) {
            return root.getY();
        }
        return 0.0d;
    }

    public final DiagramShape getChild(int i) {
        DiagramShape root = this.rootNode;
        if (root != null) {
            return (DiagramShape) root.getChildAt(i);
        }
        return null;
    }

    public final void addChild(DiagramShape child) {
        DiagramShape root = this.rootNode;
        if (root != null) {
            root.addChild(child);
        }
    }

    /**
     * With a solver a missing value comes back as -1, which the layout code treats as unset;
     * without a solver the result is 0.
     */
    public final double getParam(String name, String type) {
        if (this.layoutTree != null) {
            return this.layoutTree.valueOrDefault(name, type, -1.0d);
        }
        return 0.0d;
    }

    public final BoxResult getMeasure(String id, String key) {
        if (this.layoutTree != null) {
            return this.layoutTree.resultFor(id, key);
        }
        return null;
    }

    public final double getNumber(String id, String key) {
        if (this.layoutTree != null) {
            return this.layoutTree.valueFor(id, key);
        }
        return 0.0d;
    }

    /**
     * Stores into the solver cache so later reads for the same id and key see this value; it does
     * nothing without a solver.
     */
    public final void setParam(String id, String key, double value) {
        if (this.layoutTree != null) {
            this.layoutTree.storeCached(id, key, value);
        }
    }

    /**
     * A linear scan confirms the type is listed. lin, hierChild and hierRoot, composite, snake and
     * tx get their own wrapper classes. The remaining listed types get a plain LayoutTypeBase,
     * which matches no branch of applyLayout. Every wrapper keeps the type string in value and the
     * parameter map in attributes.
     */
    private LayoutTypeBase createLayout(String type, Map attrs) {
        boolean known;
        String[] types = layoutTypes;
        int length = types.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                known = false;
                break;
            } else if (types[i].equals(type)) {
                known = true;
                break;
            } else {
                i++;
            }
        }
        if (!known) {
            return null;
        }
        LayoutTypeBase wrapper = null;
        if ("lin".equals(type)) {
            wrapper = new LinearDirLayout(this, this);
        } else if ("hierChild".equals(type) || "hierRoot".equals(type)) {
            wrapper = new HierAlignLayout(this, this);
        } else if ("composite".equals(type)) {
            wrapper = new CompositeLayout(this, this);
        } else if ("snake".equals(type)) {
            wrapper = new GridDirLayout(this, this);
        } else if ("tx".equals(type)) {
            wrapper = new PlainLayout(this, this);
        } else {
            wrapper = new LayoutTypeBase(this, this);
        }
        wrapper.value = type;
        wrapper.attributes = attrs;
        return wrapper;
    }
}

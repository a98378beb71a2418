package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;
import com.quaviza.shape.Group;
import com.quaviza.shape.Transform;

import java.util.Iterator;

	/** Builds the group shape of a diagram from its data model and layout definition */
	public final class ShapeBuilder {
		/** Connection index and layout node */
		private ConnectionIndex layoutTree = null;
		/** Layout definition root searched for layout nodes */
		private TreeNode document = null;

		/** Create diagram shape builder and link connections */
		public ShapeBuilder(ConnectionIndex graphicDiagram, TreeNode xmlDocument) {
			layoutTree = graphicDiagram;
			document = xmlDocument;
			// Connections are linked once here, so presIds and presLinks are ready before
			// buildShape.
			graphicDiagram.linkConnections();
		}

		/** build the diagram group shape, or null if no layout node is found */
		public final Group buildShape(TreeNode extXfrm, TreeNode drawingTree, TreeNode tree) {
			ConnectionIndex drawing = layoutTree; // drawing tree root
			TreeNode svg = document;

			// find "doc" point
			TreeNode ptLst = drawing.getChild("ptLst");
			PointNode doc = null;
			if (ptLst != null && ptLst.children != null) {
				for (Iterator iter = ptLst.children.iterator(); iter.hasNext();) {
					// Every ptLst child is cast to PointNode.
					PointNode node = (PointNode) iter.next();
					if (node == null)
						continue;
					String type = node.getAttribute("type");
					if (type != null && type.equalsIgnoreCase("doc")) {
						doc = node;
						break;
					}
				}
			}
			// presentation set of the first point linked to the doc point
			PresentationNode presSet = null;
			// A point of type "doc" must exist. Only its first linked point is used.
			if (doc.presIds != null) {
				String nodeId = (String) doc.presIds.get(0);
				if (nodeId != null) {
					PointNode point = (PointNode) drawing.findPointById(nodeId);
					presSet = point.getPresSet();
				}
			}
			TreeNode layout = null;
			if (presSet != null)
				layout = drawing.findLayoutNode(presSet, svg);
			if (layout == null)
				return null; // no layout node found
			// The found layout node must be a DiagramShape2.
			DiagramShape2 layoutNode = (DiagramShape2) layout;
			DiagramShape shape = LayoutVisitor.createNode(layoutNode, "");
			// copy transform with offset reset to zero
			Transform pr = null;
			if (extXfrm != null) {
				// The transform copy has its offset zeroed, so the diagram is placed at its own
				// origin.
				pr = new Transform();
				extXfrm.copyFrom(pr);
		        pr.setX(0.0);
		        pr.setY(0.0);
			}
			shape.xfrm = pr;
			shape.hasShape = true;
			layoutNode.deleted = true;
			// build all recursively
			LayoutVisitor visitor = new LayoutVisitor(shape);
			visitor.setTree(drawing);
			visitor.visit(layout); // layout root
			LayoutVisitor2 visitor2 = new LayoutVisitor2(shape);
			visitor2.setTree(drawing);
			visitor2.visit(layout);
			// build target shape tree
			DiagramBuilder builder = new DiagramBuilder(drawingTree, tree);
			// The target shape tree is built only after both layout passes have filled the root
			// shape.
			builder.visit(shape); // shape root
			return builder.shapeTree;
		}
	}

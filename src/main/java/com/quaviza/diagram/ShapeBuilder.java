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
			DiagramShape2 layout2 = (DiagramShape2) layout;
			DiagramShape sortie = LayoutVisitor.createNode(layout2, "");
			// copy transform with offset reset to zero
			Transform pr = null;
			if (extXfrm != null) {
				// The transform copy has its offset zeroed, so the diagram is placed at its own
				// origin.
				pr = new Transform();
				extXfrm.copyFrom(pr);
		        ((Transform)pr).setX(0.0);
		        ((Transform)pr).setY(0.0);
			}
			sortie.xfrm = pr;
			sortie.hasShape = true;
			layout2.deleted = true;
			// build all recursively
			LayoutVisitor visitor = new LayoutVisitor(sortie);
			visitor.setTree(drawing);
			visitor.visit(layout); // layout root
			LayoutVisitor2 visitor2 = new LayoutVisitor2(sortie);
			visitor2.setTree(drawing);
			visitor2.visit(layout);
			// build target shape tree
			DiagramBuilder builder = new DiagramBuilder(drawingTree, tree);
			// The target shape tree is built only after both layout passes have filled the root
			// shape.
			builder.visit(sortie); // sortie root
			return builder.shapeTree;
		}
	}

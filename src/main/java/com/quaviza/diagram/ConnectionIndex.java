package com.quaviza.diagram;

import com.quaviza.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Connection Index: diagram data model with point and connection lists
 */
public final class ConnectionIndex extends TreeNode {
	/**
	 * Link Connections: record "presOf" links and "presParOf" parents on the points
	 */
	public final void linkConnections() {
		TreeNode cxnLst = getChild("cxnLst");
		if (cxnLst != null && cxnLst.children != null) {
			for (Iterator iter = cxnLst.children.iterator(); iter.hasNext();) {
				// iterate cxnLst/cxn nodes
				TreeNode node = (TreeNode) iter.next();
				if (node == null)
					continue;
				String srcId = node.getAttribute("srcId");
				String destId = node.getAttribute("destId");
				String type = node.getAttribute("type");
				// A missing or unparsable order becomes 0.
				int destOrd = parseIntOrZero(node.getAttribute("destOrd"));
				int srcOrd = parseIntOrZero(node.getAttribute("srcOrd"));
				if ("presOf".equalsIgnoreCase(type)) {
					// Both ids must name ptLst children that are PointNode instances.
					PointNode pointSrc = (PointNode) findPointById(srcId);
					// remember destination on the source point
					if (pointSrc.presIds == null)
						pointSrc.presIds = new ArrayList();
					// Duplicate destination ids are kept, in cxnLst order.
					pointSrc.presIds.add(destId);
					PointNode pointDest = (PointNode) findPointById(destId);
					// add link to the destination point, sorted by destination order
					PresLink presLink = new PresLink(pointDest);
					presLink.destOrd = destOrd;
					presLink.srcId = srcId;
					presLink.srcOrd = srcOrd;
					if (pointDest.presLinks == null)
						pointDest.presLinks = new ArrayList();
					pointDest.presLinks.add(presLink);
					// The list is re-sorted after every add, so it is always ordered by destOrd.
					// The sort is stable, so equal orders keep insertion order.
					if (pointDest.presLinks != null)
						Collections.sort(pointDest.presLinks, new PresLinkOrder(pointDest));
				} else if ("presParOf".equalsIgnoreCase(type)) {
					// A later "presParOf" for the same point overwrites the earlier parent id.
					PointNode pointDest = (PointNode) findPointById(destId);
					// record parent id on the destination point
					pointDest.parentId = srcId;
				}
			}
		}
	}

	/**
	 * Find Layout Node: by presentation name, searching nested forEach nodes
	 * @param pres presentation node with "presName"
	 * @param tb node whose children are searched
	 * @return found layout node with its parent set as "layout_parent", or null
	 */
	final TreeNode findLayoutNode(PresentationNode pres
		, TreeNode tb) {
		if (pres == null)
			return null;
		// A presentation without "presName" never matches.
		if (pres.getAttribute("presName") == null)
			return null;

		TreeNode found = null;
		String presName = pres.getAttribute("presName");
		// search child nodes limited by layoutNode tag and name
		if (tb != null && tb.children != null) {
			iter:
			for (Iterator iter = tb.children.iterator(); iter.hasNext();) {
				TreeNode node = (TreeNode) iter.next();
				if (node == null)
					continue;
				// The tag and name are compared case-insensitively, and the first match at this
				// level wins.
				if (node.name.equalsIgnoreCase("layoutNode"))
					if (presName.equalsIgnoreCase(node.getAttribute("name"))) {
						found = node;
						// The node whose children held the match is recorded under "layout_parent".
						found.putChild("layout_parent", tb);
						break iter;
					}
			}
		}
		// scan deep when not found
		if (found == null && tb != null)
			found = findLayoutNode(pres, tb.getChild("forEach"));
		return found;
	}

	/**
	 * find point with given model id
	 * search child nodes of ptLst by modelId attribute
	 * @return point tree node or null if model id not found
	 */
	final TreeNode findPointById(String modelId) {
		TreeNode ptList = getChild("ptLst");
		if (ptList != null && ptList.children != null) {
			for (Iterator iter = ptList.children.iterator(); iter.hasNext();) {
				TreeNode node = (TreeNode) iter.next();
				if (node == null)
					continue;
				// modelId must not be null. Ids are matched case-insensitively.
				if (modelId.equalsIgnoreCase(node.getAttribute("modelId")))
					return node;
			}
		}
		return null;
	}

	/**
	 * count connections with given type and source model id
	 * @param modelId given source model id in cxnLst/cxn[srcId]
	 * @param cxnType given type in cxnLst/cxn[type]
	 * @return integer connections count
	 */
	final int countConnections(String modelId, String cxnType) {
		TreeNode cxnLst = getChild("cxnLst");
		int count = 0;
		if (cxnLst != null && cxnLst.children != null) {
			for (Iterator iter = cxnLst.children.iterator(); iter.hasNext();) {
				TreeNode node = (TreeNode) iter.next();
				if (node == null)
					continue;
				String srcId =  node.getAttribute("srcId");
				String destId =  node.getAttribute("destId");
				String type = node.getAttribute("type");
				// A connection without a type counts as "parOf".
				if (type == null)
					type = "parOf";
				if (cxnType.equals(type) && srcId.equals(modelId))
					count += 1;
			}
		}
		return count;
	}

	/**
	 * find connected model id by model id, type, and use source id
	 * @param modelId given model id
	 * @param cxnType given type in cxnLst/cxn[type]
	 * @param src match modelId as source id (else as destId)
	 * @return connected model id or empty string if not found
	 */
	final String findConnected(String modelId, String cxnType, boolean src) {
		TreeNode cxnLst = getChild("cxnLst");
		if (cxnLst != null && cxnLst.children != null) {
			for (Iterator iter = cxnLst.children.iterator(); iter.hasNext();) {
				TreeNode node = (TreeNode) iter.next();
				if (node == null)
					continue;
				String srcId =  node.getAttribute("srcId");
				String destId =  node.getAttribute("destId");
				String type = node.getAttribute("type");
				if (type == null)
					type = "parOf";
				// With src set, only srcId is matched and destId returned. Otherwise destId is
				// matched and srcId returned. The first hit wins, and "" means none.
				if (cxnType.equals(type) && src) {
					if (srcId.equals(modelId))
						return destId;
				} else if (cxnType.equals(type) && destId.equals(modelId))
					return srcId;
			}
		}
		return "";
	}

	/** parse integer or zero */
	private static int parseIntOrZero(String srcId) {
		try {
			return Integer.parseInt(srcId);
		} catch (Exception e) {
		}
		return 0;
	}
}

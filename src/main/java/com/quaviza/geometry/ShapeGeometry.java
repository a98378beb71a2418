/*
 * Reads and builds a custGeom node's parts: the avLst and gdLst guide lists, a rect and a path
 * list. Each add method first fetches its list through the matching getter and creates and stores
 * it only when missing, so repeated calls append to one list.
 */
package com.quaviza.geometry;

import com.quaviza.tree.TreeNode;

/**
 * custGeom children:
 * avLst
 * gdLst
 * rect
 * pathLst
 * 
 */
public final class ShapeGeometry extends TreeNode {

	public final AvList getAvList() {
		TreeNode node = getChild("avLst");
		if (node != null) {
			return (AvList) node;
		}
		return null;
	}

	public final GuideList getGdList() {
		TreeNode node = getChild("gdLst");
		if (node != null) {
			return (GuideList) node;
		}
		return null;
	}

	/**
	 * Each call appends a new Guide even if that name exists, and AvList.getGuideFormula returns
	 * the first match.
	 */
	public final void addAvGuide(String name, String fmla) {
		AvList list = getAvList();
		if (list == null) {
			list = new AvList();
			putChild("avLst", list);
		}
		Guide g = new Guide();
		g.putAttribute("name", name);
		g.putAttribute("fmla", fmla);
		list.addChild(g);
	}

	public final void addGdGuide(String name, String fmla) {
		GuideList list = getGdList();
		if (list == null) {
			list = new GuideList();
			putChild("gdLst", list);
		}
		Guide g = new Guide();
		g.putAttribute("name", name);
		g.putAttribute("fmla", fmla);
		list.addChild(g);
	}

	/**
	 * Each call builds a fresh RectGuide and puts it under rect.
	 */
	public final void setRect(String l, String t, String r, String b) {
		RectGuide rect = new RectGuide();
		rect.putAttribute("l", l);
		rect.putAttribute("r", r);
		rect.putAttribute("t", t);
		rect.putAttribute("b", b);
		putChild("rect", rect);
	}

	public final PathList getPathList() {
		TreeNode node = getChild("pathLst");
		if (node != null) {
			return (PathList) node;
		}
		return null;
	}

	/**
	 * Returns the new Path2 so the caller can append segments such as moveTo or lineTo to it.
	 */
	public final Path2 addPath(String w, String h, String fill, String stroke) {
		PathList list = getPathList();
		if (list == null) {
			list = new PathList();
			putChild("pathLst", list);
		}
		Path2 path = new Path2();
		// A null argument leaves its attribute unset, so Path2 falls back to width and height 0,
		// fill mode norm and stroked.
		if (w != null) {
			path.putAttribute("w", w);
		}
		if (h != null) {
			path.putAttribute("h", h);
		}
		if (fill != null) {
			path.putAttribute("fill", fill);
		}
		if (stroke != null) {
			path.putAttribute("stroke", stroke);
		}
		list.addChild(path);

		return path;
	}
}

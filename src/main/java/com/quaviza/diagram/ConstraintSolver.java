package com.quaviza.diagram;

import android.text.TextUtils;

import com.quaviza.tree.TreeNode;
import com.quaviza.util.UnitConverter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Constraint solver for diagram layout boxes */
public final class ConstraintSolver extends LayoutWalker {
	/**
	 * These are LayoutRule items. findNode returns the first rule matching name and type, so list
	 * order matters.
	 */
	private List nodes;
	private double scale = 0;
	private Map indexByKey; // type-to-node index map
	private Map defaults; // default sizes map
	/**
	 * This maps forName to a map of type to a Double value.
	 */
	private Map cache; // cached values by node name

	/** Create solver for the given constraints list and scale */
	ConstraintSolver(List nodes, double scale) {
		this.nodes = nodes;
		this.scale = scale;
		indexByKey = new LinkedHashMap();
		defaults = new LinkedHashMap();
		cache = new LinkedHashMap();
	}

	/** Make map of box: width, height, left, top, right, bottom */
	private static Map makeBox(double w, double h, double l, double t, double r, double b) {
		// Values are stored as boxed Doubles, which callers cast back to Double.
		Map box = new LinkedHashMap();
		box.put("w", w);
		box.put("h", h);
		box.put("l", l);
		box.put("t", t);
		box.put("r", r);
		box.put("b", b);
		return box;
	}

	/**
	 * Evaluate node with constraint and defaults map
	 * Result is -1 for undefined values.
	 */
	private double evalNodeWith(LayoutRule constraint, Map defaults) {
		// -1 is the undefined marker across the solver, so a real result of -1 cannot be told
		// apart from it.
		if (constraint == null)
			return -1.0;
		// default value -1.0
		double rst = -1.0;
		// resolve through the referenced constraint, using this constraint's factor
		if (constraint.getRefForName() != null
			&& constraint.getRefType() != null) {
			LayoutRule constr = findNode(constraint.getRefForName(), constraint.getRefType());
			if (constr != null) {
				// This rule's "fact" is put on the referenced rule for one evaluation, then reset
				// to 1. Chained references recurse.
				constr.factor = constraint.getFactor();
				rst = evalNodeWith(constr, defaults);
				constr.factor = 1.0F;
				return rst;
			}
		}
		// A nonzero "val" or a primFontSz reference uses the literal value. For example, val 2
		// with fact 3 and factor 1 converts 6.
		if ("primFontSz".equals(constraint.getRefType())
			|| constraint.getValue2() != 0.0F)
			rst = UnitConverter.convert(constraint.getValue2()
				* constraint.getFactor() * constraint.factor);
		else if (constraint.getRefType() == null) {
			if (defaults.containsKey(constraint.getType()))
				rst = ((Double) defaults.get(constraint.getType()))
						.doubleValue() * (double)constraint.getFactor() * constraint.factor;
		} else if (constraint.getRefType() != null
				&& defaults.containsKey(constraint.getRefType()))
			rst = ((Double) defaults.get(constraint.getRefType())).doubleValue()
					* (double)constraint.getFactor() * constraint.factor;
		return rst;
	}

	/**
	 * Lookup cached value by name and type
	 * @param name reference name
	 * @param type constraint type
	 * @param scale multiplier for the cached value
	 * @return -1 when not found
	 */
	private double cachedScaled(String name, String type, double scale) {
		// The cached value is multiplied by scale. Pass 1 to get it unchanged.
		if (cache.containsKey(name)
			&& ((Map) cache.get(name)).containsKey(type))
			return ((Double) ((Map) cache.get(name)).get(type)).doubleValue() * scale;
		return -1;
	}

	/**
	 * Whether result is cached
	 * @return true if a value for name and type is cached
	 */
	private boolean hasCached(String name, String type) {
		return cache.containsKey(name) && ((Map) cache.get(name)).containsKey(type);
	}

	/** Store a result for a name that already has cached values */
	public final void storeCached(String name, String type, double result) {
		// Only names already in the cache are updated; unknown names are ignored.
		if (cache.containsKey(name))
			((Map) cache.get(name)).put(type, result);
	}

	/**
	 * Resolve value of constraint
	 * @param constraint node value
	 * @param val2 if true, do not fall back to the default of the constraint type
	 * @return -1 when not found
	 */
	private double resolveValue(LayoutRule constraint, boolean val2) {
		double result = -1;
		String name = constraint.getForName();
		String type = constraint.getType();
		float scale2 = constraint.getFactor();
		// A cached value for the rule's own name and type wins and is not rescaled.
		if (hasCached(name, type))
			result = cachedScaled(name, type, 1);
		if (result == -1) {
			// scale referenced value by the current factor
			if (constraint.getRefForName() != null) {
				// A cached referenced value is scaled by this rule's "fact". For example, a cached
				// width 100 with fact 0.5 gives 50.
				if (hasCached(constraint.getRefForName()
					, constraint.getRefType()))
					result = cachedScaled(constraint.getRefForName()
					, constraint.getRefType(), scale2);
				else
					result = evalNodeWith(constraint, defaults);
			} else if (constraint.getRefType() != null
				&& hasDefault(constraint.getRefType()))
				result = scaledDefault(constraint.getRefType()
					, constraint.getFactor());
			// When val2 is true, the rule's own type default is not used as a fallback.
			if (!val2 && result == -1 && hasDefault(type))
				result = scaledDefault(type, scale2);
			// Only defined results are cached, so a -1 is recomputed on each call.
			if (result != -1) {
				if (cache.containsKey(name))
					((Map) cache.get(name)).put(type, result);
				else {
					Map map = new LinkedHashMap();
					map.put(type, result);
					cache.put(name, map);
				}
			}
		}
		return result;
	}

	/**
	 * Having a width or height constraint, compute box of all values for its name
	 */
	private Map computeBox(LayoutRule constraint) {
		String name = constraint.getForName();
		String type = constraint.getType();
		// Only width or height rules start a box. Other types return null.
		if (!("w".equals(type) || "h".equals(type)))
			return null;
		indexByKey.clear();
		// index constraints of this name by type
		int index = 0;
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			LayoutRule node = (LayoutRule) iter.next();
			// A later rule of the same type overwrites the index, so the last one is used here,
			// while findNode returns the first.
			if (name.equals(node.getForName()))
				indexByKey.put(node.getType(), index);
			++index;
		}
		// width and height from constraints or defaults
		Map box = new LinkedHashMap();
		String[] keys = { "w", "h" };
		// Width and height come first because the centre and edge steps below need them. A missing
		// one takes the bound default.
		for (String key: keys) {
			if (indexByKey.containsKey(key)) {
				double value = evalNodeWith((LayoutRule)nodes.get(((Integer)indexByKey.get(key)).intValue()), defaults);
				box.put(key, value);
				// Each evaluated type is removed so the final loop does not add it again.
				indexByKey.remove(key);
			} else
				box.put(key, ((Double)defaults.get(key)).doubleValue());
		}
		// find all relative left-top
		keys = new String[] { "l", "t", "r", "b" };
		for (String key: keys) {
			if (indexByKey.containsKey(key)) {
				double value = evalNodeWith((LayoutRule)nodes.get(((Integer)indexByKey.get(key)).intValue()), defaults);
				box.put(key, value);
				indexByKey.remove(key);
			}
		}
		// relative based on "ctrX" and "ctrY" value
		if (indexByKey.containsKey("ctrX")) {
			double value = evalNodeWith((LayoutRule)nodes.get(((Integer)indexByKey.get("ctrX")).intValue()), defaults);
			// ctrX overrides an explicit "l". For example, ctrX 100 with w 40 gives l 80.
			box.put("l", value - ((Double)box.get("w")).doubleValue()/2);
			indexByKey.remove("ctrX");
		}
		if (indexByKey.containsKey("ctrY")) {
			double value = evalNodeWith((LayoutRule)nodes.get(((Integer)indexByKey.get("ctrY")).intValue()), defaults);
			box.put("t", value - ((Double)box.get("h")).doubleValue()/2);
			indexByKey.remove("ctrY");
		}
		// relative based on "l", "t" or..
		if (!box.containsKey("l") && box.containsKey("r"))
			box.put("l", ((Double)box.get("r")).doubleValue() - ((Double)box.get("w")).doubleValue());
		else if (!box.containsKey("l"))
			box.put("l", defaults.get("l"));
		// "r" and "b" are derived only after "l" and "t" are settled, so this order must stay.
		if (!box.containsKey("r"))
			box.put("r", ((Double)box.get("w")).doubleValue() + ((Double)box.get("l")).doubleValue());
		if (!box.containsKey("t") && box.containsKey("b"))
			box.put("t", ((Double)box.get("b")).doubleValue() - ((Double)box.get("h")).doubleValue());
		else if (!box.containsKey("t"))
			box.put("t", defaults.get("t"));
		if (!box.containsKey("b"))
			box.put("b", ((Double)box.get("h")).doubleValue() + ((Double)box.get("t")).doubleValue());
		// set remaining constraint types
		for (Iterator iter = indexByKey.entrySet().iterator(); iter.hasNext();) {
			Map.Entry ent = (Map.Entry) iter.next();
			double value = evalNodeWith((LayoutRule)nodes.get(((Integer)ent.getValue()).intValue()), defaults);
			if (value != -1.0)
				box.put(ent.getKey(), Double.valueOf(value));
		}
		return box;
	}

	// apply bounds to the defaults and reset the cache; when nodeWalk is set,
	// fill the cache with the boxes of all named constraints
	public final void applyBounds(double l, double t, double r, double b, boolean nodeWalk) {
		defaults.clear();
		// For any scale but 1, the defaults span the bounds, with w = r and h = b.
		if (scale != 1.0)
			defaults = makeBox(r, b, l, t, r, b);
		else {
			// scale 1: square width, centered horizontally
			double w = Math.min(r, b);
			defaults = makeBox(w, b, w < r ? (r - w) / 2 : 0, 0, (r + w) / 2, b);
		}
		// The cache is cleared so values from earlier bounds are not reused.
		cache.clear();
		if (nodeWalk) {
			for (Iterator iter = nodes.iterator(); iter.hasNext();) {
				LayoutRule constraint = (LayoutRule) iter.next();
				// Only the first rule per name builds a box. Rules with a reference or without a
				// forName are skipped.
				if (cache.containsKey(constraint.getForName())
					|| !TextUtils.isEmpty(((LayoutRule)constraint).getRefForName())
					|| TextUtils.isEmpty(constraint.getForName()))
					continue;
				Map box = computeBox(constraint);
				if (box != null)
					cache.put(constraint.getForName(), box);
			}
		}
	}

	/**
	 * get Value For
	 * returns factor of the constraint, or -1 if constraint for name not exist
	 */
	public final double valueFor(String forName, String type) {
		LayoutRule constraint = findNode(forName, type);
		// This returns the rule's "fact", not its resolved value. A missing "fact" gives 1.
		return constraint != null ? (double)constraint.getFactor() : -1.0;
	}

	/**
	 * get Result For
	 * returns BoxResult or null if constraint for name not exist
	 */
	public final BoxResult resultFor(String forName, String type) {
		LayoutRule constraint = findNode(forName, type);
		BoxResult rst = null;
		if (constraint != null) {
			rst = new BoxResult(this);
			double value = resolveValue(constraint, false);
			rst.refName = constraint.getRefForName();
			rst.value = value;
		}
		return rst;
	}

	/**
	 * get Value Or Default
	 * returns resolved value, default width/height, or the given value
	 */
	public final double valueOrDefault(String name, String type, double val) {
		double result = -1;
		if (hasCached(name, type))
			result = cachedScaled(name, type, 1);
		if (result == -1) {
			boolean val2 = false;
			LayoutRule constr = findNode(name, type);
			if (constr != null) {
				// When the caller supplies a fallback (val not -1), the type default is skipped so
				// the fallback wins.
				result = resolveValue(constr, val != -1.0);
				val2 = true;
			}
			// or when not found value for type and w, h is defaults
			if (!val2 && val == -1f && defaults.containsKey(type)
				&& ("w".equals(type) || "h".equals(type)))
				result = ((Double)defaults.get(type)).doubleValue();
		}
		return result != -1.0 ? result : val;
	}

	/**
	 * Find Constraint
	 * @return constraint when name and type matches
	 */
	private LayoutRule findNode(String name, String type) {
		LayoutRule constr = null;
		for (Iterator iter = nodes.iterator(); iter.hasNext();)
			if (name.equals((constr = (LayoutRule) iter.next()).getForName())
				&& type.equals(constr.getType()))
				return constr;
		return null;
	}

	/**
	 * get Scaled Default
	 * @return default value or -1 if not has type
	 */
	private double scaledDefault(String type, double scale) {
		return defaults.containsKey(type)
			? ((Double) defaults.get(type)).doubleValue() * scale : -1.0;
	}

	/**
	 * Has Default
	 * @return true if default contains type
	 */
	private boolean hasDefault(String type) {
		return defaults.containsKey(type);
	}

	/** visit node: nothing to do */
	@Override
	public final void visit(TreeNode node) {
	}
}

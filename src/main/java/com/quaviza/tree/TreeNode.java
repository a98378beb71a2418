/*
 * A mutable tree node holding a name, a value, string attributes and two kinds of children: an
 * ordered key-to-node map and a positional list. Each collection is created lazily on its first
 * insert. The getters therefore treat a null collection as empty, and they return null for absent
 * keys or out-of-range indexes.
 */
package com.quaviza.tree;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeNode {

  public Map attributes = null;
  private Map metadata = null;
  public Map namedChildren = null;
  public List children = null;
  public String name = null;
  public String prefix = null;
  public String namespace = null;
  public String localName = null;
  public int type = NodeType.DEFAULT;
  public String value = null;
  public boolean hidden = false;
  public boolean enabled = true;
  private int flags = 0;
  private int depth = 0;
  private int offset = Integer.MAX_VALUE;

  public final void putChild(String key, TreeNode value) {
    if (this.namedChildren == null) {
      // LinkedHashMap keeps named children in insertion order. Putting an existing key replaces
      // that child but keeps its position.
      this.namedChildren = new LinkedHashMap();
    }
    this.namedChildren.put(key, value);
  }

  public final TreeNode getChild(String key) {
    if (this.namedChildren != null && this.namedChildren.containsKey(key)) {
      return (TreeNode)this.namedChildren.get(key);
    }
    return null;
  }

  public void addChild(TreeNode wnode) {
    if (this.children == null) {
      this.children = new ArrayList();
    }
    this.children.add(wnode);
  }

  public final void putAttribute(String key, String value) {
    if (this.attributes == null) {
      // Attributes use a plain HashMap, so the order in which copyAttributes walks them is
      // unspecified.
      this.attributes = new HashMap();
    }
    this.attributes.put(key, value);
  }

  public final void putMetadata(String key, String value) {
    if (this.metadata == null) {
      this.metadata = new LinkedHashMap();
    }
    this.metadata.put(key, value);
  }

  public final String getAttribute(String key) {
    if (this.attributes != null && this.attributes.containsKey(key)) {
      return (String)this.attributes.get(key);
    }
    return null;
  }

  public String getValue() {
    return this.value;
  }

  /**
   * Attributes are copied first, then named children by reference, so the child nodes are shared
   * with from, not cloned. Existing keys are overwritten, and the positional children list is not
   * copied.
   */
  public final void copyAttributesAndChildren(TreeNode from) {
    copyAttributes(from);
    if (from != null && from.namedChildren != null) {
      Set es = from.namedChildren.entrySet();
      for (Iterator i = es.iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry)i.next();
        if (e != null) {
          TreeNode xn = (TreeNode)e.getValue();
          putChild((String)e.getKey(), xn);
        }
      }
    }
  }

  public final void copyAttributes(TreeNode from) {
    if (from != null && from.attributes != null) {
      Set es = from.attributes.entrySet();
      for (Iterator i = es.iterator(); i.hasNext(); ) {
        Map.Entry e = (Map.Entry)i.next();
        if (e != null) {
          String v = (String)e.getValue();
          putAttribute((String)e.getKey(), v);
        }
      }
    }
  }

  public final TreeNode getChildAt(int index) {
    if (this.children != null) {
      // Negative or too-large indexes return null instead of throwing.
      if (this.children.size() > index && index >= 0)
        return (TreeNode)this.children.get(index);
    }
    else {
      return null;
    }
    return null;
  }

  /**
   * Unlike copyAttributesAndChildren, this aliases from's collections, so later puts into an
   * existing map or list show up on both nodes. Prefix, namespace, localName, enabled, flags and
   * metadata keep their old values, and a null from throws NullPointerException.
   */
  public void copyFrom(TreeNode from) {
    this.attributes = from.attributes;
    this.namedChildren = from.namedChildren;
    this.children = from.children;
    this.name = from.name;
    this.type = from.type;
    this.value = from.value;
    this.depth = from.depth;
    this.hidden = from.hidden;
    this.offset = from.offset;
  }

  public final void setOffset(int offset) {
    this.offset = offset;
  }

  public final String getChildValue(String key) {
    TreeNode node = getChild(key);
    if (node != null) {
      String val = node.getAttribute("val");
      // A child that exists but has no val attribute, or an empty one, reads as "1"; only an
      // absent child gives null.
      if (TextUtils.isEmpty(val)) {
        val = "1";
      }
      return val;
    }

    return null;
  }
}

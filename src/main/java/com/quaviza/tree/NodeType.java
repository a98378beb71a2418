package com.quaviza.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Node type tags kept in TreeNode.type, and helpers for the part paths of a package. Paths are zip
 * entry names such as "ppt/slides/slide1.xml": no leading '/', separated by '/'.
 */
public final class NodeType {

  public static final Integer DEFAULT = 0;
  public static final Integer PARAGRAPH = 1;
  public static final Integer SPACING = 2;
  public static final Integer TEXT_RUN = 3;
  public static final Integer TYPED_SHAPE = 4;
  public static final Integer CHART = 5;
  public static final Integer VALUE_AXIS = 6;
  public static final Integer CATEGORY_AXIS = 7;
  public static final Integer LAYOUT = 8;
  public static final Integer AXIS_ID = 9;
  public static final Integer SERIES = 10;

  private NodeType() {
  }

  /**
   * "ppt/slides/slide1.xml" gives "ppt/slides/_rels/slide1.xml.rels"; a part at the package root
   * gives "_rels/name.rels".
   */
  public static String toRelsPath(String path) {
    int index = path.lastIndexOf('/');
    return path.substring(0, index + 1) + "_rels/" + path.substring(index + 1) + ".rels";
  }

  /**
   * "ppt/slides/slide1.xml" gives "ppt/slides"; a part at the package root gives "".
   */
  public static String toParentPath(String path) {
    int index = path.lastIndexOf('/');
    return index < 0 ? "" : path.substring(0, index);
  }

  /**
   * The zip entry name of a part name: "/ppt/theme/theme1.xml" gives "ppt/theme/theme1.xml".
   */
  public static String toPartPath(String path) {
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    return normalizePath(path);
  }

  /**
   * Drops "." segments and collapses "x/.." pairs: "ppt/slides/../media/image1.png" gives
   * "ppt/media/image1.png". A ".." with nothing before it is dropped.
   */
  public static String normalizePath(String path) {
    String[] segments = path.split("/", -1);
    List kept = new ArrayList();
    for (int i = 0; i < segments.length; i++) {
      String segment = segments[i];
      if (segment.equals(".")) {
        continue;
      }
      if (segment.equals("..")) {
        if (!kept.isEmpty()) {
          kept.remove(kept.size() - 1);
        }
        continue;
      }
      kept.add(segment);
    }
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < kept.size(); i++) {
      if (i > 0) {
        result.append('/');
      }
      result.append((String)kept.get(i));
    }
    return result.toString();
  }
}

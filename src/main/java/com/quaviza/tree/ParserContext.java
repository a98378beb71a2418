package com.quaviza.tree;

import com.quaviza.docx.parser.ElementHandler;

import org.xml.sax.Attributes;

/**
 * The context every handler receives and passes on to its child handlers. The slide loader is the
 * object passed in; handlers call no member on it.
 */
public interface ParserContext {

  /**
   * A new node holding the attributes, copied as ElementHandler.copyAttributes does.
   */
  static TreeNode createNode(Attributes attributes) {
    TreeNode node = new TreeNode();
    ElementHandler.copyAttributes(node, attributes);
    return node;
  }

  /**
   * The file the part being parsed names by relId, copied out (PptxParser.resolveImage); a
   * context that holds no parts gives null.
   */
  default String resolveImage(String relId) {
    return null;
  }
}

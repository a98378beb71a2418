package com.quaviza.tree;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NodeTypeTest {

  @Test
  public void pathHelpersResolveRelationshipTargets() {
    // A relative target is joined to the folder of its part, as the rels handlers do.
    String slide = "ppt/slides/slide1.xml";
    String base = NodeType.toParentPath(slide);
    assertEquals("ppt/slides", base);
    assertEquals("ppt/media/image1.png", NodeType.normalizePath(base + "/../media/image1.png"));
    assertEquals("ppt/slideLayouts/slideLayout2.xml",
        NodeType.normalizePath(base + "/./../slideLayouts/slideLayout2.xml"));

    // A package-root target names the zip entry after its leading '/'.
    assertEquals("ppt/presentation.xml", NodeType.toPartPath("/ppt/presentation.xml"));
    assertEquals("ppt/theme/theme1.xml", NodeType.toPartPath("/ppt/slides/../theme/theme1.xml"));

    // The rels part of a part, in a folder and at the package root.
    assertEquals("ppt/slides/_rels/slide1.xml.rels", NodeType.toRelsPath(slide));
    assertEquals("_rels/.rels", NodeType.toRelsPath(""));
    assertEquals("", NodeType.toParentPath("presentation.xml"));
  }
}

package com.quaviza.shape;

// Paragraph properties.
// Maps an <tagged:pPr> elements with their child nodes.
public final class ParagraphProperties extends com.quaviza.tree.text.ParagraphProperties
{
}

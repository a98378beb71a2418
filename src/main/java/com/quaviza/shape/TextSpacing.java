package com.quaviza.shape;

import com.quaviza.tree.NodeType;
import com.quaviza.tree.TreeNode;

// A class representing a text spacing.
//
// Represents the amount of vertical white space. This spacing is specified as a either percentage of line height or absolute points.
//
// <xsd:complexType name="CT_TextSpacing">
// <xsd:choice>
//   <xsd:element name="spcPct" type="CT_TextSpacingPercent"/>
//   <xsd:element name="spcPts" type="CT_TextSpacingPoint"/>
// </xsd:choice>
// </xsd:complexType>
//
public final class TextSpacing extends TreeNode
{
    public TextSpacing()
    {
        // Tagged NodeType.SPACING at construction for both the percent and point forms.
        this.type = NodeType.SPACING;
    }
}

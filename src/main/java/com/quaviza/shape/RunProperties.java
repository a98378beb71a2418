/*
 * Reads text run settings from a node where each setting may appear either as a child element or
 * as an attribute. Bold, italic and strike prefer the child's value and fall back to the
 * attribute; underline and size prefer the val of a child element. getFontSet gathers the latin,
 * ea, cs and sym font children into a new container of TextRunProperties built by toFontInfo.
 */
package com.quaviza.shape;

import android.text.TextUtils;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.text.TextRunProperties;

// Text run properties.
public final class RunProperties extends TreeNode
{
    //	return null or Hyperlink
    public final TreeNode getHlinkClick()
    {
        return this.getChild("hlinkClick");
    }

    public final String getBold()
    {
        // A child value wins even when the attribute is also present; the attribute is read only
        // when getChildValue returns null.
        String bold = this.getChildValue("b");
        if (bold == null)
        {
            bold = this.getAttribute("b");
        }
        return bold;
    }

    public final String getUnderline()
    {
        // With a u child present, its val is returned even if that is null, and the u attribute is
        // not consulted.
        TreeNode u = this.getChild("u");
        if (u != null)
        {
            return u.getAttribute("val");
        }
        return this.getAttribute("u");
    }

    public final TreeNode getSolidFill()
    {
        return this.getChild("solidFill");
    }

    public final TreeNode getGradFill()
    {
        return this.getChild("gradFill");
    }

    public final TreeNode getFontSet()
    {
        // A new container on each call, holding up to four entries in latin, ea, cs, sym order;
        // with none of them present it is an empty node.
        TreeNode set = new TreeNode();

        TreeNode latin = this.getChild("latin");
        if(latin != null)
        {
            set.addChild(toFontInfo(latin));
        }

        TreeNode ea = this.getChild("ea");
        if(ea != null)
        {
            set.addChild(toFontInfo(ea));
        }

        TreeNode cs = this.getChild("cs");
        if(cs != null)
        {
            set.addChild(toFontInfo(cs));
        }

        TreeNode sym = this.getChild("sym");
        if(sym != null)
        {
            set.addChild(toFontInfo(sym));
        }
        return set;
    }

    // create TextRunProperties from TreeNode Latin or EastAsian or Complex or Symbol
    private TextRunProperties toFontInfo(TreeNode node)
    {
        TextRunProperties fontInfo = new TextRunProperties();

        String typeface = node.getAttribute("typeface");
        String panose = node.getAttribute("panose");
        String charset = node.getAttribute("charset");
        String pitchFamily = node.getAttribute("pitchFamily");

        // The element name goes to latinFont, panose to symbolFont and typeface to name, while
        // charset and pitchFamily below fill lineCount and marginLeft.
        fontInfo.latinFont = node.name;
        fontInfo.symbolFont = panose;
        fontInfo.name = typeface;

        // An empty or non-numeric charset or pitchFamily leaves that field as the new
        // TextRunProperties had it. The parse error is printed, not thrown.
        if (!TextUtils.isEmpty(charset))
        {
            try
            {
                fontInfo.lineCount = Integer.parseInt(charset);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(pitchFamily))
        {
            try
            {
                fontInfo.marginLeft = Integer.parseInt(pitchFamily);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }

        return fontInfo;
    }

    public final String getItalic()
    {
        String italic = this.getChildValue("i");
        if (italic == null)
        {
            italic = this.getAttribute("i");
        }
        return italic;
    }

    public final String getStrike()
    {
        String strike = this.getChildValue("strike");
        if (strike == null)
        {
            strike = this.getAttribute("strike");
        }
        return strike;
    }

    public final String getBaseline()
    {
        return this.getAttribute("baseline");
    }

    public final String getSize()
    {
        // An sz child's val takes priority; the sz attribute is read only when that child is
        // absent.
        TreeNode size = this.getChild("sz");
        if (size != null)
        {
            return size.getAttribute("val");
        }
        return this.getAttribute("sz");
    }
}

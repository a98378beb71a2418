/*
 * Resolves colors, fill styles and line styles of a theme by walking from its themeElements child
 * into the color scheme or the format scheme. Each lookup returns null as soon as a node on that
 * path is missing. Style indexes are one-based; fill indexes above 1000 address the background
 * fill list, and 1000 itself yields nothing.
 */
package com.quaviza.tree.theme;

import com.quaviza.tree.TreeNode;

public final class Theme extends TreeNode {

    
    /**
     * Shared first step of every public lookup; null when themeElements is absent.
     */
    private ThemeElements getThemeElements() {
        ThemeElements themeElements = null;
        TreeNode      search = getChild("themeElements");

        if (search != null) {
            themeElements = (ThemeElements)search;
        }
        
        return themeElements;
    }
    
    /**
     * Delegates to ThemeElements, keyed by the name of a child of the color scheme.
     */
    public final TreeNode getColor(String strKey_in) {
        TreeNode color = null;
        ThemeElements themeElements = getThemeElements();
        
        if (themeElements != null) {
            color = themeElements.getColor(strKey_in);
        }
        
        return color;
    }
    
    public final TreeNode getFillStyle(int index_in) {
        TreeNode fillStyle = null;
        ThemeElements   themeElements = getThemeElements();

        if (themeElements != null) {
            FormatScheme    formatScheme = themeElements.getFormatScheme();
            
            // Index 0 or a negative index yields null, as does a missing format scheme.
            if (formatScheme != null && index_in > 0) {
                if (index_in == 1000) {
                    // index 1000 selects no style
                }
                else if (index_in < 1000) {
                    TreeNode fillStyleList = formatScheme.getChild("fillStyleLst");
                    
                    if (fillStyleList != null) {
                        fillStyle = (TreeNode)fillStyleList;
                        // For example, index 3 reads child 2 of fillStyleLst.
                        fillStyle = ((FillStyleList)fillStyle).getFillStyle(index_in-1);
                    }
                }
                else {
                    // indexes above 1000 address the background fill list
                    TreeNode fillStyleList = formatScheme.getChild("bgFillStyleLst");
                    
                    if (fillStyleList != null) {
                        fillStyle = (TreeNode)fillStyleList;
                        // Index 1002 reads child 1 of bgFillStyleLst, which is cast to
                        // FillStyleList like the foreground list.
                        fillStyle = ((FillStyleList)fillStyle).getFillStyle(index_in-1000-1);
                    }
                }
            }
        }
        
        return fillStyle;
    }

    public final LineStyle getLineStyle(int index_in) {
        LineStyle lineStyle = null;
        ThemeElements   themeElements = getThemeElements();

        if (themeElements != null) {
            FormatScheme    formatScheme = themeElements.getFormatScheme();

            if (formatScheme != null) {
                TreeNode lineStyleListSearch = formatScheme.getChild("lnStyleLst");
                LineStyleList lineStyleList = null;
                
                if (lineStyleListSearch != null)
                    lineStyleList = (LineStyleList)lineStyleListSearch;
                
                if (lineStyleList != null) {
                   // Line style index 1 reads child 0; line styles have no background range.
                   TreeNode lineStyleSearch = lineStyleList.getChildAt(index_in-1);
                   
                   if (lineStyleSearch != null) {
                       lineStyle = (LineStyle)lineStyleSearch;
                   }
                }
            }
        }

        return lineStyle;
    }
}

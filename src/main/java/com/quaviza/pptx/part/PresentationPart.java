/*
 * Gives typed access to the children of a presentation node: the presentation key, slide size,
 * themes, table styles, and the slide layout and slide master maps. Most getters look up a child
 * by a fixed key and cast it, returning null when the key is absent. Slide masters are found by
 * scanning every master entry's Relationship children for a path attribute equal to the requested
 * path, ignoring case. A master not yet attached as a sldMaster child is obtained from the parser
 * passed to the constructor.
 */
package com.quaviza.pptx.part;

import com.quaviza.tree.TreeNode;
import com.quaviza.tree.theme.Theme;
import com.quaviza.slide.shapetree.ShapeTreePartD;
import com.quaviza.slide.context.SlideCommonData;
import com.quaviza.slide.context.SlideShapeFinder;
import com.quaviza.slide.context.SlideShapeFinderAlt;
import com.quaviza.slide.table.TableStyleList;
import com.quaviza.pptx.reader.PptxParser;

import java.util.Map;
import java.util.Set;

public final class PresentationPart extends TreeNode {
    /**
     * Parser asked to load a slide master when its entry has no sldMaster child yet; set only by
     * the constructor.
     */
    private PptxParser document = null;
    
    public PresentationPart(PptxParser document_in) {
        this.document = document_in;
    }

    public final PresentationKey getPresentation() {
        PresentationKey presentation = null;
        TreeNode search = getChild("Key_Presentation");

        if (search != null) {
            presentation = (PresentationKey)search;
        }

        return presentation;
    }
    
    /**
     * Resolves the layout entry by key, then returns its sldLayout child; a null path, a missing
     * entry or a missing child each give null.
     */
    public final SlideShapeFinderAlt getSlideLayout(String path_in) {
        SlideShapeFinderAlt slideLayout = null;
        
        if (path_in == null) {
            return null;
        }
        
        SlideShapeFinder entry = getSlideLayoutEntry(path_in);
        
        if (entry != null) {
            TreeNode layout = entry.getChild("sldLayout");
            
            if (layout != null) {
                slideLayout = (SlideShapeFinderAlt)layout;
            }
        }
        
        return slideLayout;
    }
    

    public final SlideShapeFinder getSlideLayoutEntry(String key_in) {
        SlideShapeFinder entry = null;
        // Layout entries live under Key_SldLayoutMap, keyed by the same string passed in.
        TreeNode map = getChild("Key_SldLayoutMap");

        if (map != null) {
            TreeNode search2 = map.getChild(key_in);

            if (map != null) {
                entry = (SlideShapeFinder)search2;
            }
        }

        return entry;
    }
    
    /**
     * Returns the master whose entry has a relationship path equal to path_in, ignoring case; null
     * when path_in is null, the map is absent or nothing matches.
     */
    public final SlideCommonData getSlideMaster(String path_in) {
        SlideCommonData             slideMaster = null;
        ShapeTreePartD shapeTreeD = null;
        
        if (path_in == null) {
            return null;
        }

        TreeNode map = getChild("Key_SldMasterMap");

        if (map != null) {
            PartFile mapDD = (PartFile)map;
            
            if (mapDD.namedChildren != null) {
                // Entries are visited in the iteration order of namedChildren, so when several
                // entries match, the first one visited wins.
                for (Map.Entry value : (Set<Map.Entry>) mapDD.namedChildren.entrySet()) {
                   ShapeTreePartD shapeTreeDD = (ShapeTreePartD)(TreeNode)value.getValue();
                   TreeNode        search3 = shapeTreeDD.getChild("Relationship");

                   if (search3 != null && search3.namedChildren != null){
                       for (Map.Entry entry : (Set<Map.Entry>) search3.namedChildren.entrySet()) {
                          TreeNode value_1 = (TreeNode)entry.getValue();

                          if (value_1 != null ){
                              String path_value = value_1.getAttribute("path");

                              if (path_value != null && path_value.equalsIgnoreCase(path_in)) {
                                  shapeTreeD = shapeTreeDD;
                                  // This break leaves only the inner loop; the check below ends
                                  // the outer loop once a match is set.
                                  break;
                              }
                          }
                      }
                      
                      if (shapeTreeD != null)
                          break;
                  }
               }
            }
            
            if (shapeTreeD == null) {
                return null;
            }

            TreeNode sldMaster = shapeTreeD.getChild("sldMaster");
            
            if (sldMaster != null) {
                slideMaster = (SlideCommonData)sldMaster;
            }
            else {
                // not attached yet: let the document provide it
                slideMaster = (SlideCommonData) document.loadMasterSlide(shapeTreeD);
            }
        }
        
        return slideMaster;
    }
    
    /**
     * Runs the same scan as getSlideMaster but returns the matching entry's whole Relationship
     * node rather than the entry, so callers get every relationship of that master.
     */
    public final TreeNode findSlideMasterRelationship(String path_in) {
        TreeNode relationship = null;
        
        if (path_in == null) {
            return null;
        }

        TreeNode map = getChild("Key_SldMasterMap");

        if (map != null) {
            PartFile mapDD = (PartFile)map;
            
            if (mapDD.namedChildren != null) {
                for (Map.Entry value : (Set<Map.Entry>) mapDD.namedChildren.entrySet()) {
                   ShapeTreePartD shapeTreeDD = (ShapeTreePartD)(TreeNode)value.getValue();
                   TreeNode        search3 = shapeTreeDD.getChild("Relationship");

                   if (search3 != null && search3.namedChildren != null){
                       for (Map.Entry entry : (Set<Map.Entry>) search3.namedChildren.entrySet()) {
                           TreeNode value_1 = (TreeNode)entry.getValue();

                           if (value_1 != null ){
                               String path_value = value_1.getAttribute("path");

                               if (path_value != null && path_value.equalsIgnoreCase(path_in)) {
                                   relationship = search3;
                                   break;
                               }
                           }
                       }
                   }
                   
                   if (relationship != null)
                      break;
                }
            }
        }
        
        return relationship;
    }

    
    /**
     * Reads sldSz under the presentation key; null if either one is missing.
     */
    public final TreeNode getSlideSize() {
        TreeNode slideSize = null;
        PresentationKey pres = getPresentation();
        
        if (pres != null) {
            slideSize = pres.getChild("sldSz");
        }

        return slideSize;
    }

    public final Theme getTheme() {
        Theme   theme = null;
        // The theme is stored directly under TAG_Key_Theme on this node.
        TreeNode search = getChild("TAG_Key_Theme");

        if (search != null) {
            theme = (Theme)search;
        }

        return theme;
    }

    /**
     * A missing key returns null, since casting null succeeds; a child of another type makes the
     * cast throw ClassCastException.
     */
    public final Theme getThemeAt(String key_in) {
        return (Theme)getChild(key_in);
    }

    
    public final TableStyleList getTableStyles() {
        TableStyleList tableStyles = null;
        // Table styles sit under TAG_Key_default_TableStyles, a different key from the one
        // RelationshipsPart reads for their path.
        TreeNode search = getChild("TAG_Key_default_TableStyles");

        if (search != null) {
            tableStyles = (TableStyleList)search;
        }

        return tableStyles;
    }
    
    
}

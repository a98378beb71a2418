package com.quaviza.slide.context;

import com.quaviza.pptx.part.ExternalLink;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.tree.TreeNode;

/**
 * Everything PptxParser reads for one slide: the slide relationships under
 * "KEY_SlideMgr_RelationShip", the parsed slide under "KEY_SlideMgr_Slide" and the layout path in
 * the attribute "Key_SlideLayout". It is handed to the loader that builds the slide.
 */
public final class SlideContext extends TreeNode {
    private ResourceHelper resources = null;
    private int selectedIndex = -1;

    public SlideContext(ResourceHelper resources_in) {
        this.resources = resources_in;
    }

    /**
     * Index of the slide in the presentation's slide list.
     */
    public final void setSelectedIndex(int index_in) {
        this.selectedIndex = index_in;
    }

    /**
     * Returns null when the slide has no relationships.
     */
    public final ExternalLink getSlideMgrRelationShip() {
        TreeNode search = getChild("KEY_SlideMgr_RelationShip");

        return (search != null) ? (ExternalLink)search : null;
    }

    /**
     * The part path of the slide relationship with the given id. Returns null when the slide has
     * no relationships or no relationship of that id.
     */
    public final String getRelationTarget(String relId_in) {
        ExternalLink relations = getSlideMgrRelationShip();

        return (relations != null) ? relations.getPath(relId_in) : null;
    }
}

/*
 * Reads a PPTX package from an archive into a tree of parts held in dataStore, then loads slides,
 * layouts, masters, diagrams, charts and images on demand. open builds a map of archive entries
 * keyed by name without a leading slash, then runs the root relationship, presentation
 * relationship, presentation, theme, table style and master loaders in that order, each reading
 * the dataStore keys the earlier ones stored. Most loaders share one XmlParser, attaching a
 * handler, parsing and detaching it, while the diagram and chart loaders build their own parser.
 * While a part is parsed, one of the current* fields holds that part's relationships, so
 * resolveImage can map a relationship id to an archive path, copy the image into imageDir and
 * cache the result in Key_ImageMap. renderSlideTo writes a rewritten part under a target directory
 * and hands the new path to the archive entry.
 */
package com.quaviza.pptx.reader;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.file.DocumentSource;
import com.quaviza.archive.ArchiveFile;
import com.quaviza.tag.DocumentException;
import com.quaviza.tag.ErrorCode;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.docx.parser.ThemeParser;
import com.quaviza.chart.sax.ChartRootHandler;
import com.quaviza.diagram.handler.DataModelRootHandler;
import com.quaviza.diagram.handler.DiagramDefinitionHandler;
import com.quaviza.diagram.handler.DrawingRootHandler;
import com.quaviza.diagram.handler.RelationshipsHandler;
import com.quaviza.layout2.GroupShape;
import com.quaviza.pptx.loader.PresentationLoader;
import com.quaviza.pptx.part.ExternalLink;
import com.quaviza.pptx.part.PartFile;
import com.quaviza.pptx.part.PartPath;
import com.quaviza.pptx.part.PresentationKey;
import com.quaviza.pptx.part.PresentationPart;
import com.quaviza.pptx.part.RelationshipPath;
import com.quaviza.pptx.part.RelationshipsPart;
import com.quaviza.pptx.part.ShapeHandler;
import com.quaviza.slide.common.CommonPartD;
import com.quaviza.slide.common.CommonPartF;
import com.quaviza.slide.context.SlideContext;
import com.quaviza.slide.context.SlideShapeFinder;
import com.quaviza.slide.shapetree.ShapeTreePartD;
import com.quaviza.slide.shapetree.ShapeTreePartF;
import com.quaviza.docx.writer.DocxWriter;
import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.reader.render.TalmeTix;
import com.quaviza.tree.NodeType;
import com.quaviza.tree.RelationshipNode;
import com.quaviza.tree.TreeNode;
import com.quaviza.chart3.ChartBuilder;
import com.quaviza.diagram.ChooseBranch;
import com.quaviza.diagram.ConnectionIndex;
import com.quaviza.diagram.ShapeBuilder;
import com.quaviza.shape.Group;
import com.quaviza.xml2.XmlParseException;
import com.quaviza.xml.parser.XmlParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PptxParser {
    /**
     * Opened archive; null before open, after close, and after a failed open.
     */
    private ArchiveFile zipFile = null;
    /**
     * Archive entry name, without a leading slash, mapped to its DocumentSource. Every lookup in
     * this class strips a leading '/' before reading it.
     */
    private HashMap entries = null;
    /**
     * Parser shared by most loaders. Handlers are added before and removed after each parse, so
     * two parses with this reader must not overlap.
     */
    private XmlParser xmlReader = null;
    private String imageDir = "";
    /**
     * Root of the parsed tree. Loaders store their results under string keys such as
     * Key_RootRelationShip, Key_SldMasterMap, Key_SldLayoutMap and Key_ImageMap.
     */
    public PresentationPart dataStore = null;
    private int pageCount = 1;
    /**
     * Set by loadSlide and cleared by getSlide after the listener returns. loadChart and the last
     * branch of resolveImage read it.
     */
    private SlideContext currentSlideContext = null;
    /**
     * Layout wrapper built by loadSlideLayout, whose Relationship child resolveImage reads while
     * the layout is parsed. loadSlide clears it afterwards.
     */
    private SlideShapeFinder currentMasterContext = null;
    /**
     * Master record set by loadMasterSlide for the length of the master parse and cleared in its
     * finally block.
     */
    private ShapeTreePartD currentMasterRecord = null;
    /**
     * Diagram relationships, set during a data model or drawing parse and cleared when that load
     * ends.
     */
    private ChooseBranch currentDiagramRelations = null;
    /**
     * Theme relationships, set during a theme parse and cleared in the finally blocks of both
     * theme loaders.
     */
    private RelationshipsPart currentPresentationTheme = null;
    /**
     * Set only by loadChart, to the chart part's relationships, and cleared before loadChart
     * returns.
     */
    private RelationshipPath currentSlideRelations = null;
    private int slideIndex = 1;
    /**
     * Set by cancel. Only isCancelled and clearSlideCache read it.
     */
    private boolean cancelled = false;
    /**
     * Given to every handler at construction and asked by getSlide to build the slide shapes.
     */
    private PresentationLoader listener = null;
    /**
     * Stays GENERAL_FAILURE until open finishes. A DocumentException raised inside open replaces
     * it with that exception's code.
     */
    public ErrorCode state = ErrorCode.GENERAL_FAILURE;
    private boolean loaded = false;
    /**
     * Used as a set: the keys are paths of extracted ".org" copies and the values are all
     * Boolean.TRUE.
     */
    private HashMap extractedParts = new HashMap();
    /**
     * Source of the AssetManager for the default table styles, and passed to every SlideContext
     * that loadSlide creates.
     */
    private ResourceHelper androidContext;

    /**
     * appContext may be null, in which case loadDefaultTableStyles stores nothing.
     */
    public PptxParser(ResourceHelper appContext) {
        this.androidContext = appContext;

    }

    /**
     * Without a listener, getSlide returns null even when the slide parses, because the listener
     * builds the returned GroupShape.
     */
    public final void setListener(PresentationLoader loader) {
        this.listener = loader;
    }

    /**
     * Only sets the flag. A parse already running is not interrupted by anything in this class.
     */
    public final void cancel(boolean unloadAll) {
        cancelled = true;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public final void clearSlideCache() {
        if (cancelled) {
            TreeNode record = null;
            if (record != null) {
                record.children.clear();
            }
        }
    }

    /**
     * Looks the entry up the same way openStream does and calls open on it. An unknown name leaves
     * zdocument null, so the open call throws a NullPointerException.
     */
    public final void releaseEntry(String zipEntry) {
        String key = zipEntry;
        if (zipEntry != null && zipEntry.charAt(0) == '/') {
            key = zipEntry.substring(1);
        }
        DocumentSource zdocument = (DocumentSource) entries.get(key);
        zdocument.open();
    }

    /**
     * Deletes any file at outName first, so a copy from an earlier extraction is not reused.
     * Returns true only when extractTo returns 0. Any exception, including one from an
     * unknown entry, yields false, and the caller then streams from the archive.
     */
    private boolean tryExtractPart(String zipEntry, String outName) {
        String key = zipEntry;
        if (zipEntry != null && zipEntry.charAt(0) == '/') {
            key = zipEntry.substring(1);
        }
        DocumentSource zdocument = (DocumentSource) entries.get(key);

        int size;
        try {
            BitmapRenderer.deleteFile(outName);
            size = zdocument.extractTo(outName);
            if (size == 0) {
                return true;
            }
        } catch (Exception efile) {

        }

        return false;
    }


    /**
     * Returns null for an unknown name and for an entry whose stream cannot be opened. Some
     * callers test for null and skip the part, while others pass the null straight on to parse and
     * end up in their catch block.
     */
    private InputStream openStream(String filename) {
        InputStream is = null;
        String key = filename;
        // Example: "/ppt/slides/slide1.xml" is looked up as "ppt/slides/slide1.xml". An empty name
        // throws StringIndexOutOfBoundsException from charAt(0).
        if (filename != null && filename.charAt(0) == '/') {
            key = filename.substring(1);
        }

        DocumentSource zdocument = (DocumentSource) entries.get(key);
        if (zdocument != null) {
            try {
                is = zdocument.getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return is;
    }

    /**
     * Close errors are only logged. zipFile, entries and xmlReader end up null either way, so a
     * new open is needed before any further load.
     */
    public final void close() {
        try {
            if (zipFile != null) {
                zipFile.close();
                zipFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            zipFile = null;
        }
        entries = null;
        xmlReader = null;
    }

    public final void setImageDir(String dir) {
        imageDir = dir;
    }

    /**
     * Reads the package-level relationships. Errors are logged and swallowed, so the later steps
     * of open find no Key_RootRelationShip and return early.
     */
    private void loadRootRelations() {

        try {
            InputStream is = openStream("_rels/.rels");
            OfficeDocumentRelationshipHandler handler = new OfficeDocumentRelationshipHandler(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(is);
            xmlReader.removeListener(handler);
            is.close();
            // The stored element is read back as a PartPath by the presentation, master and slide
            // loaders.
            dataStore.putChild("Key_RootRelationShip", handler.getElement());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return;
    }

    /**
     * Unlike the other loaders, it turns read and parse failures into a DocumentException. open
     * then records the code in state and rethrows, so the theme, table style and master steps do
     * not run.
     */
    private void loadPresentationRelations() throws DocumentException {

        try {

            TreeNode record = dataStore.getChild("Key_RootRelationShip");
            if (record == null) {

                return;
            }

            // relspath is the relationship part read here. prefix is handed to the handler through
            // setPath, in the same way the other loaders hand over the folder of the part being
            // read.
            PartPath path = (PartPath) record;
            String relspath = path.getRelsPath();
            String prefix = path.getParentPath();

            InputStream is = openStream(relspath);
            ThemeRelationshipHandler handler = new ThemeRelationshipHandler(listener);
            handler.setPath(prefix);
            xmlReader.addListener(handler);
            xmlReader.parse(is);
            xmlReader.removeListener(handler);
            is.close();
            // Read back as a RelationshipsPart for the theme, table style and master paths, and
            // for slide paths in loadSlide.
            dataStore.putChild("Key_PresentationRelationShip", handler.getElement());
        } catch (IOException ie) {
            ie.printStackTrace();
            throw new DocumentException(ErrorCode.DAMAGED_FILE_OTHER);
        } catch (XmlParseException xe) {
            xe.printStackTrace();
            throw new DocumentException(ErrorCode.DAMAGED_FILE_OTHER);
        }

    }

    /**
     * Missing presentation relationships, a missing or empty tableStyles target, or a missing
     * entry all leave TAG_Key_TableStyles unset without an error.
     */
    private void loadTableStyles() {
        try {

            TreeNode record = dataStore.getChild("Key_PresentationRelationShip");


            if (record == null) {

                return;
            }

            RelationshipsPart rel = (RelationshipsPart) record;
            String filename = rel.getTableStylesPath();
            // TextUtils.isEmpty returns true for both null and "".
            if (TextUtils.isEmpty(filename)) {

                return;
            }

            filename = NodeType.toPartPath(filename);
            InputStream is = openStream(filename);
            if (is == null) {
                return;
            }

            TableStyleListHandler handler = new TableStyleListHandler(listener);
            xmlReader.addListener(handler);
            // The finally block closes the stream even when the parse throws. The exception then
            // goes to the outer catch.
            try {
                xmlReader.parse(is);
            } finally {
                is.close();
            }
            xmlReader.removeListener(handler);

            dataStore.putChild("TAG_Key_TableStyles", handler.getElement());

        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (XmlParseException xe) {
            xe.printStackTrace();
        }

    }

    /**
     * Needs open to have run first, because xmlReader and dataStore are created there. The styles
     * are stored under their own key, so the defaults and the file's own table styles sit side by
     * side.
     */
    public final void loadDefaultTableStyles() {
        try {
            AssetManager assetmgr = null;
            InputStream inputStream;
            if (androidContext != null) {
                assetmgr = androidContext.getAssets();
            }
            if (assetmgr != null) {
                inputStream = assetmgr.open("style/default_tableStyles.xml");
                TableStyleListHandler handler = new TableStyleListHandler(listener);
                xmlReader.addListener(handler);
                xmlReader.parse(inputStream);
                xmlReader.removeListener(handler);
                dataStore.putChild("TAG_Key_default_TableStyles", handler.getElement());
                inputStream.close();
            }
        } catch (Exception ie) {
            ie.printStackTrace();
        }

    }

    /**
     * The theme's own relationships are parsed first and held in currentPresentationTheme during
     * the theme parse, so that resolveImage can map theme relationship ids. The field is reset on
     * every exit by the finally block.
     */
    private void loadTheme() {
        try {

            TreeNode record = dataStore.getChild("Key_PresentationRelationShip");


            if (record == null) {

                return;
            }

            RelationshipsPart rel = (RelationshipsPart) record;

            String filename = rel.getThemePath();
            if (filename == null) {
                return;
            }

            filename = NodeType.toPartPath(filename);

            // Theme의 경우 전용 relationship 파일이 있다.
            try {
                String relsPath = NodeType.toRelsPath(filename);
                InputStream is = openStream(relsPath);
                if (is != null) {
                    ThemeRelationshipHandler handler = new ThemeRelationshipHandler(listener);
                    // Relative targets in the theme relationships are resolved against the fixed
                    // folder "ppt/theme", not the folder that filename actually names.
                    handler.setPath("ppt/theme");
                    xmlReader.addListener(handler);
                    xmlReader.parse(is);
                    xmlReader.removeListener(handler);
                    is.close();
                    currentPresentationTheme = (RelationshipsPart) handler.getElement();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            InputStream is = openStream(filename);

            if (is == null) {
                return;
            }

            ThemeParser handler = new ThemeParser(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(is);

            xmlReader.removeListener(handler);
            // Stored twice: under the general theme key, and under its own part path so that a
            // lookup by path finds it.
            dataStore.putChild("TAG_Key_Theme", handler.getElement());
            dataStore.putChild(filename, handler.getElement());

            is.close();

            currentPresentationTheme = null;
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (XmlParseException xe) {
            xe.printStackTrace();
        } finally {
            currentPresentationTheme = null;
        }

    }


    /**
     * Parses the theme at the given path the same way loadTheme does. It overwrites TAG_Key_Theme,
     * so the theme loaded last becomes the one stored under the general key.
     */
    public final void loadThemeFromPath(String path) {

        if (path == null) {
            return;
        }

        try {
            String filename = NodeType.toPartPath(path);
            try {
                String relsPath = NodeType.toRelsPath(filename);
                InputStream is = openStream(relsPath);
                ThemeRelationshipHandler handler = new ThemeRelationshipHandler(listener);
                handler.setPath("ppt/theme");
                xmlReader.addListener(handler);
                xmlReader.parse(is);
                xmlReader.removeListener(handler);
                is.close();
                currentPresentationTheme = (RelationshipsPart) handler.getElement();
            } catch (Throwable t) {
            }

            InputStream is = openStream(filename);

            if (is == null) {
                return;
            }

            ThemeParser handler = new ThemeParser(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(is);

            xmlReader.removeListener(handler);
            dataStore.putChild("TAG_Key_Theme", handler.getElement());
            dataStore.putChild(filename, handler.getElement());

            is.close();

            currentPresentationTheme = null;
        } catch (IOException | XmlParseException ie) {
        } finally {
            currentPresentationTheme = null;
        }
    }

    /**
     * path.value names the presentation part that the root relationships point to. The parsed
     * result is stored as Key_Presentation.
     */
    private void loadPresentation() {

        try {

            // Key_RootRelationShip에 등록된 Entry를 기지고 온다.
            TreeNode record = dataStore.getChild("Key_RootRelationShip");


            if (record == null) {

                return;
            }

            PartPath path = (PartPath) record;
            String filename = path.value;

            InputStream is = openStream(filename);
            PresentationRootHandler handler = new PresentationRootHandler(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(is);

            xmlReader.removeListener(handler);
            is.close();

            dataStore.putChild("Key_Presentation", handler.getElement());
        } catch (IOException ie) {
            ie.printStackTrace();
        } catch (XmlParseException xe) {
            xe.printStackTrace();
        }
    }

    /**
     * path is a master relationship id from sldMasterIdLst. Only the master's relationship part is
     * parsed here, and the master XML itself waits for loadMasterSlide. Any failure, including a
     * target without '/', is caught and logged.
     */
    private void loadSlideMaster(String path) {
        String key;
        String key1;
        String key2;

        try {
            TreeNode record = dataStore.getChild("Key_RootRelationShip");
            if (record == null) {

                return;
            }

            PartPath record0 = (PartPath) record;
            key = record0.getParentPath();

            record = dataStore.getChild("Key_PresentationRelationShip");
            if (record == null) {

                return;
            }

            RelationshipsPart rel = (RelationshipsPart) record;
            key1 = null;
            key2 = null;
            // Resolves the id to the master part path, using the presentation folder as the base.
            String key3 = rel.resolveTarget(path, key);
            if (key3 != null) {
                // Example: "ppt/slideMasters/slideMaster1.xml" gives pos 16 and key1
                // "ppt/slideMasters/_rels/slideMaster1.xml.rels".
                int pos = key3.lastIndexOf("/");
                key1 = key3.substring(0, pos) + "/_rels/" + key3.substring(pos + 1, key3.length()) + ".rels";
            }

            key3 = rel.resolveTarget(path, key);
            if (key3 != null) {
                // key2 is the master's folder, "ppt/slideMasters" in the example, and serves as
                // the base for relative targets in its relationships.
                key2 = key3.substring(0, key3.lastIndexOf("/"));
            }

            if (key1 == null) {

                return;
            }

            InputStream is = openStream(key1);
            ThemeRelationHandler handler = new ThemeRelationHandler(listener);
            handler.setPath(key2);
            xmlReader.addListener(handler);
            xmlReader.parse(is);
            xmlReader.removeListener(handler);

            record = handler.getElement();

            is.close();
            if (record == null) {
                return;
            }

            String masterPath = rel.resolveTarget(path, key);
            if (masterPath == null) {
                return;
            }
            // Each master gets a record keyed by its relationship id in Key_SldMasterMap. The
            // record holds the part path as the sldMaster attribute and the parsed relationships
            // as its Relationship child.
            ShapeTreePartD master = new ShapeTreePartD();
            PresentationPart store = dataStore;
            TreeNode masterMap = store.getChild("Key_SldMasterMap");
            // The map is created the first time a master is registered.
            if (masterMap == null) {
                masterMap = new PartFile();
                store.putChild("Key_SldMasterMap", masterMap);
            }

            masterMap.putChild(path, master);
            master.putAttribute("sldMaster", masterPath);
            master.putChild("Relationship", record);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Parses the master part on demand, from the path stored in record's sldMaster attribute.
     * During the parse, currentMasterRecord lets resolveImage read record's Relationship child.
     * Returns null when the path is missing, the parse yields nothing, or an error occurs.
     */
    public final TreeNode loadMasterSlide(ShapeTreePartD record) {
        this.currentMasterRecord = record;

        TreeNode master = null;
        try {
            String relId = record.getAttribute("sldMaster");
            if (relId == null) {

                return null;
            }

            InputStream is = openStream(relId);

            SlideMasterHandler handler = new SlideMasterHandler(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(is);
            xmlReader.removeListener(handler);

            is.close();
            master = handler.getElement();
            if (master == null) {
                return null;
            }

            // The parsed master shares the record's Relationship node rather than reparsing it.
            master.putChild("Relationship", record.getChild("Relationship"));
            // record now holds the path as the sldMaster attribute and the parsed tree as the
            // sldMaster child. Each call parses the part again.
            record.putChild("sldMaster", master);

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            this.currentMasterRecord = null;
        }

        return master;
    }

    /**
     * Registers every master listed in the presentation. Entries that are null or have no rId are
     * skipped.
     */
    private void loadSlideMasters() {
        this.clearSlideCache();

        // Presentation 정보를 가지고 온다.
        PresentationKey presentation = dataStore.getPresentation();
        if (presentation == null) {

            return;
        }

        TreeNode record1 = presentation.getChild("sldMasterIdLst");
        if (record1 != null && record1.children != null) {
            for (TreeNode record2 : (List<TreeNode>) record1.children) {
                if (record2 == null) {
                    continue;
                }

                String relId = ((CommonPartF) record2).getAttribute("rId");
                if (relId == null) {
                    continue;
                }

                this.loadSlideMaster(relId);
                this.currentMasterRecord = null;
            }
        }
    }

    /**
     * index is a zero-based position in the presentation's sldIdLst. For example, 0 picks the
     * first slide's rId. A negative or out-of-range index, or a missing list, gives a null
     * context, and the listener is still called with that null.
     */
    public final GroupShape getSlide(int index) {

        String selectedRelId;
        PresentationKey presentation;
        TreeNode record3;
        CommonPartD record2;

        if (index >= 0 && (presentation = dataStore.getPresentation()) != null
                // Presentation에 있는 sildId List를 가져온다.
                && (record3 = presentation.getChild("sldIdLst")) != null
                && record3.children != null && index < record3.children.size()
                && (record2 = (CommonPartD) record3.getChildAt(index)) != null) {
            selectedRelId = record2.getAttribute("rId");
        } else {
            selectedRelId = null;
        }
        SlideContext slideContext;
        if (selectedRelId != null) {
            // loadSlide leaves currentSlideContext set, so getChart and resolveImage work while
            // the listener builds the slide.
            slideContext = loadSlide(selectedRelId);
            if (slideContext != null) {
                slideContext.setSelectedIndex(index);
            }
        } else {
            slideContext = null;
        }
        GroupShape profile0 = null;
        if (listener != null) {
            profile0 = listener.loadSlide(index, slideContext);
        }
        // Cleared only after the listener returns. From then on, getChart returns null until the
        // next slide is loaded.
        currentSlideContext = null;
        return profile0;
    }

    /**
     * Parses one slide part with SlideHandler. It returns null on a read or parse error, and the
     * caller then treats the slide as missing.
     */
    private TreeNode loadSlideProperties(String path) {

        TreeNode result = null;
        try {
            InputStream is = openStream(path);
            SlideHandler handler = new SlideHandler(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(is);

            xmlReader.removeListener(handler);
            is.close();

            result = handler.getElement();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlParseException xex) {
            xex.printStackTrace();
        }

        return result;
    }

    /**
     * Builds a diagram group. The data model named by dataModel is loaded first. If it has a
     * dataModelExt extension naming a drawing part with children, that drawing is returned.
     * Otherwise the shapes are built by ShapeBuilder from the layout, color and style definition
     * parts. Both paths copy the data model's bg and whole children onto the result. Returns null
     * when the data model cannot be loaded or building throws.
     */
    public final Group buildSlideShapes(SlideContext ctx, TreeNode layout, String dataModel, String layoutDef, String colorStyle, String styleDef) {
        String filePath = null;
        TreeNode drawingId = loadSlideImages(ctx, dataModel);
        if (drawingId != null) {
            ConnectionIndex connections = (ConnectionIndex) drawingId;
            TreeNode extList = connections.getChild("extLst");
            // the first extension that carries a dataModelExt names the drawing part
            if (extList != null && extList.children != null) {
                for (Iterator file = extList.children.iterator(); file.hasNext(); ) {
                    TreeNode ext = ((TreeNode) file.next()).getChild("dataModelExt");
                    if (ext != null) {
                        filePath = ext.getAttribute("relId");
                        break;
                    }
                }
            }

            // A drawing that fails to load or has no children falls through to ShapeBuilder.
            if (filePath != null) {
                Group drawing = this.loadDiagramDrawing(ctx, filePath);
                if (drawing != null && drawing.children != null) {
                    if (connections.getChild("bg") != null) {
                        drawing.putChild("bg", connections.getChild("bg"));
                    }

                    if (connections.getChild("whole") != null) {
                        drawing.putChild("whole", connections.getChild("whole"));
                    }

                    return drawing;
                }
            }

            try {
                // Each loadPartByType call returns null for an unknown relationship id or an
                // unreadable part, and ShapeBuilder is given that null.
                TreeNode layoutNode = this.loadPartByType(ctx, layoutDef, 2);
                TreeNode colorNode = this.loadPartByType(ctx, colorStyle, 3);
                TreeNode styleNode = this.loadPartByType(ctx, styleDef, 4);
                ShapeBuilder builder = new ShapeBuilder(connections, layoutNode);
                Group group = builder.buildShape(layout, colorNode, styleNode);
                if (connections.getChild("bg") != null) {
                    group.putChild("bg", connections.getChild("bg"));
                }

                if (connections.getChild("whole") != null) {
                    group.putChild("whole", connections.getChild("whole"));
                }

                return group;
            } catch (Exception e) {
                // The message is discarded, and null tells the caller that no diagram could be
                // built.
                e.getMessage();
                return null;
            }

        } else {
            return null;
        }
    }

    /**
     * Loads the data model part named by relId with its own parser, so the shared xmlReader's
     * handler is left alone. While the model is parsed, currentDiagramRelations holds the model's
     * relationships so resolveImage finds its images. It is cleared on every exit.
     */
    private TreeNode loadSlideImages(SlideContext ctx, String relId) {
        String filePath = null;
        TreeNode result = null;
        try {
            filePath = ctx.getRelationTarget(relId);
            XmlParser xmlReader = new XmlParser(false, Charset.defaultCharset());
            if (filePath != null) {
                String tmpPath = NodeType.toRelsPath(filePath);
                InputStream is = openStream(tmpPath);
                RelationshipsHandler contHandler;
                if (is != null) {
                    contHandler = new RelationshipsHandler(listener);
                    contHandler.setPath(NodeType.toParentPath(filePath));
                    xmlReader.addListener(contHandler);
                    xmlReader.parse(is);
                    xmlReader.removeListener(contHandler);
                    is.close();
                    // If the relationship parse produces nothing, currentDiagramRelations keeps
                    // its previous value.
                    if (contHandler.getElement() != null) {
                        currentDiagramRelations = (ChooseBranch) contHandler.getElement();
                    }
                }

                is = openStream(filePath);
                DataModelRootHandler dataHandler = new DataModelRootHandler(listener);
                xmlReader.addListener(dataHandler);
                xmlReader.parse(is);
                xmlReader.removeListener(dataHandler);
                is.close();
                result = dataHandler.getElement();
            }
        } catch (Exception e) {
            result = null;
        }

        currentDiagramRelations = null;
        return result;
    }

    /**
     * relId is looked up in the current slide's relationships. If that entry's Type is
     * diagramDrawing, its path is used. If it is some other type, the first diagramDrawing
     * relationship the slide's iteration yields is taken, and the referenced part is used only
     * when there is none. An unknown relId leaves in null, and null is returned.
     */
    private Group loadDiagramDrawing(SlideContext ctx, String relId) {
        ExternalLink dataPath;
        TreeNode efile;

        String in = null;
        try {
            dataPath = ctx.getSlideMgrRelationShip();
            if (dataPath != null) {
                efile = dataPath.getChild(relId);
                if (efile != null && "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing".equals(efile.getAttribute("Type"))) {
                    in = ((RelationshipNode) efile).getAttribute("path");
                } else if (efile != null && dataPath.namedChildren != null) {
                    Iterator contHandler = dataPath.namedChildren.values().iterator();

                    TreeNode candidate = null;
                    while (contHandler.hasNext()) {
                        TreeNode next = (TreeNode) contHandler.next();
                        if (next != null && "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing".equals(next.getAttribute("Type"))) {
                            candidate = next;
                            break;
                        }
                    }

                    // fall back to the referenced part when no diagram drawing relationship exists
                    in = candidate != null ? ((RelationshipNode) candidate).getAttribute("path") : ((RelationshipNode) efile).getAttribute("path");
                }
            }

            // A separate parser, so the shared xmlReader's listeners are left untouched.
            XmlParser parser = new XmlParser(false, Charset.defaultCharset());
            if (in != null) {
                InputStream in1 = openStream(NodeType.toRelsPath(in));
                if (in1 != null) {
                    RelationshipsHandler contHandler1 = new RelationshipsHandler(listener);
                    contHandler1.setPath(NodeType.toParentPath(in));
                    parser.addListener(contHandler1);
                    parser.parse(in1);
                    parser.removeListener(contHandler1);
                    in1.close();
                    TreeNode data = contHandler1.getElement();
                    // The drawing's relationships are kept during the drawing parse so that
                    // resolveImage can map its image ids.
                    if (data != null) {
                        currentDiagramRelations = (ChooseBranch) data;
                    }
                }

                in1 = openStream(in);
                DrawingRootHandler drawing = new DrawingRootHandler(listener);
                parser.addListener(drawing);
                parser.parse(in1);
                parser.removeListener(drawing);
                in1.close();
                TreeNode editor = drawing.getElement();
                if (editor != null) {
                    // Cleared before the early return as well, so no diagram relationships outlive
                    // this call.
                    currentDiagramRelations = null;
                    return (Group) editor;
                }
            }
        } catch (Exception efile1) {
        }

        currentDiagramRelations = null;
        return null;
    }

    /**
     * Resolves relId against the slide's relationships and parses that part with
     * DiagramDefinitionHandler, passing partType through unchanged. Any error, including an
     * unknown relId, returns null.
     */
    private TreeNode loadPartByType(SlideContext ctx, String relId, int partType) {
        String filePath = null;
        TreeNode result = null;
        try {
            filePath = ctx.getRelationTarget(relId);
            XmlParser xmlReader = new XmlParser(false, Charset.defaultCharset());
            if (filePath != null) {
                InputStream is = openStream(filePath);
                DiagramDefinitionHandler contHandler = new DiagramDefinitionHandler(listener, partType);
                xmlReader.addListener(contHandler);
                xmlReader.parse(is);
                xmlReader.removeListener(contHandler);
                is.close();
                result = contHandler.getElement();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Parses a layout part and its relationships into a new SlideShapeFinder. The SlideShapeFinder
     * is placed in currentMasterContext before either parse. The caller clears that field. Returns
     * null on any error.
     */
    private TreeNode loadSlideLayout(String path) {
        try {
            SlideShapeFinder layout = new SlideShapeFinder();
            currentMasterContext = layout;
            InputStream is = openStream(NodeType.toRelsPath(path));
            TreeNode relationship;
            if (is != null) {
                RelationshipHandler relHandler = new RelationshipHandler(listener);
                relHandler.setPath(NodeType.toParentPath(path));
                xmlReader.addListener(relHandler);
                xmlReader.parse(is);
                xmlReader.removeListener(relHandler);
                is.close();
                relationship = relHandler.getElement();
            } else {
                relationship = null;
            }
            // Attached before the layout parse, so that resolveImage, which reads
            // currentMasterContext's Relationship child, can map ids met while parsing.
            if (relationship != null) {
                layout.putChild("Relationship", relationship);
            }

            InputStream layoutStream = openStream(path);
            SlideLayoutHandler handler = new SlideLayoutHandler(listener);
            xmlReader.addListener(handler);
            xmlReader.parse(layoutStream);
            xmlReader.removeListener(handler);
            layoutStream.close();
            TreeNode slideLayout = handler.getElement();
            // The parsed layout also gets the same relationships, so users of the sldLayout child
            // see them without the wrapper.
            if (slideLayout != null && relationship != null) {
                slideLayout.putChild("Relationship", relationship);
            }
            if (slideLayout != null) {
                layout.putChild("sldLayout", slideLayout);
            }
            return layout;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * basePath is the folder passed to the handler for resolving relative targets. A read or parse
     * error returns null, which loadSlide treats as a slide without relationships.
     */
    private ExternalLink loadSlideRelations(String relsPath, String basePath) {
        try {
            InputStream is = openStream(relsPath);
            SlideRelationshipHandler handler = new SlideRelationshipHandler(listener);
            handler.setPath(basePath);
            xmlReader.addListener(handler);
            xmlReader.parse(is);
            xmlReader.removeListener(handler);
            is.close();
            return (ExternalLink) handler.getElement();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlParseException xe) {
            xe.printStackTrace();
        }
        return null;
    }

    /**
     * Maps an image reference to a file copied out of the archive. When isPath is false, relId is
     * resolved through the first non-null current* field. When it is true, relId is already an
     * archive path. Results are cached by archive path in Key_ImageMap, so an image referenced
     * from several parts is copied once.
     */
    public final String resolveImage(String relId, boolean isPath) {
        String filePath = null;
        String path;
        // The parse contexts are tried in a fixed order and the first non-null one wins: chart
        // (currentSlideRelations), diagram (currentDiagramRelations), master, layout, theme, slide. The
        // loaders set each field around the parse of their own part, so the order only decides
        // when two are set at once.
        if (!isPath) {
            // resolve the relationship id against the part currently being parsed
            if (currentSlideRelations != null) {
                path = currentSlideRelations.getPath(relId);
            } else if (currentDiagramRelations != null) {
                TreeNode rel = currentDiagramRelations.getChild(relId);
                if (rel != null) {
                    path = ((RelationshipNode) rel).getAttribute("path");
                } else {
                    path = null;
                }
            } else if (currentMasterRecord != null) {
                TreeNode node = currentMasterRecord.getChild("Relationship");
                ShapeTreePartF rels;
                if (node != null) {
                    rels = (ShapeTreePartF) node;
                } else {
                    rels = null;
                }
                TreeNode rel;
                if (rels != null && (rel = rels.getChild(relId)) != null) {
                    path = ((RelationshipNode) rel).getAttribute("path");
                } else {
                    path = null;
                }
            } else if (currentMasterContext != null) {
                TreeNode node = currentMasterContext.getChild("Relationship");
                RelationshipPath rels;
                if (node != null) {
                    rels = (RelationshipPath) node;
                } else {
                    rels = null;
                }
                if (rels != null) {
                    path = rels.getPath(relId);
                } else {
                    path = null;
                }
            } else if (currentPresentationTheme != null) {
                path = currentPresentationTheme.getPath(relId);
            } else if (currentSlideContext != null) {
                path = currentSlideContext.getRelationTarget(relId);
            } else {
                path = null;
            }
        } else {
            path = relId;
        }
        if (path == null) {
            return null;
        }
        // A cache hit returns before any file work. A missing map counts as a miss.
        TreeNode imageMap = dataStore.getChild("Key_ImageMap");
        String cached;
        if (imageMap != null) {
            cached = imageMap.getAttribute(path);
        } else {
            cached = null;
        }
        if (cached != null) {
            return cached;
        }
        // With an empty imageDir no folder is created. The mkdirs result is not checked, and a
        // failure shows up later when the output stream is opened.
        if (!"".equals(imageDir)) {
            File dir = new File(imageDir + "/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            dir.exists();
        }
        InputStream is = openStream(path);
        int pos = path.lastIndexOf("/");
        String name;
        if (pos >= 0) {
            pos++;
            name = path.substring(pos, path.length());
        } else {
            name = path;
        }
        String fileName;
        if (!isPath) {
            // Example: relId "rId3" with path "ppt/media/image2.png" gives
            // "PPTXImagerId3image2.png". With isPath true, the same path gives
            // "PPTXImageimage2.png".
            fileName = "PPTXImage" + relId + name;
        } else {
            fileName = "PPTXImage" + name;
        }
        File file = new File(imageDir, fileName);
        file.exists();
        FileOutputStream os = null;
        try {
            // The name includes relId unchanged, so a name whose canonical path leaves imageDir is
            // rejected. The thrown IOException goes to the catch below.
            if (!isInsideDir(new File(imageDir, ""), file)) {
                throw new IOException("Invalid image name: " + fileName);
            }
            os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1. A missing entry leaves is null,
            // and the NullPointerException it raises goes to the catch.
            for (int read = is.read(buffer); read > 0; read = is.read(buffer)) {
                os.write(buffer, 0, read);
            }
            if (!"".equals(imageDir)) {
                filePath = imageDir + "/" + fileName;
                fileName = "file://" + filePath;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // filePath is still null on any failure, so null is returned and nothing is cached,
            // and a later call tries the copy again.
            fileName = filePath;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (fileName != null) {
            PresentationPart store = dataStore;
            TreeNode map = store.getChild("Key_ImageMap");
            if (map == null) {
                map = new TreeNode();
                store.putChild("Key_ImageMap", map);
            }
            // Keyed by archive path, not by relId, so the next lookup of this image returns this
            // name.
            map.putAttribute(path, fileName);
        }
        return fileName;
    }

    /**
     * slideId is a slide relationship id from the presentation. It sets currentSlideContext, loads
     * the slide's relationships, maps VML shape ids to extracted images, caches the layout, and
     * parses the slide part. Returns null when relationships, the layout path or the slide part
     * are missing. currentSlideContext stays set until getSlide clears it.
     */
    private SlideContext loadSlide(String slideId) {
        this.clearSlideCache();
        SlideContext slideContext = new SlideContext(androidContext);

        currentSlideContext = slideContext;
        TreeNode record = dataStore.getChild("Key_RootRelationShip");
        RelationshipsPart rel;
        if (record != null) {
            ((PartPath) record).getParentPath();
            record = dataStore.getChild("Key_PresentationRelationShip");
            rel = record != null ? (RelationshipsPart) record : null;
        } else {
            rel = null;
        }
        String slidePath = rel.getPath(slideId);
        ExternalLink slideRels = this.loadSlideRelations(NodeType.toRelsPath(slidePath), NodeType.toParentPath(slidePath));
        if (slideRels != null) {
            slideContext.putChild("KEY_SlideMgr_RelationShip", slideRels);
            if (slideRels.namedChildren != null) {
                // Only vmlDrawing relationships are handled here. Every other relationship is
                // skipped.
                for (Map.Entry entry : (Set<Map.Entry>) slideRels.namedChildren.entrySet()) {
                    TreeNode value = (TreeNode) entry.getValue();
                    entry.getKey();
                    String type = value.getAttribute("Type");
                    if (type == null || !type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/vmlDrawing")) {
                        continue;
                    }

                    String vmlPath = value.getAttribute("path");
                    if (vmlPath == null) {
                        continue;
                    }

                    TreeNode vml = null;
                    try {
                        InputStream is = openStream(vmlPath);
                        ShapeHandler shapeHandler = new ShapeHandler(listener);
                        xmlReader.addListener(shapeHandler);
                        xmlReader.parse(is);
                        xmlReader.removeListener(shapeHandler);
                        vml = shapeHandler.getElement();
                        is.close();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    // Each VML shape with image data gets an attribute on slideRels, from its
                    // shape id to the image file resolveImage returned.
                    if (vml != null && vml.children != null && vml.children.size() > 0) {
                        // map each VML shape id to the extracted image it references
                        for (TreeNode shape : (List<TreeNode>) vml.children) {
                            // spid is preferred and id is the fallback. Shapes with neither are
                            // skipped.
                            String shapeId = shape.getAttribute("spid");
                            if (shapeId == null) {
                                shapeId = shape.getAttribute("id");
                            }
                            if (shapeId == null) {
                                continue;
                            }

                            TreeNode imageData = shape.getChild("imagedata");
                            if (imageData == null) {
                                continue;
                            }

                            String imageRelId = imageData.getAttribute("relid");
                            if (imageRelId != null) {
                                // The VML part's relationships are reparsed for every shape that
                                // carries a relid.
                                ExternalLink vmlRels = this.loadSlideRelations(NodeType.toRelsPath(vmlPath), NodeType.toParentPath(vmlPath));
                                if (vmlRels != null) {
                                    String imagePath = vmlRels.getPath(imageRelId);
                                    if (imagePath != null) {
                                        // resolveImage is called with a path, so the copy is named
                                        // from the file name alone and cached under that path.
                                        slideRels.putAttribute(shapeId, this.resolveImage(imagePath, true));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Read from slideRels under the Key_SlideLayout name. Without it the slide is not
            // loaded.
            String layoutPath = slideRels.getPath("Key_SlideLayout");
            if (layoutPath == null) {
                return null;
            }

            slideContext.putAttribute("Key_SlideLayout", layoutPath);

            // The layout is parsed only when getSlideLayoutEntry returns null for this path. It is
            // then added to Key_SldLayoutMap under that path, so later slides using the same
            // layout skip the parse.
            if (dataStore.getSlideLayoutEntry(layoutPath) == null) {

                TreeNode layout = loadSlideLayout(layoutPath);
                // Cleared right after the layout parse, so later resolveImage calls for the slide
                // do not use the layout's relationships.
                currentMasterContext = null;

                if (layout != null) {
                    PresentationPart store = dataStore;
                    TreeNode layoutMap = store.getChild("Key_SldLayoutMap");
                    if (layoutMap == null) {
                        layoutMap = new TreeNode();
                        store.putChild("Key_SldLayoutMap", layoutMap);
                    }

                    layoutMap.putChild(layoutPath, layout);
                }
            }

            if (slidePath == null) {
                return null;
            }

            TreeNode slide = this.loadSlideProperties(slidePath);
            if (slide != null) {
                // The slide tree records the part path it came from as slideName.
                slide.putAttribute("slideName", slidePath);
                slideContext.putChild("KEY_SlideMgr_Slide", slide);
                return slideContext;
            }
        }

        return null;
    }

    /**
     * Parses, with ChartRootHandler, the part that relId names in the current slide's
     * relationships. It needs currentSlideContext, so it only gives a result while a slide is
     * being built. currentSlideRelations holds the part's own relationships during the parse for
     * resolveImage and is cleared on both exits.
     */
    private ChartBuilder loadChart(String relId) {
        SlideContext slideContext = currentSlideContext;
        if (slideContext == null) {
            return null;
        }

        String chartPath = slideContext.getRelationTarget(relId);
        if (chartPath == null) {
            return null;
        }
        // A separate parser, so the shared xmlReader's listeners stay as they are.
        XmlParser xmlReader = new XmlParser(false, Charset.defaultCharset());
        InputStream ts;

        try {
            String relsPath = NodeType.toRelsPath(chartPath);
            ts = this.openStream(relsPath);
            TreeNode relations;
            if (ts != null) {
                RelationshipHandler relHandler = new RelationshipHandler(this.listener);
                relHandler.setPath(NodeType.toParentPath(chartPath));
                xmlReader.addListener(relHandler);
                xmlReader.parse(ts);
                xmlReader.removeListener(relHandler);
                ts.close();
                relations = relHandler.getElement();
            } else {
                relations = null;
            }

            // With no chart relationship part, currentSlideRelations is left unchanged for the
            // chart parse.
            if (relations != null) {
                currentSlideRelations = (RelationshipPath) relations;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            ts = this.openStream(chartPath);
            ChartRootHandler chartHandler = new ChartRootHandler(this.listener);
            xmlReader.addListener(chartHandler);
            xmlReader.parse(ts);
            xmlReader.removeListener(chartHandler);
            ts.close();
            TreeNode chart = chartHandler.getElement();
            if (chart != null) {
                currentSlideRelations = null;
                return (ChartBuilder) chart;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


        currentSlideRelations = null;
        return null;
    }

    /**
     * Returns null unless it is called while currentSlideContext is set, which is during the
     * listener's loadSlide call made from getSlide.
     */
    public final ChartBuilder getChart(String relId) {
        return this.loadChart(relId);
    }

    /**
     * Deletes every extracted copy. extractedParts itself is kept, so renderSlideTo streams the
     * part from the archive when its copy is gone.
     */
    public final void clearPartCache() {
        String fileName;
        for (Iterator iterFile = extractedParts.keySet().iterator(); iterFile.hasNext(); ) {
            fileName = (String) iterFile.next();
            BitmapRenderer.deleteFile(fileName);
        }
    }

    /**
     * Rewrites one part with DocxWriter into targetDir, under the part's archive name. The input
     * is the extracted ".org" copy of the part when it exists, and the archive entry otherwise.
     * After a successful write the archive entry is given the new file's path. Errors are sent to
     * reader, when one is given, and false is returned.
     */
    public final boolean renderSlideTo(String partPath, ParagraphIndex textNode, int layoutType, String targetDir, TalmeTix reader) {
        InputStream fileInputStream = null;
        try {
            // strip the leading slash so the path matches an archive entry name
            String key = partPath;
            if (key != null && key.charAt(0) == '/') {
                key = key.substring(1);
            }

            // Example: targetDir "/tmp/out" and partPath "/ppt/slides/slide1.xml" give entry
            // "/tmp/out/ppt/slides/slide1.xml" and the copy "/tmp/out/ppt/slides/slide1.xml.org".
            String entry = targetDir + File.separator + key;
            // Part names such as "../x" that resolve outside targetDir are rejected before any
            // file is touched.
            if (!isInsideDir(new File(targetDir + File.separator), new File(entry))) {
                throw new IOException("Invalid part path: " + partPath);
            }
            String gentry = entry + ".org";
            // Once a copy is recorded, later calls read it again instead of extracting. If
            // clearPartCache has deleted the file, they stream from the archive.
            if (extractedParts.containsKey(gentry)) {
                File file = new File(gentry);
                fileInputStream = file.exists() ? new FileInputStream(file) : openStream(partPath);
            } else if (tryExtractPart(key, gentry)) {
                extractedParts.put(gentry, Boolean.TRUE);
                File file = new File(gentry);
                fileInputStream = new FileInputStream(file);
            } else {
                fileInputStream = openStream(partPath);
            }
            // DocxWriter is given entry as its target. The source's replaceWith is called with that
            // path only after a successful parse.
            boolean saved = new DocxWriter(entry, textNode, layoutType).parse(fileInputStream);
            if (saved) {
                DocumentSource source = (DocumentSource) entries.get(key);
                source.replaceWith(entry);
            }
            return saved;
        } catch (Exception ex) {
            if (reader != null) {
                reader.notifyError(ErrorCode.UNKNOWN_CODE, "doSlide error:" + DocumentException.getStackTraceText(ex));
            }
            return false;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and links before the comparison. The trailing
     * separator stops "/a/b" from matching "/a/bc/x". Both getCanonicalPath calls may throw
     * IOException.
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String base = baseDir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    /**
     * Passes the lookup to the archive. It fails with a NullPointerException before open or after
     * close.
     */
    public final int getInt(String uid) throws IOException {
        return zipFile.indexOfEntry(uid);
    }

    public final int getCount() {
        return zipFile.getEntryFlags(0);
    }

    /**
     * Opens the archive and parses the package in a fixed order. The root relationships give the
     * presentation part path. The presentation relationships give the theme, table style and
     * master targets, and the presentation part lists the masters. Each step reads what the
     * previous one stored in dataStore and returns early when it is missing. Errors surface as
     * DocumentException: FILE_NOT_FOUND for a missing file, DAMAGED_FILE_ALT when the archive
     * cannot be opened. state takes the error's code, or SUCCESS once every step has run.
     */
    public final void open(String path) {
        try {
            File file = new File(path);
            // Reset first, so a missing file leaves no archive from an earlier open in place.
            zipFile = null;
            if (!file.exists()) {
                throw new DocumentException(ErrorCode.FILE_NOT_FOUND);
            }
            try {

                zipFile = ArchiveFile.resolve(path);
                int mode = zipFile.getEntryMode();
                entries = new HashMap();
                // Entries are indexed only when getEntryMode returns 8. For any other value the
                // map stays empty, every openStream returns null, and the loaders store nothing.
                if (mode == 8) {
                    for (DocumentSource entry : (List<DocumentSource>) zipFile.listEntries()) {
                        entries.put(entry.getName(), entry);
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
                throw new DocumentException(ErrorCode.DAMAGED_FILE_ALT);
            }

            // A fresh parser and store on each open, so the tree from an earlier open is dropped.
            xmlReader = new XmlParser(false, Charset.defaultCharset());
            dataStore = new PresentationPart(this);
            loadRootRelations();
            this.loadPresentationRelations();
            this.loadPresentation();
            this.loadTheme();
            this.loadTableStyles();
            loadSlideMasters();
            state = ErrorCode.SUCCESS;
        } catch (Throwable t) {
            // Errors that are not DocumentException leave state unchanged, for example
            // GENERAL_FAILURE on a new parser.
            if (t instanceof DocumentException) {
                state = ((DocumentException) t).error;
            }
            // The original throwable is rethrown as it is, checked ones included, although open
            // declares none.
            throw sneakyThrow(t);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does not check anything at run time and thrown leaves
        // unchanged. The RuntimeException return type lets a caller write "throw sneakyThrow(t)"
        // so the compiler sees the path end.
        throw (T) thrown;
    }
}

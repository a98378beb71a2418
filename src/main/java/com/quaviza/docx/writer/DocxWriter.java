package com.quaviza.docx.writer;

import android.text.TextUtils;

import com.quaviza.xml.XmlWriter;
import com.quaviza.xml2.MapAttributes;
import com.quaviza.xml.parser.ParserListener;
import com.quaviza.xml.parser.XmlParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Rewrites a document while it is parsed. Run texts are replaced by those stored in
 * ParagraphIndex, and paragraphs marked as skipped are left out.
 */
public final class DocxWriter implements ParserListener
{
    private XmlWriter out = null;
    private AttributesImpl attributes = new AttributesImpl();

    private ParagraphIndex styles = null;
    private int docId = -1;

    private IdSequence paraIds = null;

    private List pendingRuns = null;
    private boolean skipContent = false;
    private int runIndex = -1;
    private boolean inRun = false;
    private String pendingText = null;
    private String currentTag = "";

    private IdSequence runIds = null;

    /**
     * Creates any missing parent folders and the output file before opening a stream on it.
     */
    public DocxWriter(String filename, ParagraphIndex styles, int docId) throws IOException
    {
        File file = new File(filename);
        File parentFolder = file.getParentFile();
        if(!parentFolder.exists()) parentFolder.mkdirs();
        file.createNewFile();

        out = new XmlWriter(new FileOutputStream(file));
        attributes.clear();

        this.styles = styles;
        this.docId = docId;

        this.paraIds = new IdSequence(docId);
    }

    /**
     * Returns true only if parsing finished and the output was closed. Any exception is printed
     * instead of thrown.
     */
    public final boolean parse(InputStream stream)
    {
        boolean result = false;
        try
        {
            XmlParser parser = new XmlParser(false, Charset.defaultCharset());
            parser.addListener(this);
            parser.parse(stream);
            parser.removeListener(this);

            out.close();
            result = true;
        }
        catch(Exception ex) { ex.printStackTrace(); }
        return result;
    }

    private void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
    {
        currentTag = localName;
        int count = attributes.getLength();
        for(int i = 0; i < count; i += 1)
        {
            String attrLocalName = attributes.getLocalName(i);
            String attrValue = attributes.getValue(i);
            String attrType = attributes.getType(i);
        }

        // Each "sp" advances the paragraph sequence and starts a new run sequence seeded from that
        // id text. Paragraph keys therefore restart inside every "sp".
        if("sp".equalsIgnoreCase(localName))
        {
            paraIds.nextHashCode();
            runIds = new IdSequence(paraIds.idText.hashCode());
        }

        if("p".equalsIgnoreCase(localName))
        {
            // The key is "p" plus "seed_counter", for example "p77_0" and then "p77_1" for the
            // next paragraph in the same "sp". runIds is set only by an "sp".
            String paragraphID = localName + runIds.nextId();
            // Mode 2 marks a stored paragraph to be left out of the output.
            skipContent = styles.entries.containsKey(paragraphID) ? ((ParagraphEntry) styles.entries.get(paragraphID)).flags.mode == 2 : false;
            pendingRuns = styles.entries.containsKey(paragraphID) ? ((ParagraphEntry) styles.entries.get(paragraphID)).runs : null;
            inRun = false;
        }

        // Runs are matched to stored texts by position. runIndex starts at -1, so the first run
        // takes entry 0.
        if(pendingRuns != null && "r".equalsIgnoreCase(localName))
        {
            inRun = true;
            runIndex += 1;
            if(runIndex < pendingRuns.size()) pendingText = ((RunEntry) pendingRuns.get(runIndex)).text;
        }

        // Runs are still counted inside a skipped paragraph; only the writing stops here.
        if(skipContent) return;
        out.startElement(null, qName, attributes);
    }

    private void endElement(String namespaceURI, String localName, String qName)
    {
        // If the "t" had no text event, the pending stored text is written before the tag closes.
        if("t".equalsIgnoreCase(localName))
        {
            if(pendingText != null) characters(null, 0, 0);
        }

        // A run that ended with text still pending had no "t" to hold it, so an "a:t" is added for
        // the text.
        if("r".equalsIgnoreCase(localName))
        {
            if(pendingText != null)
            {
                AttributesImpl attributes = new AttributesImpl();
                currentTag = "t";
                out.startElement("", "a:t", attributes);
                characters(null, 0, 0);
                out.endElement("a:t");
            }
        }

        // Stored runs beyond those in the source are appended as new "a:r"/"a:t" pairs. With 2
        // source runs and 4 stored, runIndex ends at 1 and entries 2 and 3 are added. With none in
        // the source, it goes from -1 to 0 and all are added.
        if("p".equalsIgnoreCase(localName))
        {
            // Write the runs left over at the end of the paragraph
            if(pendingRuns != null)
            {
                if(runIndex < pendingRuns.size())
                {
                    runIndex += 1;
                    while(runIndex < pendingRuns.size())
                    {
                        pendingText = ((RunEntry) pendingRuns.get(runIndex)).text;
                        if(pendingText != null)
                        {
                            AttributesImpl attributes = new AttributesImpl();
                            out.startElement("", "a:r", attributes);
                            out.startElement("", "a:t", attributes);
                            currentTag = "t";
                            characters(null, 0, 0);
                            out.endElement("a:t");
                            out.endElement("a:r");
                        }
                        runIndex += 1;
                    }
                }
            }
        }

        if(!skipContent) out.endElement(qName);

        // Reset only after the end tag, so that tag is still skipped or written correctly.
        if("p".equalsIgnoreCase(localName))
        {
            runIndex = -1;
            pendingRuns = null;
            skipContent = false;
        }

        // Clearing the tag keeps text outside a "t" from being replaced.
        currentTag = "";
    }

    /**
     * When text is pending inside a "t", the stored text replaces the source characters and is
     * written only once. Otherwise the source characters are copied unless the paragraph is
     * skipped.
     */
    private void characters(char[] ch, int start, int length)
    {
        if(pendingText != null && "t".equalsIgnoreCase(currentTag))
        {
            char[] field = pendingText.toCharArray();
            out.characters(field, 0, field.length);
            pendingText = null;
            return;
        }

        // A null array is a flush call that had nothing pending.
        if(ch == null) return;
        if(!skipContent) out.characters(ch, 0, length);
    }

    @Override
    public final void onDocumentStart() {}

    @Override
    public final void onStartElement(String localName, Map attrs, String prefix, int position)
    {
        try
        {
            MapAttributes mapAttrs = new MapAttributes(attrs, prefix);
            String uri = null;
            String qName = TextUtils.isEmpty(prefix) ? localName : prefix + ":" + localName;

            startElement(uri, localName, qName, mapAttrs);
        }
        catch(Exception ex) {ex.printStackTrace();}
    }

    @Override
    public final void onEndElement(String localName, String prefix)
    {
        try
        {
            String uri = null;
            String qName = TextUtils.isEmpty(prefix) ? localName : prefix + ":" + localName;

            endElement(uri, localName, qName);
        }
        catch(Exception ex) {}
    }

    @Override
    public final void onPendingText(String text)
    {
        try
        {
            characters(text.toCharArray(), 0, text.length());
        }
        catch(Exception ex) {}
    }
}

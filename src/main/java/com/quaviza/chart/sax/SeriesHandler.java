/*
 * Builds a SeriesReader node for one chart series. onChildStart sends the data children (val,
 * yVal, xVal, bubbleSize) to SeriesDataParser, cat to DataRefParser and tx to TextRefParser, and
 * gives marker, dLbls, spPr, dPt and trendline their own handlers. The order and smooth children
 * are not parsed further; their val attribute is copied straight onto the series. onChildEnd
 * stores each finished node and stores val under the key yVal, so both spellings are read from one
 * place.
 */
package com.quaviza.chart.sax;

import com.quaviza.chart3.SeriesReader;
import com.quaviza.docx.parser.ElementHandler;
import com.quaviza.docx.parser.NamedElementHandler;
import com.quaviza.drawing.parse.ShapePropertiesHandler;
import com.quaviza.tree.ParserContext;
import com.quaviza.tree.TreeNode;

import org.xml.sax.Attributes;

public final class SeriesHandler extends ElementHandler {
    public SeriesHandler(ParserContext context) {
        super(context);
    }

    @Override
    public final void onChildStart(String uri, String localName, String qName, Attributes attributes) {
        String result;
        if ( localName.equalsIgnoreCase("yVal") || localName.equalsIgnoreCase("val") ) {
            this.child = new SeriesDataParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("xVal") ) {
            this.child = new SeriesDataParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("bubbleSize") ) {
            this.child = new SeriesDataParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("cat") ) {
            this.child = new DataRefParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("marker") ) {
            this.child = new MarkerHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("tx") ) {
            this.child = new TextRefParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("dLbls") ) {
            this.child = new DataLabelsHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("spPr") ) {
            this.child = new ShapePropertiesHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("order") ) {
            // Only the val attribute is kept, and a missing val adds nothing.
            result = attributes.getValue("val");
            if ( result != null ) {
                this.element.putAttribute("order", result);
            }
        } else if ( localName.equalsIgnoreCase("smooth") ) {
            result = attributes.getValue("val");
            if ( result != null ) {
                this.element.putAttribute("smooth", result);
            }
        } else if ( localName.equalsIgnoreCase("pictureOptions") ) {
            // pictureOptions gets the same generic handler as unknown elements, and its node is
            // stored under its local name.
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("dPt") ) {
            // Data-point overrides reuse ChartSeriesParser, and onChildEnd keys them by their idx
            // attribute.
            this.child = new ChartSeriesParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else if ( localName.equalsIgnoreCase("trendline") ) {
            this.child = new TrendlineParser(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        } else {
            this.child = new NamedElementHandler(this.context);
            this.child.beginElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public final void onElementStart(String localName, Attributes attributes) {
        this.element = new SeriesReader();
    }

    @Override
    public final void onCharacters(char[] ch, int start, int length) {
    }

    @Override
    public final void onChildEnd(String localName, String name) {
        TreeNode result;
        result = this.child.getElement();
        if ( result != null ) {
            // Example: a val child from a bar series and a yVal child from a scatter series both
            // end up under yVal.
            if ( localName.equalsIgnoreCase("yVal") || localName.equalsIgnoreCase("val") ) {
                this.element.putChild("yVal", result);
            } else if ( localName.equalsIgnoreCase("xVal") ) {
                this.element.putChild("xVal", result);
            } else if ( localName.equalsIgnoreCase("bubbleSize") ) {
                this.element.putChild("bubbleSize", result);
            } else if ( localName.equalsIgnoreCase("dPt") ) {
                // Data points are stored under their "idx" attribute.
                name = result.getAttribute("idx");
                // A dPt without idx is dropped.
                if ( name != null ) {
                    this.element.putChild(name, result);
                }
            } else if ( localName.equalsIgnoreCase("trendline") ) {
                // Trendlines are appended, so every trendline on a series is kept.
                this.element.addChild(result);
            } else {
                // This covers cat, tx, marker, dLbls, spPr and pictureOptions, each stored under
                // its own local name.
                this.element.putChild(localName, result);
            }
        }
    }
}

/*
 * Renders a WMF or EMF byte stream into an Android Bitmap, all inside the constructor, which picks
 * playWmf or playEmf by format. Each player reads little-endian record headers in a loop and
 * copies each record body into its own byte array. It then passes the body, with a fresh reader
 * over it, to playWmfRecord or playEmfRecord, so however many bytes a case reads, the next record
 * still starts at the right place. Both players share the object table in objects and objectCount,
 * sized from the picture header: create records fill it, select records hand entries to the
 * canvas, and delete records empty slots. The EMF side also tracks inPath, so the ...TO records
 * know whether they extend an open path or draw at once.
 */
package com.quaviza.render.metafile;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.canvas.BitmapRenderer;
import com.quaviza.canvas.CommandBuffer;
import com.quaviza.canvas.CommandTable;
import com.quaviza.canvas.GraphicsState;
import com.quaviza.font.ByteOrderReader;
import com.quaviza.font.FontCharsets;
import com.quaviza.graphics.canvas.BitmapBrush;
import com.quaviza.graphics.canvas.BmpPen;
import com.quaviza.graphics.canvas.PaintCanvas;
import com.quaviza.graphics.canvas.RawImage;
import com.quaviza.graphics.canvas.ShapeRecord;
import com.quaviza.graphics.canvas.TextStyle;
import com.quaviza.render.Point2;
import com.quaviza.render.Renderable;
import com.quaviza.render.TextRun;
import com.quaviza.render.VersionedData;
import com.quaviza.tag.ResourceHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Plays a WMF (through PaintCanvas) or an EMF (through canvas.BitmapRenderer) into a bitmap of
 * the given width; a height of 0 or less keeps the picture's aspect. Records are read one by
 * one; the first one that fails ends the picture with what was drawn so far.
 */
public final class BitmapDecoder {
    /**
     * Format codes for the constructor; any other value plays nothing and leaves getBitmap
     * returning null.
     */
    public static final int FORMAT_WMF = 1;
    public static final int FORMAT_EMF = 2;

    /**
     * Compared with the first little-endian int of a WMF; a match means a placeable header with a
     * bounding box comes before the standard header.
     */
    private static final int WMF_PLACEABLE = 0x9AC6CDD7;

    /**
     * Passed through to font creation in both formats (addShape for WMF, createImage for EMF).
     */
    private final ResourceHelper resources;
    /**
     * Stays null for an unknown format or when reading the header throws before the record loop
     * starts.
     */
    private Bitmap bitmap = null;
    /**
     * Object table of the current picture, created fresh by the WMF header or the EMF HEADER
     * record; until then it is null, so any create record met earlier throws and ends playback.
     */
    private CommandBuffer objects;
    /**
     * Table size; WMF addObject searches only below it, and EMF uses it to bound handles in
     * emfObject and DELETEOBJECT.
     */
    private int objectCount;
    /** Set between BEGINPATH and ENDPATH of an EMF. */
    private boolean inPath = false;

    /**
     * The whole picture is decoded here, so the bitmap is final once the constructor returns.
     */
    public BitmapDecoder(ResourceHelper resources, InputStream in, int format, int width, int height) {
        this.resources = resources;
        ByteOrderReader reader = new ByteOrderReader(in, ByteOrder.LITTLE_ENDIAN);
        try {
            if (format == FORMAT_WMF) {
                bitmap = playWmf(reader, width, height);
            } else if (format == FORMAT_EMF) {
                bitmap = playEmf(reader, width, height);
            }
        } catch (IOException e) {
            // Only IOExceptions from the header reads get here, because each record loop catches
            // its own exceptions and keeps the partial drawing.
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing was played; otherwise the canvas or renderer bitmap as it stood when
     * playback stopped.
     */
    public final Bitmap getBitmap() {
        return bitmap;
    }

    /** Puts a created object in the first free slot of the WMF object table. */
    private void addObject(Renderable object) {
        // WMF create records carry no index, so each new object takes the lowest empty slot, which
        // is also the index later SELECTOBJECT and DELETEOBJECT records give. With a table of 3
        // holding slots 0 and 2, the next object lands in slot 1. When every slot is full the
        // object is dropped without notice.
        for (int i = 0; i < objectCount; i++) {
            if (objects.getCommand(i) == null) {
                objects.setCommand(i, object);
                return;
            }
        }
    }

    /**
     * WMF points are passed to the canvas as read, without mapping; a negative count throws
     * NegativeArraySizeException, which ends the picture.
     */
    private static Point2[] readPoints16(ByteOrderReader r, int count) throws IOException {
        Point2[] points = new Point2[count];
        for (int i = 0; i < count; i++) {
            // x is read into a local first so the order in the stream, x then y, is kept.
            float x = r.readSignedShort();
            points[i] = new Point2(x, r.readSignedShort());
        }
        return points;
    }

    /** The bytes before the first zero byte. */
    private static byte[] untilZero(byte[] name) {
        // Counts bytes up to the first zero; {'A','r',0,'x'} gives {'A','r'}, and an array with no
        // zero is copied whole.
        int n = 0;
        while (n < name.length && name[n] != 0)
            n++;
        byte[] out = new byte[n];
        System.arraycopy(name, 0, out, 0, n);
        return out;
    }

    // ---------------------------------------------------------------------------------------------
    // WMF
    // ---------------------------------------------------------------------------------------------

    private Bitmap playWmf(ByteOrderReader reader, int width, int height) throws IOException {
        PaintCanvas canvas = new PaintCanvas();
        // Either the placeable key or the first four bytes of the standard header, depending on
        // the branch taken below.
        int key = reader.readInt();
        if (key == WMF_PLACEABLE) {
            // The first 16-bit field is skipped; the next four are the bounding box given to
            // canvas.init.
            reader.readSignedShort();
            int left = reader.readSignedShort();
            int top = reader.readSignedShort();
            int right = reader.readSignedShort();
            int bottom = reader.readSignedShort();
            // inch, reserved and checksum, then type and header size of the standard header
            reader.readBytes(8);
            canvas.init(left, top, right, bottom);
            // Reads the four bytes of the standard header that the else branch already consumed as
            // key, so both branches leave the reader at the same offset.
            reader.readInt();
        } else {
            // Without a placeable box, canvas.reset is used instead of canvas.init.
            canvas.reset();
        }
        // version and size, the object count, then the largest record and the unused count
        reader.readBytes(6);
        // Sizes the object table for the whole picture; records beyond this count are never
        // stored.
        objectCount = reader.readUnsignedShort();
        reader.readBytes(6);
        // Created after objectCount is known, and once per picture, so no handles carry over from
        // a previous stream.
        objects = new CommandBuffer(objectCount);
        canvas.setBitmapWidth(width);
        canvas.setBitmapHeight(height);
        try {
            while (true) {
                // Record size counted in 16-bit words, including the 6 bytes of this size field
                // and the function code. A record of 5 words has a 4-byte body; sizes under 3
                // would give a negative body length, so they end the loop together with function
                // 0.
                long words = reader.readUnsignedInt();
                int function = reader.readUnsignedShort();
                if (function == 0 || words < 3)
                    break;
                byte[] data = reader.readBytes((int) (words * 2 - 6));
                // words - 3 is the number of parameter words, which the EXTTEXTOUT case hands to
                // ShapeRecord.
                playWmfRecord(canvas, function, (int) words - 3,
                        new ByteOrderReader(new ByteArrayInputStream(data), ByteOrder.LITTLE_ENDIAN), data);
            }
        } catch (Exception e) {
            // Any failure, including the stream ending without a terminating record, stops
            // playback here; the bitmap drawn so far is still returned.
            e.printStackTrace();
        }
        return canvas.getBitmap();
    }

    /**
     * Uses the font index of the current text style as the charset for text records, or 0 when no
     * style is set.
     */
    private int textCharset(TextStyle style) {
        return style != null ? style.getFontIndex() : 0;
    }

    /**
     * WMF parameters come in reverse order, so the cases read y before x and the far corner before
     * the near one. The last value is often read inline in the call, which works because Java
     * evaluates arguments left to right after the earlier locals are filled.
     */
    private void playWmfRecord(PaintCanvas canvas, int function, int words, ByteOrderReader r, byte[] data)
            throws IOException {
        switch (function) {
            // These records carry a single value that goes straight to the canvas setter named on
            // the same line.
            case 0x0103: canvas.setRotation(r.readUnsignedShort()); break;      // SETMAPMODE
            case 0x0201: canvas.setHAlign(r.readColor()); break;                // SETBKCOLOR
            case 0x0102: canvas.setVAlign(r.readUnsignedShort()); break;        // SETBKMODE
            case 0x0106: canvas.setFontSize(r.readUnsignedShort()); break;      // SETPOLYFILLMODE
            case 0x0104: canvas.setFontStyle(r.readUnsignedShort()); break;     // SETROP2
            case 0x012E: canvas.setOpacity(r.readUnsignedShort()); break;       // SETTEXTALIGN
            case 0x0209: canvas.setTextColor(r.readColor()); break;             // SETTEXTCOLOR
            case 0x020B: {                                                      // SETWINDOWORG
                // y comes first in the record; the x read inside the call is the second value.
                int y = r.readSignedShort();
                canvas.setAnchor(r.readSignedShort(), y, null);
                break;
            }
            case 0x020C: {                                                      // SETWINDOWEXT
                int y = r.readSignedShort();
                canvas.setPosition(r.readSignedShort(), y, null);
                break;
            }
            case 0x020D: {                                                      // SETVIEWPORTORG
                int y = r.readSignedShort();
                canvas.setPoint(r.readSignedShort(), y, null);
                break;
            }
            case 0x020E: {                                                      // SETVIEWPORTEXT
                int y = r.readSignedShort();
                canvas.setClipOrigin(r.readSignedShort(), y, null);
                break;
            }
            case 0x020F: {                                                      // OFFSETWINDOWORG
                int y = r.readSignedShort();
                canvas.scaleOrigin(r.readSignedShort(), y);
                break;
            }
            case 0x0211: {                                                      // OFFSETVIEWPORTORG
                int y = r.readSignedShort();
                canvas.shiftOrigin(r.readSignedShort(), y);
                break;
            }
            case 0x0410:                                                        // SCALEWINDOWEXT
            case 0x0412: {                                                      // SCALEVIEWPORTEXT
                // Both pairs arrive y first and denominator first; they are handed on as x
                // numerator and denominator, then y numerator and denominator.
                int yDenom = r.readSignedShort();
                int yNum = r.readSignedShort();
                int xDenom = r.readSignedShort();
                int xNum = r.readSignedShort();
                if (function == 0x0410)
                    canvas.unclipRect(xNum, xDenom, yNum, yDenom, null);
                else
                    canvas.clipRect(xNum, xDenom, yNum, yDenom, null);
                break;
            }
            case 0x0213: {                                                      // LINETO
                int y = r.readSignedShort();
                canvas.lineTo(r.readSignedShort(), y);
                break;
            }
            case 0x0214: {                                                      // MOVETO
                int y = r.readSignedShort();
                canvas.moveTo(r.readSignedShort(), y, null);
                break;
            }
            case 0x0418:                                                        // ELLIPSE
            case 0x041B: {                                                      // RECTANGLE
                // Both records share the reversed box layout; function alone picks the ellipse or
                // the rectangle call.
                int bottom = r.readSignedShort();
                int right = r.readSignedShort();
                int top = r.readSignedShort();
                int left = r.readSignedShort();
                if (function == 0x0418)
                    canvas.drawEllipse(left, top, right, bottom);
                else
                    canvas.drawRect3(left, top, right, bottom);
                break;
            }
            case 0x061C: {                                                      // ROUNDRECT
                // The corner size comes first, then the box; left is the last value and is read
                // inline.
                int h = r.readSignedShort();
                int w = r.readSignedShort();
                int bottom = r.readSignedShort();
                int right = r.readSignedShort();
                int top = r.readSignedShort();
                canvas.drawRoundRect3(r.readSignedShort(), top, right, bottom, w, h);
                break;
            }
            case 0x0817: {                                                      // ARC
                // End point, then start point, then the box, with left read last inside the call.
                int yEnd = r.readSignedShort();
                int xEnd = r.readSignedShort();
                int yStart = r.readSignedShort();
                int xStart = r.readSignedShort();
                int bottom = r.readSignedShort();
                int right = r.readSignedShort();
                int top = r.readSignedShort();
                canvas.drawArc3(r.readSignedShort(), top, right, bottom, xStart, yStart, xEnd, yEnd);
                break;
            }
            case 0x061D: {                                                      // PATBLT
                // The 4-byte raster operation is skipped; only the rectangle is used.
                r.readInt();
                int h = r.readSignedShort();
                int w = r.readSignedShort();
                int y = r.readSignedShort();
                canvas.fillRect(r.readSignedShort(), y, w, h);
                break;
            }
            case 0x041F: {                                                      // SETPIXEL
                // The color precedes the point, unlike the coordinate-only records.
                int color = r.readColor();
                int y = r.readSignedShort();
                canvas.setPixel(r.readSignedShort(), y, color);
                break;
            }
            case 0x0324:                                                        // POLYGON
            case 0x0325: {                                                      // POLYLINE
                // The count is read as a signed short first; a negative value throws and ends
                // playback.
                Point2[] points = readPoints16(r, r.readSignedShort());
                if (function == 0x0324)
                    canvas.drawPolygon(points);
                else
                    canvas.drawPolyline(points);
                break;
            }
            case 0x0538: {                                                      // POLYPOLYGON
                // All counts precede all points, so two passes are needed: counts {3,4} make 7
                // points read and split as 3 then 4.
                int polygons = r.readUnsignedShort();
                int[] counts = new int[polygons];
                for (int i = 0; i < polygons; i++)
                    counts[i] = r.readUnsignedShort();
                Point2[][] points = new Point2[polygons][];
                for (int i = 0; i < polygons; i++)
                    points[i] = readPoints16(r, counts[i]);
                canvas.drawPolygons(points);
                break;
            }
            case 0x0521:                                                        // TEXTOUT
                // ShapeRecord reads its own fields from r; the current style's font index is
                // passed along as the charset.
                canvas.drawObject(new ShapeRecord(r, textCharset(canvas.getState().getTextStyle())));
                break;
            case 0x0A32:                                                        // EXTTEXTOUT
                // Unlike TEXTOUT, the parameter word count is passed so ShapeRecord knows how long
                // this record is.
                canvas.drawObject(new ShapeRecord(r, words, textCharset(canvas.getState().getTextStyle())));
                break;
            case 0x02FB: {                                                      // CREATEFONTINDIRECT
                int height = r.readSignedShort();
                int width = r.readSignedShort();
                int escapement = r.readSignedShort();
                int orientation = r.readSignedShort();
                int weight = r.readSignedShort();
                boolean italic = r.readUnsignedByte() != 0;
                boolean underline = r.readUnsignedByte() != 0;
                boolean strike = r.readUnsignedByte() != 0;
                int charset = r.readUnsignedByte();
                int outPrecision = r.readUnsignedByte();
                int clipPrecision = r.readUnsignedByte();
                int quality = r.readUnsignedByte();
                int pitch = r.readUnsignedByte();
                // The fixed fields take 18 bytes (five shorts, eight bytes); the rest is the face
                // name, cut at its first zero. A 50-byte body gives a 32-byte name, and Math.max
                // keeps a short record from asking for a negative length.
                byte[] name = untilZero(r.readBytes(Math.max(0, data.length - 18)));
                addObject(canvas.addShape(height, width, escapement, orientation, weight, italic, underline,
                        strike, charset, outPrecision, clipPrecision, quality, pitch, name, resources));
                break;
            }
            case 0x02FA: {                                                      // CREATEPENINDIRECT
                int style = r.readUnsignedShort();
                int width = r.readSignedShort();
                // The y part of the pen width is read and discarded.
                r.readSignedShort();
                addObject(canvas.createPen(style, width, r.readColor()));
                break;
            }
            case 0x02FC: {                                                      // CREATEBRUSHINDIRECT
                int style = r.readUnsignedShort();
                int color = r.readColor();
                // Style, color, then the hatch value read last.
                addObject(new BitmapBrush(style, color, r.readUnsignedShort()));
                break;
            }
            case 0x0142:                                                        // DIBCREATEPATTERNBRUSH
            case 0x01F9:                                                        // CREATEPATTERNBRUSH
                // The first 4 bytes of the body are dropped and the rest is kept as the pattern; a
                // body of 4 bytes or fewer is kept whole.
                addObject(new RawImage(data.length > 4 ? Arrays.copyOfRange(data, 4, data.length) : data));
                break;
            case 0x00F7: {                                                      // CREATEPALETTE
                // Version, entry count, then that many 4-byte entries.
                int version = r.readUnsignedShort();
                int[] entries = new int[r.readUnsignedShort()];
                for (int i = 0; i < entries.length; i++)
                    entries[i] = r.readInt();
                addObject(new VersionedData(version, entries));
                break;
            }
            case 0x06FF:                                                        // CREATEREGION
                // Regions are not drawn; the entry keeps the later objects at their indexes.
                addObject(new VersionedData(0, new int[0]));
                break;
            case 0x012D: {                                                      // SELECTOBJECT
                // The index is unsigned 16-bit; deleted or never-filled slots yield null and are
                // ignored.
                Renderable object = objects.getCommand(r.readUnsignedShort());
                if (object != null)
                    canvas.drawRecord(object);
                break;
            }
            case 0x01F0:                                                        // DELETEOBJECT
                // Frees the slot so the next create record reuses this index through addObject.
                objects.setCommand(r.readUnsignedShort(), null);
                break;
            case 0x001E: canvas.saveState(); break;                             // SAVEDC
            case 0x0127: canvas.restoreState(r.readSignedShort()); break;       // RESTOREDC
            case 0x0940:                                                        // DIBBITBLT
            case 0x0B41: {                                                      // DIBSTRETCHBLT
                // Both records share a layout that differs only by the source size, which the
                // stretch variant carries between the raster operation and the source origin.
                long rop = r.readUnsignedInt();
                int srcH = 0, srcW = 0;
                if (function == 0x0B41) {
                    srcH = r.readSignedShort();
                    srcW = r.readSignedShort();
                }
                int ySrc = r.readSignedShort();
                int xSrc = r.readSignedShort();
                int destH = r.readSignedShort();
                int destW = r.readSignedShort();
                int yDest = r.readSignedShort();
                int xDest = r.readSignedShort();
                if (function == 0x0940) {
                    // The plain blit has no source size, so the destination size is used, giving a
                    // 1:1 copy.
                    srcH = destH;
                    srcW = destW;
                }
                // The fixed part is 16 bytes (raster op plus six shorts) or 20 (plus two more);
                // the rest is the DIB, so a 1040-byte DIBBITBLT body holds a 1024-byte DIB.
                byte[] dib = r.readBytes(data.length - (function == 0x0940 ? 16 : 20));
                canvas.drawRasterOp(dib, xDest, yDest, destW, destH, xSrc, ySrc, srcW, srcH, rop);
                break;
            }
            case 0x0F43: {                                                      // STRETCHDIB
                // The raster operation and the 16-bit usage value are skipped; together with eight
                // shorts they make the 22 fixed bytes removed from the DIB length below.
                r.readInt();
                r.readUnsignedShort();
                int srcH = r.readSignedShort();
                int srcW = r.readSignedShort();
                int ySrc = r.readSignedShort();
                int xSrc = r.readSignedShort();
                int destH = r.readSignedShort();
                int destW = r.readSignedShort();
                int yDest = r.readSignedShort();
                int xDest = r.readSignedShort();
                canvas.drawBitmap3(r.readBytes(data.length - 22), xDest, yDest, destW, destH, xSrc, ySrc, srcW, srcH);
                break;
            }
            default:
                // Unknown records are ignored; their body was already consumed, so the stream
                // stays aligned.
                break;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // EMF
    // ---------------------------------------------------------------------------------------------

    /**
     * Text of an EXTTEXTOUTW record: UTF-16 text at a logical point, with optional advances.
     */
    private static final class EmfText extends TextRun {
        /**
         * updateFlags is called only after every field is set, so it sees the final options,
         * bounds and advances.
         */
        EmfText(String text, int x, int y, int options, Rect bounds, int[] advances) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.flags = options;
            this.bounds = bounds;
            this.advances = advances;
            updateFlags();
        }
    }

    private Bitmap playEmf(ByteOrderReader reader, int width, int height) throws IOException {
        BitmapRenderer renderer = new BitmapRenderer();
        renderer.init();
        renderer.setBitmapWidth(width);
        renderer.setBitmapHeight(height);
        try {
            while (true) {
                // Each EMF record starts with its type and its size in bytes, the size including
                // these 8 bytes; size 20 means a 12-byte body.
                int type = reader.readInt();
                int size = reader.readInt();
                if (size < 8)
                    break;
                byte[] data = reader.readBytes(size - 8);
                // The EOF body is read before stopping, but nothing in it is played.
                if (type == 14)                                                 // EOF
                    break;
                playEmfRecord(renderer, type, new ByteOrderReader(new ByteArrayInputStream(data),
                        ByteOrder.LITTLE_ENDIAN), data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return renderer.getBitmap();
    }

    /**
     * Handles with the high bit set come from CommandTable rather than the picture's table.
     * Because every negative int has that bit set, the bound check below sees only handles from 0
     * upward; out-of-range handles give null and are ignored by SELECTOBJECT.
     */
    private Renderable emfObject(int handle) {
        // Stock objects have the high bit set.
        if ((handle & 0x80000000) != 0)
            return CommandTable.commandFor(handle);
        return handle < objectCount ? objects.getCommand(handle) : null;
    }

    /**
     * Points are 16- or 32-bit depending on shorts, x before y, and each is mapped through the
     * state, so callers get device coordinates.
     */
    private static Point2[] readPoints(ByteOrderReader r, int count, boolean shorts, GraphicsState state)
            throws IOException {
        Point2[] points = new Point2[count];
        for (int i = 0; i < count; i++) {
            float x = shorts ? r.readSignedShort() : r.readInt();
            float y = shorts ? r.readSignedShort() : r.readInt();
            points[i] = state.mapPoint(x, y);
        }
        return points;
    }

    /** The points prefixed with the current position, for the ...TO records drawn outside a path. */
    private static Point2[] fromCursor(GraphicsState state, Point2[] points) {
        // Cursor (10,20) with points [(30,40)] gives [(10,20),(30,40)], so a ...TO record drawn
        // outside a path starts at the current position. The cursor set by those records holds
        // mapped points, the same space as the points.
        Point2[] all = new Point2[points.length + 1];
        all[0] = new Point2(state.getCursorX(), state.getCursorY());
        System.arraycopy(points, 0, all, 1, points.length);
        return all;
    }

    /** A DIB of a record: its header at offBmi and its bits at offBits, offsets from the record start. */
    private static byte[] dib(byte[] data, int offBmi, int cbBmi, int offBits, int cbBits) {
        // Offsets in the record count from its start, but data begins after the 8-byte type and
        // size, hence the minus 8. With offBmi 76 and cbBmi 40, data[68..108) becomes the header,
        // followed by the bits.
        byte[] out = new byte[cbBmi + cbBits];
        System.arraycopy(data, offBmi - 8, out, 0, cbBmi);
        System.arraycopy(data, offBits - 8, out, cbBmi, cbBits);
        return out;
    }

    private void playEmfRecord(BitmapRenderer renderer, int type, ByteOrderReader r, byte[] data) throws IOException {
        GraphicsState state = renderer.getState();
        switch (type) {
            case 1: {                                                           // HEADER
                // Bounds come first; the 32 skipped bytes lie between them and the int whose low
                // 16 bits are taken as the handle count.
                Rect bounds = r.readRect();
                r.readBytes(32);
                int handles = (int) (r.readInt() & 0xFFFF);
                objectCount = handles;
                // The table is sized here, so create records met before HEADER find objects null,
                // which throws and ends playback.
                objects = new CommandBuffer(handles);
                // Uses the same calls as SETWINDOWORGEX and SETWINDOWEXTEX, so the bounds act as
                // the initial window. Bounds 0,0,99,49 give width() 99 and height() 49, hence a
                // 100 by 50 extent after the +1, as the bounds include both edges.
                renderer.drawTextPoint(bounds.left, bounds.top, null);
                renderer.drawStyledText(bounds.width() + 1, bounds.height() + 1, null);
                break;
            }
            case 9: {                                                           // SETWINDOWEXTEX
                // Width before height; the second readInt inside the call runs after cx is read.
                int cx = r.readInt();
                renderer.drawStyledText(cx, r.readInt(), null);
                break;
            }
            case 10: {                                                          // SETWINDOWORGEX
                int x = r.readInt();
                renderer.drawTextPoint(x, r.readInt(), null);
                break;
            }
            case 11: {                                                          // SETVIEWPORTEXTEX
                int cx = r.readInt();
                state.setViewSize(cx, r.readInt(), null);
                break;
            }
            case 12: {                                                          // SETVIEWPORTORGEX
                int x = r.readInt();
                renderer.drawTextAt(x, r.readInt());
                break;
            }
            // These records carry one int or color, passed to the setter named on the same line.
            case 17: state.setScale(r.readInt()); break;                        // SETMAPMODE
            case 18: state.setFillMode(r.readInt()); break;                     // SETBKMODE
            case 19: state.setFillMode2(r.readInt()); break;                    // SETPOLYFILLMODE
            case 20: state.setKind(r.readInt()); break;                         // SETROP2
            case 22: state.setStyleFlags(r.readInt()); break;                   // SETTEXTALIGN
            case 24: renderer.setTextColor(r.readColor()); break;               // SETTEXTCOLOR
            case 25: state.setBackgroundColor(r.readColor()); break;            // SETBKCOLOR
            case 27: {                                                          // MOVETOEX
                int x = r.readInt();
                // The point is mapped before reaching the renderer, as with every point read
                // through readPoints.
                Point2 p = state.mapPoint(x, r.readInt());
                renderer.moveTo(p.x, p.y, null);
                break;
            }
            case 54: {                                                          // LINETO
                int x = r.readInt();
                Point2 p = state.mapPoint(x, r.readInt());
                renderer.lineTo(p.x, p.y);
                break;
            }
            case 33: renderer.save(); break;                                    // SAVEDC
            case 34: renderer.restore(r.readInt()); break;                      // RESTOREDC
            case 37: {                                                          // SELECTOBJECT
                Renderable object = emfObject(r.readInt());
                if (object != null)
                    renderer.drawCommand(object);
                break;
            }
            case 40: {                                                          // DELETEOBJECT
                int handle = r.readInt();
                // Handles outside the table, stock handles among them, are ignored so a stock
                // object cannot be deleted.
                if (handle >= 0 && handle < objectCount)
                    objects.setCommand(handle, null);
                break;
            }
            case 38: {                                                          // CREATEPEN
                int handle = r.readInt();
                int style = r.readInt();
                int width = r.readInt();
                r.readInt();
                // The pen style keeps only its low 4 bits (0x0102 gives 2), the y width is
                // skipped, and the x width is converted through unmapPoint before the color is
                // read.
                objects.setCommand(handle, new BmpPen(style & 0xF, state.unmapPoint(width, 0).x, r.readColor()));
                break;
            }
            case 95: {                                                          // EXTCREATEPEN
                int handle = r.readInt();
                // Four ints are skipped before the style; the rest follows the CREATEPEN layout.
                r.readBytes(16);
                int style = r.readInt();
                int width = r.readInt();
                r.readInt();
                objects.setCommand(handle, new BmpPen(style & 0xF, state.unmapPoint(width, 0).x, r.readColor()));
                break;
            }
            case 39: {                                                          // CREATEBRUSHINDIRECT
                int handle = r.readInt();
                int style = r.readInt();
                int color = r.readColor();
                // Style, color, then the hatch value read last, as in the WMF brush.
                objects.setCommand(handle, new BitmapBrush(style, color, r.readInt()));
                break;
            }
            case 93:                                                            // CREATEMONOBRUSH
            case 94: {                                                          // CREATEDIBPATTERNBRUSHPT
                int handle = r.readInt();
                // The usage field is skipped; the offsets and sizes are used to assemble the
                // pattern DIB from the record.
                r.readInt();
                int offBmi = r.readInt();
                int cbBmi = r.readInt();
                int offBits = r.readInt();
                objects.setCommand(handle, new RawImage(dib(data, offBmi, cbBmi, offBits, r.readInt())));
                break;
            }
            case 49: {                                                          // CREATEPALETTE
                int handle = r.readInt();
                // Version, entry count, then that many 4-byte entries, as in the WMF palette.
                int version = r.readUnsignedShort();
                int[] entries = new int[r.readUnsignedShort()];
                for (int i = 0; i < entries.length; i++)
                    entries[i] = r.readInt();
                objects.setCommand(handle, new VersionedData(version, entries));
                break;
            }
            case 82: {                                                          // EXTCREATEFONTINDIRECTW
                int handle = r.readInt();
                int height = r.readInt();
                int width = r.readInt();
                int escapement = r.readInt();
                int orientation = r.readInt();
                int weight = r.readInt();
                boolean italic = r.readUnsignedByte() != 0;
                boolean underline = r.readUnsignedByte() != 0;
                boolean strike = r.readUnsignedByte() != 0;
                int charset = r.readUnsignedByte();
                int outPrecision = r.readUnsignedByte();
                int clipPrecision = r.readUnsignedByte();
                int quality = r.readUnsignedByte();
                int pitch = r.readUnsignedByte();
                // The 64-byte name is passed whole, not cut at a zero as in the WMF font record.
                byte[] name = r.readBytes(64);
                objects.setCommand(handle, renderer.createImage(height, width, escapement, orientation, weight,
                        italic, underline, strike, charset, outPrecision, clipPrecision, quality, pitch, name,
                        resources));
                break;
            }
            case 42:                                                            // ELLIPSE
            case 43: {                                                          // RECTANGLE
                Rect rect = r.readRect();
                // Both records carry a single rectangle; type picks the draw call.
                if (type == 42)
                    renderer.drawEllipse(rect);
                else
                    renderer.drawRect2(state.mapRect(rect));
                break;
            }
            case 44: {                                                          // ROUNDRECT
                RectF rect = state.mapRect(r.readRect());
                // Only the corner width is read; it is halved and converted through unmapPoint, so
                // 20 becomes a radius of 10 before conversion.
                renderer.drawRoundRect2(rect, state.unmapPoint(r.readInt() / 2f, 0).x);
                break;
            }
            case 45:                                                            // ARC
            case 55: {                                                          // ARCTO
                Rect rect = r.readRect();
                int xStart = r.readInt();
                int yStart = r.readInt();
                int xEnd = r.readInt();
                // The box and both points are passed as read; the last flag is true for ARCTO
                // only.
                renderer.drawArc2(rect.left, rect.top, rect.right, rect.bottom, xStart, yStart, xEnd, r.readInt(),
                        type == 55);
                break;
            }
            case 2: case 3: case 4: case 5: case 6:                             // POLYBEZIER .. POLYLINETO
            case 85: case 86: case 87: case 88: case 89: {                      // the same, 16-bit points
                // The bounds rectangle is skipped.
                r.readRect();
                boolean shorts = type >= 85;
                // The 16-bit types 85 to 89 are moved down by 83 onto 2 to 6, so 88 is handled as
                // kind 5, the same as type 5.
                int kind = shorts ? type - 83 : type;
                Point2[] points = readPoints(r, r.readInt(), shorts, state);
                if (points.length == 0)
                    break;
                if (kind == 2)
                    renderer.drawCurves(points);
                else if (kind == 3)
                    renderer.drawPolygon(points);
                else if (kind == 4)
                    renderer.drawPolyline(points);
                else if (kind == 5 && inPath)
                    renderer.addCurves(points);
                else if (kind == 5)
                    renderer.drawCurves(fromCursor(state, points));
                else if (inPath)
                    renderer.addLines(points);
                else
                    renderer.drawPolyline(fromCursor(state, points));
                // Only the ...TO kinds move the cursor, to their last point, so a following ...TO
                // record continues from there.
                if (kind == 5 || kind == 6)
                    state.setCursor(points[points.length - 1].x, points[points.length - 1].y, null);
                break;
            }
            case 7: case 8: case 90: case 91: {                                 // POLYPOLYLINE/POLYGON(16)
                r.readRect();
                // The number of lines, then the total point count, then one count per line, then
                // all points.
                int[] counts = new int[r.readInt()];
                int total = r.readInt();
                for (int i = 0; i < counts.length; i++)
                    counts[i] = r.readInt();
                Point2[] points = readPoints(r, total, type >= 90, state);
                if (type == 8 || type == 91) {
                    // Counts {2,3} with 5 points give two polygons, of 2 and 3 points.
                    renderer.fillPolyPolygon(counts, points);
                } else {
                    int start = 0;
                    // Each line is cut from the shared points in turn; counts summing past the
                    // total make arraycopy throw and end playback.
                    for (int count : counts) {
                        Point2[] line = new Point2[count];
                        System.arraycopy(points, start, line, 0, count);
                        renderer.drawPolyline(line);
                        start += count;
                    }
                }
                break;
            }
            // inPath mirrors the open path so the ...TO kinds above add to it rather than drawing.
            case 59: renderer.setPathOpen(true); inPath = true; break;          // BEGINPATH
            case 60: renderer.endPathMode(); inPath = false; break;             // ENDPATH
            case 61: renderer.closePath(); break;                               // CLOSEFIGURE
            case 62: renderer.fillPath(); break;                                // FILLPATH
            case 63: renderer.fillAndStrokePath(); break;                       // STROKEANDFILLPATH
            case 64: renderer.strokePath(); break;                              // STROKEPATH
            case 67: renderer.clipPath2(); break;                               // SELECTCLIPPATH
            case 76: {                                                          // BITBLT
                // Bounds are skipped; then the destination origin and size, 36 skipped bytes, the
                // background color and the usage field before the DIB offsets.
                r.readRect();
                int x = r.readInt();
                int y = r.readInt();
                int cx = r.readInt();
                int cy = r.readInt();
                r.readBytes(36);
                int bkColor = r.readColor();
                r.readInt();
                int offBmi = r.readInt();
                int cbBmi = r.readInt();
                int offBits = r.readInt();
                int cbBits = r.readInt();
                RectF dest = state.mapRect(new Rect(x, y, x + cx, y + cy));
                // A blit with no bitmap header fills the destination with the background color.
                if (cbBmi == 0) {
                    renderer.fillRectWithColor(dest, bkColor);
                } else {
                    // A DIB that cannot be decoded yields null and draws nothing.
                    Bitmap image = PaintCanvas.decodeBitmap(dib(data, offBmi, cbBmi, offBits, cbBits), false, null);
                    if (image != null)
                        renderer.drawBitmap2(image, null, dest);
                }
                break;
            }
            case 77:                                                            // STRETCHBLT
            case 114: {                                                         // ALPHABLEND
                // This code reads both records with one layout; the source size is read last,
                // after the DIB offsets and sizes.
                r.readRect();
                int x = r.readInt();
                int y = r.readInt();
                int cx = r.readInt();
                int cy = r.readInt();
                r.readInt();
                int xSrc = r.readInt();
                int ySrc = r.readInt();
                r.readBytes(24);
                r.readInt();
                r.readInt();
                int offBmi = r.readInt();
                int cbBmi = r.readInt();
                int offBits = r.readInt();
                int cbBits = r.readInt();
                int cxSrc = r.readInt();
                int cySrc = r.readInt();
                // Without a bitmap header nothing is drawn.
                if (cbBmi == 0)
                    break;
                Bitmap image = PaintCanvas.decodeBitmap(dib(data, offBmi, cbBmi, offBits, cbBits), false, null);
                if (image != null)
                    renderer.drawBitmap2(image, new Rect(xSrc, ySrc, xSrc + cxSrc, ySrc + cySrc),
                            state.mapRect(new Rect(x, y, x + cx, y + cy)));
                break;
            }
            case 81: {                                                          // STRETCHDIBITS
                // The destination origin comes first, then the source rectangle and DIB offsets;
                // two ints are skipped and the destination size is read last.
                r.readRect();
                int x = r.readInt();
                int y = r.readInt();
                int xSrc = r.readInt();
                int ySrc = r.readInt();
                int cxSrc = r.readInt();
                int cySrc = r.readInt();
                int offBmi = r.readInt();
                int cbBmi = r.readInt();
                int offBits = r.readInt();
                int cbBits = r.readInt();
                r.readInt();
                r.readInt();
                int cx = r.readInt();
                int cy = r.readInt();
                Bitmap image = PaintCanvas.decodeBitmap(dib(data, offBmi, cbBmi, offBits, cbBits), false, null);
                if (image != null)
                    renderer.drawBitmap2(image, new Rect(xSrc, ySrc, xSrc + cxSrc, ySrc + cySrc),
                            state.mapRect(new Rect(x, y, x + cx, y + cy)));
                break;
            }
            case 84: {                                                          // EXTTEXTOUTW
                // 28 bytes are skipped before the reference point.
                r.readBytes(28);
                int x = r.readInt();
                int y = r.readInt();
                int chars = r.readInt();
                int offString = r.readInt();
                int options = r.readInt();
                Rect bounds = r.readRect();
                int offDx = r.readInt();
                // The string holds chars UTF-16 code units, two bytes each, at offString counted
                // from the record start, so 8 is subtracted.
                String text = FontCharsets.decodeText(
                        Arrays.copyOfRange(data, offString - 8, offString - 8 + chars * 2), 1025);
                int[] advances = null;
                // Advances are read only when offDx is set and all chars of them fit in data: with
                // chars 3 and offDx 100, data must hold at least 104 bytes.
                if (offDx > 0 && offDx - 8 + chars * 4 <= data.length) {
                    ByteOrderReader dx = new ByteOrderReader(new ByteArrayInputStream(data, offDx - 8, chars * 4),
                            ByteOrder.LITTLE_ENDIAN);
                    advances = new int[chars];
                    for (int i = 0; i < chars; i++)
                        advances[i] = dx.readInt();
                }
                // Text is drawn only while a text style is set; an empty bounds rectangle is
                // passed as null.
                if (state.getTextStyle() != null)
                    renderer.applyEffect(new EmfText(text, x, y, options, bounds.isEmpty() ? null : bounds, advances));
                break;
            }
            default:
                // Unknown record types are skipped; their body was already consumed in playEmf.
                break;
        }
    }
}

/*
 * Draws one run of document text onto the canvas held by a DrawContext, with optional clipping,
 * background fill, rotation and per-glyph placement. Subclasses fill the protected fields and call
 * updateFlags. draw then takes its start from the mapped anchor or the context cursor, measures
 * the run, and places it by the context's justification bits. It then paints the background and
 * glyphs, and for continued text leaves the cursor at the run's end, recoloring the shared Paint
 * several times along the way.
 */
package com.quaviza.render;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.quaviza.font.FontCharsets;

public abstract class TextRun implements Renderable {
    protected String text;

    /**
     * Clip and background box in document coordinates; null skips both clipping and the box fill.
     */
    protected Rect bounds;

    private boolean clipEnabled, drawBackground;

    protected int flags;
    /**
     * Per-character advances in document units; used only when their count equals the text length,
     * otherwise the whole string is measured and drawn at once.
     */
    protected int[] advances;
    protected int[] offsets;
    protected int x;
    protected int y;
    protected int lineSpacing = 1;

    protected boolean verticalText = false;


    /**
     * Must run after flags change, since draw reads only the derived booleans. Example: flags
     * 0x2006 turns vertical text, background and clipping all on.
     */
    protected final void updateFlags() {
        verticalText = (flags & 0x2000) > 0;
        drawBackground = (flags & 2) > 0;
        clipEnabled = (flags & 4) > 0;
    }


    /**
     * Does nothing for a null context; otherwise expects the context's canvas and text style to be
     * set, as both are dereferenced without checks.
     */
    public final void draw(DrawContext context, Paint textPaint) {
        if (context == null) {
            return;
        }

        final int styleFlags = context.getStyleFlags();
        // Bit 1 chains runs: the start comes from the cursor, and the end is written back to it.
        final boolean continuedText = (styleFlags & 1) > 0;

        final float baseX;
        final float baseY;
        if (continuedText) {
            baseX = context.getCursorX();
            baseY = context.getCursorY();
        } else {
            Point2 origin = context.mapPoint(this.x, y);
            baseX = origin.x;
            baseY = origin.y;
        }

        // 0 = left, 2 = right, 6 = centered
        final int justification;
        // Centering needs both bits 2 and 4; styleFlags 6 centers, 2 or 3 right-aligns, and 4
        // alone falls through to left.
        if ((styleFlags & 6) == 6) {
            justification = 6;
        } else if ((styleFlags & 2) == 2) {
            justification = 2;
        } else {
            justification = 0;
        }

        // 0 = top, 8 = bottom, 24 = baseline
        final int rowJustification;
        // Baseline needs both bits 8 and 16; 0x10 alone has bit 8 clear and so gives top.
        if ((styleFlags & 0x18) == 24) {
            rowJustification = 24;
        } else if ((styleFlags & 8) == 8) {
            rowJustification = 8;
        } else {
            rowJustification = 0;
        }

        // Angle by which the text is rotated, in degrees
        final int spacing = context.getTextStyle().getSpacing();

        boolean clipped = false;
        RectF clipRect = null;
        if (bounds != null) {
            Point2 tl = context.mapPoint(bounds.left, this.bounds.top);
            Point2 br = context.mapPoint(this.bounds.right, this.bounds.bottom);
            clipRect = new RectF(tl.x, tl.y, br.x, br.y);
            if (clipEnabled) {
                clipped = true;
                // This save is undone at the end of draw only when clipped is true, after the
                // inner save has been restored.
                context.getCanvas().save();
                context.getCanvas().clipRect(clipRect);
            }

            if (drawBackground) {
                // The box is painted before any text so glyphs land on top; the paint is set back
                // to the text color below.
                textPaint.setColor(context.getBackgroundColor());
                textPaint.setStyle(Paint.Style.FILL);
                context.getCanvas().drawRect(clipRect, textPaint);
            }
        }


        textPaint.setColor(context.getTextColor());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(context.getTextStyle().getLineHeight());

        if (context.getTextStyle().getTypeface() != null) {
            textPaint.setTypeface(context.getTextStyle().getTypeface());
        }
        if (context.getTextStyle().isItalic()) {
            // A negative horizontal skew slants the glyphs to the right.
            textPaint.setTextSkewX(-0.15f);
        } else {
            textPaint.setTextSkewX(0);
        }
        if (context.getTextStyle().isStrike()) {
            textPaint.setStrikeThruText(true);
        } else {
            textPaint.setStrikeThruText(false);
        }
        if (context.getTextStyle().isUnderline()) {
            textPaint.setUnderlineText(true);
        } else {
            textPaint.setUnderlineText(false);
        }

        Paint.FontMetrics metrics = new Paint.FontMetrics();
        textPaint.getFontMetrics(metrics);

        float heightAdjustment = 0;
        // Sums every offset in canvas units; the sum moves the end point and, for right or
        // centered rotated text, the start.
        if (verticalText) { // Calculates vertical text adjustment
            for (int i = 0; i < offsets.length; i++) {
                Point2 unmapped = context.unmapPoint(0, offsets[i]);
                heightAdjustment += unmapped.y;
            }
        }

        // Line height from the font metrics, plus every offset except the last, as the last one
        // moves past the final glyph.
        float calculatedHeight = Math.abs(metrics.ascent) + Math.abs(metrics.descent);
        if (verticalText) {
            for (int i = 0; i < offsets.length - 1; i++) {
                Point2 unmapped = context.unmapPoint(0, offsets[i]);
                calculatedHeight += unmapped.y;
            }
        }

        float calculatedWidth;
        float backgroundWidth;
        if (advances != null && advances.length == text.length()) {
            calculatedWidth = 0;
            backgroundWidth = 0;
            // Example with a 1:1 mapping: advances 10, 10, 10 and a last glyph measuring 7 give
            // calculatedWidth 30 and backgroundWidth 27.
            for (int g = 0; g < advances.length; g++) {
                if (g == advances.length - 1) {
                    // The background uses the measured width of the last glyph instead of its advance
                    backgroundWidth = textPaint.measureText(text.substring(text.length() - 1)) + calculatedWidth;
                }
                Point2 unmapped = context.unmapPoint(advances[g], 0);
                calculatedWidth += unmapped.x;
            }
        } else {    // Without advances to guide us, measure the whole text
            calculatedWidth = textPaint.measureText(text);
            // The background spans the measured width of the whole text.
            backgroundWidth = calculatedWidth;
        }

        // Saved so the rotation below is undone by the restore after the try; exceptions are
        // caught, so that restore still runs.
        context.getCanvas().save();
        float maxX;
        float maxY;
        float textX;
        float textY;
        // A spacing of zero means no rotation; any other value rotates the canvas by its negative,
        // in degrees, around the start point.
        if (spacing == 0) { // Writes left to right horizontally
            maxY = baseY - heightAdjustment;
            if (justification == 0) { // LEFT
                maxX = baseX + calculatedWidth;
                textX = baseX;
                textY = baseY;
            } else if (justification == 2) { // RIGHT
                textX = baseX - calculatedWidth;
                maxX = textX;
                textY = baseY;
            } else if (justification == 6) { // CENTER
                textX = baseX - calculatedWidth / 2;
                maxX = baseX;
                textY = baseY;
            } else {
                textX = baseX;
                textY = baseY;
                maxX = 0;
            }
        } else {
            if (justification == 0) { // LEFT
                maxX = baseX + calculatedWidth;
                maxY = baseY - heightAdjustment;
                textX = baseX;
                textY = baseY;
            } else if (justification == 2) { // RIGHT
                textX = baseX - calculatedWidth;
                textY = baseY + heightAdjustment;
                maxX = textX;
                maxY = textY;
            } else if (justification == 6) { // CENTER
                textX = baseX - calculatedWidth / 2;
                textY = baseY + heightAdjustment / 2;
                maxX = baseX;
                maxY = baseY;
            } else {
                textX = baseX;
                textY = baseY;
                maxX = 0;
                maxY = 0;
            }
        }
        try {
            if (spacing != 0) {
                context.getCanvas().rotate(-spacing, baseX, baseY);
            }
            // Bottom lifts the baseline by the descent so descenders end at the anchor; top lowers
            // it by the ascent so glyph tops meet it; baseline leaves it unchanged.
            if (rowJustification == 8) { // BOTTOM
                textY -= metrics.descent;
            } else if (rowJustification == 0) { // TOP
                textY += Math.abs(metrics.ascent);
            }
            if (context.getFillMode() != 1) { // Fills in the background, unless it is meant to be transparent
                // The box runs from the descent line upward by calculatedHeight and across
                // backgroundWidth.
                RectF rf = new RectF(textX, textY + metrics.descent, textX + backgroundWidth, textY + metrics.descent - calculatedHeight);
                textPaint.setColor(context.getBackgroundColor());
                textPaint.setStyle(Paint.Style.FILL);
                context.getCanvas().drawRect(rf, textPaint);
            }

            textPaint.setColor(context.getTextColor());
            textPaint.setStyle(Paint.Style.FILL);

            if (advances != null && advances.length == text.length()) {
                boolean hasOffsets = (offsets != null && offsets.length == text.length());
                char[] chars = text.toCharArray();
                for (int i = 0; i < text.length(); i++) {
                    // Characters that fail the charset check are neither drawn nor advanced past.
                    if (FontCharsets.isValidChar(chars[i])) {
                        if (context.getTextStyle().getWidth() > 0) { // If we have a specific text width defined...
                            // detect if size of the glyph needs to be adjusted.
                            float origScale = textPaint.getTextScaleX();
                            float baseScale = 1;
                            textPaint.setTextScaleX(baseScale);
                            float cw = textPaint.measureText(String.valueOf(chars[i]));
                            float aw = context.unmapPoint(advances[i], 0).x;
                            // Example: a glyph measuring 12 canvas units against an advance of 9
                            // gets scaleX 0.75; narrower glyphs keep scale 1.
                            if (cw > aw) {
                                textPaint.setTextScaleX(aw / cw);
                            } else {
                                textPaint.setTextScaleX(baseScale);
                            }
                        } else {
                            textPaint.setTextScaleX(1);
                        }
                        // A high surrogate is drawn together with the next char, advanced once by
                        // its own entry, and the loop then skips the low half.
                        boolean isFirstSurrogate = Character.isHighSurrogate(chars[i]);
                        //Draw the text
                        if (i < text.length() - 1 && isFirstSurrogate) {
                            //Draw two characters
                            context.getCanvas().drawText(chars, i, 2, textX, textY, textPaint);
                        } else {
                            context.getCanvas().drawText(chars, i, 1, textX, textY, textPaint);
                        }
                        //Fetch the next draw location
                        if (hasOffsets) {
                            Point2 unmapped = context.unmapPoint(advances[i], offsets[i]);
                            textX += unmapped.x;
                            // Subtracted because canvas y grows downward, so a positive offset
                            // moves the next glyph up.
                            textY -= unmapped.y;
                        } else {
                            Point2 unmapped = context.unmapPoint(advances[i], 0);
                            textX += unmapped.x;
                        }
                        if (isFirstSurrogate) {
                            i = i + 1; // Skips the low surrogate
                        }
                    }
                }
            } else {
                // Without advances, draw the text in one call
                context.getCanvas().drawText(text, textX, textY, textPaint);
            }

            if (continuedText) {
                // The end point is rotated by the same angle around the same start as the canvas.
                // Example: spacing 90 turns an end 10 units right of the start into one 10 units
                // above it.
                Point2 point = new Point2(maxX, maxY);
                if (spacing != 0) {
                    Point2 origin = new Point2(baseX, baseY);
                    // Rotates the end point around the anchor like the canvas rotation
                    point = new Point2(
                            (float) (point.x - origin.x) * (float) (Math.cos(Math.toRadians(-spacing))) - (point.y - origin.y) * (float) (Math.sin(Math.toRadians(-spacing))) + origin.x,
                            (float) (point.x - origin.x) * (float) (Math.sin(Math.toRadians(-spacing))) + (point.y - origin.y) * (float) (Math.cos(Math.toRadians(-spacing))) + origin.y);
                }
                context.setCursor(point.x, point.y, null);
            }
        } catch (Exception ex) {
        }
        context.getCanvas().restore(); // Removes rotation for the text

        // Inner restore first, then the clip save, keeping canvas saves and restores in stack
        // order.
        if (clipped) {
            //Reset the canvas back to normal
            context.getCanvas().restore();
        }
    }
}

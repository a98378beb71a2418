/*
 * Prepares a one-line, end-ellipsized label and paints it either flat and centred on a point or
 * slanted at 45 degrees so it ends near that point. setText measures at once, so setTextSize has
 * to come first; prepareLayout then builds the BoringLayout from the current limits and mode and
 * fills textWidth and textHeight, which getHeight and draw rely on.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.quaviza.text.TextMetrics;
import com.quaviza.text.TextSize;

public final class RotatableTextLabel {
    public static int modeNone = 0;
    public static int modeRotated = 1;
    private BoringLayout layout;
    private TextSize measured;
    /**
     * modeRotated selects the slanted layout; every other value gives the flat one.
     */
    private int mode = 0;
    private Point position = new Point(0, 0);
    private float heightLimit = 0.0f;
    private int textSize = 16;
    private String text;
    public int textColor = -16777216;
    private float textHeight = 0.0f;
    private float textWidth = 0.0f;
    private float widthLimit = 0.0f;

    public final void setMode(int m) {
        this.mode = m;
    }

    public final void setTextSize(int s) {
        this.textSize = s;
    }

    public final void setText(String text) {
        this.text = text;
        this.measured = TextMetrics.measure(this.text, this.textSize);
    }

    public final void setWidthLimit(float width) {
        this.widthLimit = width;
    }

    public final void setHeightLimit(float height) {
        this.heightLimit = height;
    }

    /**
     * Meaningful only after prepareLayout; until then it is 0.
     */
    public final float getHeight() {
        return this.textHeight;
    }

    public final void setPosition(Point pos) {
        this.position = pos;
    }

    /**
     * Uses the size measured in setText, so it can be called before prepareLayout.
     */
    public final boolean exceedsWidth() {
        if (((float) this.measured.width) > this.widthLimit) {
            return true;
        }
        return false;
    }

    public final void prepareLayout() {
        TextPaint pt = new TextPaint();
        pt.setAntiAlias(true);
        pt.setColor(this.textColor);
        pt.setTextSize((float) this.textSize);
        // The slanted line may be 1.4 times the height limit, so 100 px allows 140 px, and its
        // height is taken as 0.7 of the actual line width.
        if (this.mode == modeRotated) {
            double d = (double) this.heightLimit;
            int textWidth = (int) (d * 1.4d);
            this.layout = new BoringLayout(this.text, pt, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, new BoringLayout.Metrics(), true, TextUtils.TruncateAt.END, textWidth);
            this.textWidth = this.widthLimit;
            this.textHeight = this.layout.getLineWidth(0) * 0.7f;
            return;
        }
        // Flat text is cut to the width limit with an ellipsis; textWidth is then the real drawn
        // width, which may be narrower.
        int textWidth2 = (int) this.widthLimit;
        this.layout = new BoringLayout(this.text, pt, textWidth2, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, new BoringLayout.Metrics(), true, TextUtils.TruncateAt.END, textWidth2);
        this.textWidth = this.layout.getLineWidth(0);
        this.textHeight = this.measured.height;
    }

    public final void draw(Canvas canvas) {
        canvas.save();
        if (this.mode == modeRotated) {
            // The anchor is raised by half the reported height before the -45 degree turn;
            // shifting back by the whole line width and layout height makes the text finish at the
            // anchor.
            canvas.translate((float) this.position.x, ((float) this.position.y) - (this.textHeight / 2.0f));
            canvas.rotate(-45.0f);
            canvas.translate(-this.layout.getLineWidth(0), -this.layout.getHeight());
            this.layout.draw(canvas);
        } else {
            // Centred horizontally on x. The vertical offset is y less half of textHeight.
            canvas.translate(((float) this.position.x) - (this.textWidth / 2.0f), ((float) this.position.y) - (this.textHeight / 2.0f));
            this.layout.draw(canvas);
        }
        canvas.restore();
    }
}

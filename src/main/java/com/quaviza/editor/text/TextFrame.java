package com.quaviza.editor.text;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.quaviza.docx.writer.IdSequence;
import com.quaviza.docx.writer.ParagraphIndex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lays out, draws and hit-tests a vertical stack of RichTextBlock paragraphs inside a rectangle,
 * using the padding, alignment, vertical flag, font scale, justification and line spacing from its
 * LayoutParams. A layoutWith call sizes the blocks; draw then stacks them by their totalHeight and
 * records originX and originY. selectAt, selectionPath, buildSelectionPath and getCursorLineY
 * subtract or add back that origin to move between canvas and stack coordinates. Blocks for which
 * isUndoable holds add no height in hit tests and are not drawn by draw. selectionPath fills the
 * caret points, caret bounds and selected text that the getters report.
 */
public final class TextFrame {

    //  layout info
    public LayoutParams style = new LayoutParams();

    //  our paragraphs
    private List lines = new ArrayList();

    //  page number
    private int pageId = -1;

    //  paginated?
    private boolean paginated = false;

    /**
     * (-1, -1) marks an unset caret, and getCaretStart and getCaretEnd then return false.
     */
    private PointF caretStart = new PointF(-1,-1);
    private PointF caretEnd = new PointF(-1,-1);
    private String selectedText = "";
    private float caretTop = 0;
    private float caretBottom = 0;
    /**
     * Top-left of the stacked content in canvas coordinates; only draw sets it, so before the
     * first draw the hit tests treat points as already local.
     */
    private float originX = 0;
    private float originY = 0;


    //------------------------------------------------------------------------------------------------------------------------
    //  QUERIES
    //------------------------------------------------------------------------------------------------------------------------


    final public boolean isPaginated(){
        return paginated;
    }


    /**
     * Updates blocks already added; addLine covers blocks added later.
     */
    public final void setPageId(int pageId){
        this.pageId = pageId;
        Iterator lineIter = lines.iterator();
        while(lineIter.hasNext()){
            RichTextBlock line = (RichTextBlock) lineIter.next();
            line.setPageID(this.pageId);
        }
    }

    public final void addLine(RichTextBlock line){
        lines.add(line);
        line.setPageID(pageId);
    }

    /**
     * Sums totalHeight over every block, including those draw skips, then adds top and bottom
     * padding: blocks 20 and 30 high with padding 5 and 5 give 60.
     */
    public final float getContentHeight(float reserveBottom){
        float contentHeight = 0;
        Iterator lineIter = lines.iterator();
        while(lineIter.hasNext()){
            RichTextBlock line = (RichTextBlock) lineIter.next();
            contentHeight += line.totalHeight;//no spaces between lines here
        }
        contentHeight = contentHeight + style.paddingTop + style.paddingBottom;

        return contentHeight;
    }

    //------------------------------------------------------------------------------------------------------------------------
    //  ACTIONS
    //------------------------------------------------------------------------------------------------------------------------



    public final void selectAt(float x, float y) {

        // Moves the touch into stack coordinates; the negative check below still uses the raw x
        // and y.
        float localX = x - originX;
        float localY = y - originY;

        float beginSegments = 0.0f;
        float endSegments = 0.0f;

        Iterator iterator = this.lines.iterator();
        RichTextBlock activeLine = null;
        RichTextBlock foundLine = null;
        // True only when the list is non-empty and every block is skipped; with an empty list the
        // loop never runs and nothing changes.
        boolean needFirst = this.allHidden();
        boolean isFirst = true;

        while (iterator.hasNext()) {
            activeLine = (RichTextBlock) iterator.next();
            // Checked on the first block only in effect: a negative raw point, or a frame with
            // every block skipped, puts the cursor at the end of the first block and stops.
            if (x < 0 || y < 0 || (isFirst & needFirst)) {
                //  negative point, or no visible line
                activeLine.markCursorAtEnd();
                return;
            }
            isFirst = false;

            float lineHeight = 0.0f;
            if (!activeLine.isUndoable()) {
                lineHeight = activeLine.totalHeight;
            }
            endSegments += lineHeight;

            // Every block visited loses its cursor first, so only a matched block keeps one.
            activeLine.cursorOffset = -1;

            // Both ends are inclusive, so with heights 20 and 30 a localY of exactly 20 matches
            // both blocks and sets a cursor in each.
            if(beginSegments <= localY && localY <= endSegments){
                //  we found the correct line
                activeLine.setCursorAtPoint(localX, localY);
                foundLine = activeLine;
            }

            beginSegments += lineHeight;
        }

        //  nothing matched: fall back to the last line
        if (foundLine == null && activeLine != null) {
            activeLine.setCursorAtPoint(localX, localY);
        }

    }


    /**
     * If several blocks hold a cursor, the last one wins; the result is the bottom of its cursor
     * line in canvas coordinates, or -1 when that block has no layout or no cursor offset.
     */
    public final float getCursorLineY() {
        float result = -1f;
        Iterator lineIter = lines.iterator();
        while(lineIter.hasNext()){
            RichTextBlock line = (RichTextBlock)lineIter.next();
            if(line.hasCursor()){
                if(line.layout != null && line.cursorOffset >= 0){
                    result = line.getLineBottomAt(line.cursorOffset);
                }
                else{
                    result = -1f;
                }
            }
        }
        // A result of 0 or below is returned without the origin added.
        if(result > 0){
            result += originY;
        }
        return result;
    }

    /**
     * Appends each block's cursor path and moves the whole path to canvas coordinates; the path is
     * not reset, so anything already in it is shifted too.
     */
    public final void buildSelectionPath(Path path) {
        Iterator iter = lines.iterator();
        boolean doWhole = allHidden();
        boolean whole = true;
        while(iter.hasNext()){
            RichTextBlock line = (RichTextBlock)iter.next();
            // When every block is skipped, only the first block contributes, at offset 0.
            if(whole & doWhole){
                line.getCursorPath(path, 0);
                break;
            }
            line.getCursorPath(path, line.cursorOffset);
            whole = false;
        }
        if(!path.isEmpty()){
            Matrix matrix = new Matrix();
            matrix.postTranslate(this.originX, this.originY);
            path.transform(matrix);
        }
    }


    /**
     * Sends the edit to every non-null block, each paired with the nearest earlier block that is
     * not skipped.
     */
    public final void editText(String text, boolean userSelected) {
        Iterator iter = lines.iterator();
        boolean needLast = allHidden();
        RichTextBlock prevLine = null;
        RichTextBlock line = null;
        while (iter.hasNext()) {
            line = (RichTextBlock) iter.next();
            if (line != null) {
                // With every block skipped, each block's cursor is first moved to its end so the
                // edit lands there.
                if (needLast) {
                    line.markCursorAtEnd();
                }
                line.editText(text, userSelected, prevLine, false);
                if (line.isUndoable() == false) {
                    prevLine = line;
                }
            }
        }
    }




    /**
     * Resets the caret points and selected text and clears each block's cursor; caretTop and
     * caretBottom keep their values.
     */
    public final void clearSelection(){
        caretStart.set(-1,-1);
        caretEnd.set(-1,-1);
        selectedText = "";
        Iterator<RichTextBlock> lineIter = lines.iterator();
        while(lineIter.hasNext()){
            RichTextBlock line = lineIter.next();
            line.cursorOffset = -1;
        }
    }


    /**
     * ORs isDirty over all blocks without stopping early; an empty frame gives false.
     */
    public final boolean anyLineFlagged() {
        Iterator iter = lines.iterator();
        boolean result = false;
        RichTextBlock line;
        while (iter.hasNext()) {
            line = (RichTextBlock) iter.next();
            result |= line.isDirty();
        }
        return result;
    }



    /**
     * Serializes the blocks one after another, in stack order, into the given index.
     */
    public final void applyRenderer(ParagraphIndex renderer) {
        Iterator iter = lines.iterator();
        RichTextBlock line;
        while (iter.hasNext()) {
            line = (RichTextBlock) iter.next();
            line.serialize(renderer);
        }
    }



    /**
     * Builds the highlight for a drag between two canvas points, and records caret positions,
     * caret line bottoms and the selected text.
     */
    public final void selectionPath(Path path, float x1, float y1, float x2, float y2){
        Iterator iterator = this.lines.iterator();
        int length = this.lines.size();
        float prevHeight = 0;
        float curHeight = 0;

        x1 -= originX;
        y1 -= originY;
        x2 -= originX;
        y2 -= originY;
        // After this swap, y2 is the top y and y1 the bottom y in both branches, and (x1, y2) and
        // (x2, y1) are the top and bottom points.
        if(y1 > y2){
            float temp = x1;
            x1 = x2;
            x2 = temp;
        }
        else{
            float temp = y1;
            y1 = y2;
            y2 = temp;
        }



        RichTextBlock optParagraph;

        float dif = 0;
        int r_begin = 0;
        int r_end = 0;
        int i = 0;

        // A top point above the content is clamped to 0.
        if(y2 < 0){
            y2 = 0;
        }
        // Returns when the bottom point is still above the content; this happens before the reset
        // below, so the earlier selection and caret state remain.
        if(y1 < y2 || y1 < 0){
            return;
        }
        caretStart.set(-1, -1);
        caretEnd.set(-1, -1);
        caretTop = -1;
        caretBottom = -1;
        selectedText = "";
        path.reset();
        r_begin = -1;
        r_end = -1;
        curHeight = 0;
        i = 0;
        while(iterator.hasNext()){
            optParagraph = (RichTextBlock)iterator.next();
            // Skipped blocks still advance the index used to spot the final block, but add no
            // height.
            if(optParagraph.isUndoable()){
                i++;
                continue;
            }
            dif = optParagraph.totalHeight;
            prevHeight = curHeight;
            curHeight += dif;
            // The block holding the top point sets the start offset at the top point and the end
            // offset at the bottom point; only the final block in the list is asked for its
            // trailing offset.
            if(prevHeight <= y2 && y2 <= curHeight){
                r_begin = optParagraph.getOffsetAtPoint(x1, y2, false);
                r_end = optParagraph.getOffsetAtPoint(x2, y1, i == length - 1);
                // An empty range is widened to a neighbouring offset by getOffsetBeside; if that
                // gives the same offset, the other direction is tried.
                if(r_begin == r_end && r_begin != -1){
                    r_end = optParagraph.getOffsetBeside(r_begin, false);
                    if(r_begin == r_end){
                        r_begin = optParagraph.getOffsetBeside(r_end, true);
                    }
                }
                // Keeps the end from coming before the start.
                if(r_begin > r_end){
                    r_end = r_begin;
                }
                optParagraph.getSelectionPath(path, r_begin, r_end);
                optParagraph.getPointForOffset(caretStart, r_begin);
                optParagraph.getPointForOffset(caretEnd, r_end);
                caretTop = optParagraph.getLineBottomAt(r_begin);
                caretBottom = optParagraph.getLineBottomAt(r_end);
                selectedText += optParagraph.getTextBetween(r_begin, r_end);
            }
            else if(r_begin >= 0 && prevHeight < y1){

                //  from begin of last to existing point
                r_end = optParagraph.getOffsetAtPoint(x2, y1, i == (length - 1));
                optParagraph.getSelectionPath(path, 0, r_end);
                // Overwritten by each such block, so the caret end comes from the last one;
                // selected text is joined without separators.
                optParagraph.getPointForOffset(this.caretEnd, r_end);
                if(r_end > 0){
                    this.caretBottom = optParagraph.getLineBottomAt(r_end);
                    this.selectedText += optParagraph.getTextBetween(0, r_end);
                }
            }
            i++;
        }
        // Coordinates are moved to canvas space only when something was selected; otherwise the
        // caret fields keep their -1 values.
        if(!path.isEmpty()){
            Matrix matrix = new Matrix();
            matrix.postTranslate(this.originX, this.originY);
            path.transform(matrix);
            caretStart.offset(this.originX, this.originY);
            caretEnd.offset(this.originX, this.originY);
            this.caretTop += this.originY;
            this.caretBottom += this.originY;
        }

    }


    /**
     * Joins the text of every block, including skipped ones, with no separator.
     */
    public final String getFullText(){
        String text = "";
        Iterator iter = lines.iterator();
        while(iter.hasNext()){
            RichTextBlock line = (RichTextBlock)iter.next();
            text += line.getText();
        }
        return text;
    }


    public final String getSelectedText(){
        return this.selectedText;
    }


    /**
     * Copies the caret start into the given point; returns false without touching it when either
     * coordinate is -1.
     */
    public final boolean getCaretStart(PointF point){
        if(caretStart.x == -1 || caretStart.y == -1){
            return false;
        }
        point.set(caretStart);
        return true;
    }


    public final float getCaretTop(){
        return this.caretTop;
    }


    public final float getCaretBottom(){
        return this.caretBottom;
    }


    public final boolean getCaretEnd(PointF point){
        if(caretEnd.x == -1 || caretEnd.y == -1){
            return false;
        }
        point.set(caretEnd);
        return true;
    }


    /**
     * True only when the list is non-empty and every block is skipped.
     */
    public final boolean allHidden(){
        boolean flagged = false;
        Iterator lineIter = lines.iterator();
        while(lineIter.hasNext()){
            RichTextBlock line = (RichTextBlock) lineIter.next();
            if(!line.isUndoable()){
                return false;
            }
            else{
                flagged = true;
            }
        }
        return flagged;
    }




    /**
     * Leaves the canvas translated, and rotated when vertical is set; the outer transforms are not
     * undone here.
     */
    public final void draw(Canvas canvas, RectF rect){
        float totalHeight = 0;
        float alignY = 0;
        float lastVertical = 0;


        Iterator iter = this.lines.iterator();
        boolean first = true;
        boolean last = false;

        if(style.vertical > 0){
            // Turns the canvas 90 degrees about the centre of a rectangle of the frame's size
            // anchored at the canvas origin, not at rect.left and rect.top.
            canvas.rotate(90, (rect.width() / 2), (rect.height() / 2));
        }
        RichTextBlock line;
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            // Includes skipped blocks, which the loop below does not draw.
            totalHeight += line.totalHeight;
        }
        // Offsets for a rectangle 100 high, content 40 high, paddingTop 10 and paddingBottom 6: 54
        // for bottom, 10 for top, and (100 + 10 - 40 - 6) / 2 = 32 centred.
        if(style.alignment == LayoutParams.ALIGN_BOTTOM){
            alignY = (rect.height() - (0 + style.paddingBottom) - totalHeight);
        }
        else if(style.alignment == LayoutParams.ALIGN_TOP){
            alignY = style.paddingTop;
        }
        else{
            alignY = (rect.height() + (0 + style.paddingTop) - totalHeight - (0 + style.paddingBottom)) / 2;
        }
        originX = rect.left + style.paddingLeft;
        originY = rect.top + alignY;
        canvas.translate(rect.left, rect.top);
        canvas.translate(style.paddingLeft, alignY);
        iter = this.lines.iterator();
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            if (!line.isUndoable()) {
                canvas.save();
                // last is set only when the final block in the list is drawn; if that block is
                // skipped, no drawn block receives last.
                if(!iter.hasNext()){
                    last = true;
                }

                // Each block draws inside save and restore so its own transforms don't carry over,
                // and the canvas then moves down by the height the block returns.
                float textHeight = line.draw(canvas, first, last);
                // Stores each block's top relative to the stack, shifted by its bounds, for later
                // hit tests.
                line.offsetY = lastVertical + line.bounds.top;
                line.offsetX = line.bounds.left;
                lastVertical += textHeight;
                canvas.restore();
                canvas.translate(0, textHeight);
                first = false;
            }
        }
    }

    /**
     * Draws the same stack as draw but without rotation, without skipping blocks, and without
     * updating the origin or the block offsets.
     */
    public final void drawSimple(Canvas canvas, RectF rect){
        float totalHeight = 0;
        float alignY = 0;

        Iterator iter = this.lines.iterator();
        boolean first = true;
        boolean last = false;

        RichTextBlock line;
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            totalHeight += line.totalHeight;
        }
        if(style.alignment == LayoutParams.ALIGN_BOTTOM){
            alignY = (rect.height() - (0 + style.paddingBottom) - totalHeight);
        }
        else if(style.alignment == LayoutParams.ALIGN_TOP){
            alignY = style.paddingTop;
        }
        else{
            alignY = (rect.height() + style.paddingTop - totalHeight - style.paddingBottom) / 2;
        }

        canvas.translate(rect.left, rect.top);
        canvas.translate(style.paddingLeft, alignY);
        iter = this.lines.iterator();
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            if(!iter.hasNext()){
                last = true;
            }
            canvas.save();
            float textHeight = line.draw(canvas, first, last);
            canvas.restore();
            canvas.translate(0, textHeight);
            first = false;
        }
    }



    /**
     * Lays out every block at the padded width and labels each one in order from an IdSequence
     * seeded with the page.
     */
    public final void layoutWithPage(RectF rect, int pageId){

        Iterator iter = this.lines.iterator();
        float width = rect.width() - style.paddingLeft - style.paddingRight;
        if(style.vertical > 0){
            // A vertical frame is laid out along its height, because draw turns it 90 degrees.
            width = rect.height() - style.paddingLeft - style.paddingRight;
        }
        IdSequence seq = new IdSequence(pageId);
        if(pageId != -1){
            paginated = true;
        }
        boolean first = true;
        boolean last = false;

        RichTextBlock line;
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            line.history.label = seq.nextId();
            line.fontScale = style.fontScale;
            line.autoWrap = style.justified;
            line.spacingFactor = style.lineSpacing;
            if(!iter.hasNext()){
                last = true;
            }
            // The first and last flags let a block lay out the top and bottom of the stack
            // differently.
            line.layoutContent(width, first, last);
            first = false;
        }
    }


    /**
     * Same layout as layoutWithPage, but it does not label blocks, swap the width for vertical
     * frames or set paginated.
     */
    public final void layoutWithWidth(float rectWidth){
        Iterator iter = this.lines.iterator();
        float width = rectWidth;
        width = width - style.paddingLeft;
        width = width - style.paddingRight;
        boolean first = true;
        boolean last = false;

        RichTextBlock line;
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            line.fontScale = style.fontScale;
            line.autoWrap = style.justified;
            line.spacingFactor = style.lineSpacing;
            if(!iter.hasNext()){
                last = true;
            }
            line.layoutContent(width, first, last);
            first = false;
        }
    }


    /**
     * Drops each block's text and bullet layouts; getCursorLineY then gives -1 for the cursor
     * block until it is laid out again.
     */
    public final void clearLayoutCache(){
        RichTextBlock line;
        Iterator iter = lines.iterator();
        while(iter.hasNext()){
            line = (RichTextBlock)iter.next();
            line.layout = null;
            line.bulletLayout = null;
        }
    }


}

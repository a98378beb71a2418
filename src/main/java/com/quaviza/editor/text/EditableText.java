/*
 * Holds one run's text and character style, and records each edit as a TextSegment so the newest
 * edit can be reversed. editText changes plainText under the lock, pushes a segment describing the
 * change onto history, tells the parent block that editing began, and then schedules this object
 * on the TaskQueue. As a Task, run pops the newest segment and reverses it, then tells the parent
 * block that editing ended and moves its cursor to the restored position. setText replaces both
 * strings outright and records no history.
 */
package com.quaviza.editor.text;

import android.text.TextUtils;

import com.quaviza.tag.ResourceHelper;
import com.quaviza.undo.SegmentList;
import com.quaviza.undo.Task;
import com.quaviza.undo.TaskQueue;
import com.quaviza.undo.TextSegment;

public final class EditableText implements Task{

    //  internal data
    private String displayText = "";
    /**
     * setText writes both strings, but edits and undo change only plainText, and getText and
     * getTextSize read plainText alone.
     */
    private String plainText = "";

    private int maxLength = 0;

    //  parent line
    private RichTextBlock line = null;

    /**
     * Guards plainText and history so that editText and run never change them at the same time.
     */
    private final Object lock = new Object();

    //  styles
    public TextStyle style = new TextStyle();

    /**
     * Stack of edit segments with the newest at the end; run removes from the end, so edits are
     * reversed in last-in, first-out order.
     */
    private SegmentList history = new SegmentList();


    //  user interaction data
    public boolean modified = false;



    //------------------------------------------------------------------------------------------------------------------------
    //  GETTERS/SETTERS
    //------------------------------------------------------------------------------------------------------------------------

    public final void setLine(RichTextBlock line){
        this.line = line;
    }

    /**
     *  Copies stylings to this from the given style.<p>
     *
     *  @param style
     */
    public final void copyStyle(TextStyle style){
        this.style.bold = style.bold;
        this.style.italic = style.italic;
        this.style.underlined = style.underlined;
        this.style.strikethrough = style.strikethrough;
        this.style.color = style.color;
        this.style.fontSize = style.fontSize;
        this.style.baselineShift = style.baselineShift;
        this.style.spacing = style.spacing;
        this.style.shaderSource = style.shaderSource;
    }


    /**
     *  Sets the text.<p>
     *  For a latin symbol font, characters up to U+00FF are remapped
     *  into the U+F000 range.<p>
     *
     *  @param str
     */
    public final void setText(String str){
        // Null is treated as empty, so both strings become "".
        if(str == null){
            str = "";
        }
        // The choice depends on style.isLatinFont, so font faces must be added to the style before
        // setText or the text is stored without remapping.
        if(style.isLatinFont()){
            char[] text = str.toCharArray();
            for(int i=0; i<text.length; i++){
                //  remap to range U+f000
                if(text[i] <= (char)255){
                    // Keeps the low byte and sets the high bits, so 'A' (0x41) becomes U+F041;
                    // characters above U+00FF pass through unchanged.
                    text[i] = (char)(0xf000 | (text[i] & 0xff));
                }
            }
            displayText = new String(text);
        }
        else{
            displayText = str;
        }
        // Later edits change plainText only, so displayText keeps the value from the last setText.
        plainText = new String(displayText);
    }


    final public String getText(){
        return plainText;
    }




    //------------------------------------------------------------------------------------------------------------------------
    //  ACTION METHODS
    //------------------------------------------------------------------------------------------------------------------------

    @Override
    final public void run() {
        synchronized(lock){
            // With empty history, run changes nothing and leaves the cursor alone.
            if(history.hasItems()){
                TextSegment seg = (TextSegment)history.remove(history.size() - 1);
                int cursorPos = 0;
                if(seg.isTypeTwo()){
                    // A deletion segment is undone by putting its text back at lineStart, with the
                    // cursor after it: "ac" with a segment at 1 holding "b" becomes "abc" and the
                    // cursor goes to 2.
                    String str = plainText.substring(0, seg.lineStart) + seg.text;
                    plainText = str + plainText.substring(seg.lineStart, plainText.length());
                    cursorPos = cursorPos + seg.lineStart + seg.text.length();
                }
                else{
                    // An insertion is undone by cutting lineStart..lineEnd: "abXYc" with a segment
                    // from 2 to 4 becomes "abc" and the cursor goes to 2.
                    plainText = plainText.substring(0, seg.lineStart) + plainText.substring(seg.lineEnd, plainText.length());
                    cursorPos = cursorPos + seg.lineStart;
                }
                // Without a parent block the text is still restored, but no cursor is moved.
                if(line != null){
                    line.endEdit();
                    line.moveCursorToRun(true, this, cursorPos);
                }
            }
        }
    }

    /**
     * undoable: insert, or delete the character before the cursor
     * @param renderer
     * @param text  what to insert, null or empty deletes
     * @param cursorPos
     * @param commitPause
     */
    public final void editText(ResourceHelper renderer, String text, int cursorPos, boolean commitPause){
        // Null or empty text means a backspace that removes the one character before cursorPos.
        if(TextUtils.isEmpty(text)){
            //  remove single char only
            synchronized(lock){
                if(TextUtils.isEmpty(plainText) == false){
                    // Positions outside 1..length record nothing, but the task below is still
                    // scheduled.
                    if(cursorPos <= plainText.length() && cursorPos > 0){
                        // Records the removed character so that run can put it back: cursor 3 in
                        // "abcd" gives lineStart 2, lineEnd 3, text "c", and plainText becomes
                        // "abd".
                        TextSegment seg = new TextSegment();
                        seg.lineStart = cursorPos - 1;
                        seg.lineEnd = cursorPos;
                        seg.text = plainText.substring(cursorPos - 1, cursorPos);
                        seg.type = 2;
                        history.push(seg);
                        plainText = plainText.substring(0, cursorPos - 1) + plainText.substring(cursorPos, plainText.length());
                        if(line != null){
                            line.beginEdit();
                        }
                    }
                }
            }
        }
        else{
            synchronized(lock){
                // cursorPos must lie between 0 and the current length, or substring throws
                // StringIndexOutOfBoundsException before anything is recorded.
                TextSegment seg = new TextSegment();
                seg.lineStart = cursorPos;
                seg.lineEnd = cursorPos + text.length();
                seg.text = text;
                seg.type = 0;
                // Inserting "bc" at 1 in "ad" gives "abcd" and a segment from 1 to 3.
                String str = plainText.substring(0, cursorPos) + text;
                plainText = str + plainText.substring(cursorPos, plainText.length());
                history.push(seg);

                if(line != null){
                    line.beginEdit();
                }
            }
        }

        // -1 is passed as the page when the text has no parent block.
        int pageId = -1;
        if(line != null){
            pageId = line.getPageID();
        }
        // Scheduling runs outside the lock, in both branches, with this object as the task.
        TaskQueue.schedule(renderer, this, commitPause, pageId);
    }


    final public int getTextSize() {
        return plainText.length();
    }


}

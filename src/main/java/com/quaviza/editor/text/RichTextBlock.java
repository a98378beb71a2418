package com.quaviza.editor.text;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;

import com.LorriLor.BitmapRenderer;
import com.quaviza.docx.writer.ParagraphIndex;
import com.quaviza.tag.ResourceHelper;
import com.quaviza.typeface.StyledTypefaceSpan;
import com.quaviza.undo.Mark;
import com.quaviza.undo.Segment;
import com.quaviza.undo.SegmentList;
import com.quaviza.undo.Task;
import com.quaviza.undo.TaskQueue;

import java.util.ArrayList;
import java.util.List;

public final class RichTextBlock implements Task
{
	public ParagraphStyle style;
	private List runs;
	private float defaultTextSize;
	private SpannableStringBuilder textBuffer;
	public DynamicLayout layout;
	public StaticLayout bulletLayout;
	private float spaceBefore;
	private float spaceAfter;
	private float lineHeight;
	private float fontSpacing;
	private int defaultColor;
	private float bulletTextSize;
	public float totalHeight;
	public float fontScale;
	public float spacingFactor;
	public boolean autoWrap;
	private float availableWidth;
	public SegmentList history;
	private int editDepth;
	private boolean dirty;
	private int pageId;
	private boolean layoutInvalid;
	int cursorOffset;
	RectF bounds;
	float offsetY;
	float offsetX;
	private ResourceHelper document;


	public RichTextBlock(ResourceHelper document)
	{
		style = new ParagraphStyle();
		runs = new ArrayList();
		defaultTextSize = style.runStyle.fontSize;
		textBuffer = null;
		layout = null;
		bulletLayout = null;
		spaceBefore = 0;
		spaceAfter = 0;
		lineHeight = 0;
		fontSpacing = 0;
		defaultColor = Color.BLACK;
		bulletTextSize = 24.0f;
		totalHeight = 0;
		fontScale = 1.0f;
		spacingFactor = 0.0f;
		autoWrap = false;
		availableWidth = 0;
		history = new SegmentList();
		editDepth = 0;
		dirty = false;
		pageId = -1;
		layoutInvalid = false;
		cursorOffset = -1;
		bounds = new RectF();
		offsetY = 0;
		offsetX = 0;

		history.label = "";
		this.document = document;
	}


	public final void setPageID(int pageId)
	{
		this.pageId = pageId;
	}


	public final int getPageID()
	{
		return pageId;
	}


	/**
	 * Marks the cursor location as at the indicated run object.
	 */
	public final void moveCursorToRun(boolean selected, EditableText run, int offset)
	{
		if (hasCursor()) {
			if (run != null) {
				int result = 0;
				for (int i = 0; i < runs.size(); i++) {
					EditableText r = (EditableText) runs.get(i);
					if (run == r) {
						result += offset;
						break;
					}
					result += r.getTextSize();
				}
				cursorOffset = result;
				buildSpannable(availableWidth);
			}
		}
		layoutInvalid = true;
	}


	/**
	 * Marks the start of an edit operation.
	 */
	public final synchronized void beginEdit()
	{
		editDepth += 1;
		dirty = true;
	}


	/**
	 * Marks the end of an edit operation.
	 */
	public final synchronized void endEdit()
	{
		editDepth -= 1;
	}


	/**
	 * Adds a child object to this text block.
	 * These objects represent individual styled ranges of text.
	 */
	public final void addRun(EditableText run)
	{
		runs.add(run);
		run.setLine(this);
	}


	/**
	 * Measures a single-line run when auto-wrap is on; otherwise returns zero.
	 */
	private float measureRunWidth(String string, String string2, int style, float normalSize, float width)
	{
		if (!autoWrap ||
				string2.indexOf('\u000b') >= 0 ||
				string2.indexOf('\n') >= 0 ||
				width <= 0) {
			return 0.0f;
		}
		else {
			TextPaint p = new TextPaint();
			Typeface tf = Typeface.create((String) null, style);
			p.setTextSize(normalSize);
			p.setTypeface(tf);
			return p.measureText(string2);
		}
	}


	private int hitTestOffset(int x, int y)
	{
		try {
			if (layout != null) {
				int lineId = layout.getLineForVertical(y);
				int offset = layout.getOffsetForHorizontal(lineId, x);
				int lineRight = (int) layout.getPrimaryHorizontal(offset);
				if (lineRight > x) {
					offset = layout.getOffsetToLeftOf(offset);
				}
				return offset;
			}
		}
		catch (IndexOutOfBoundsException e) {
		}
		return -1;
	}


	private int getLineForVertical(int vertical)
	{
		int hi = layout.getLineCount();
		int lo = -1;
		int guess;
		while(hi - lo > 1) {
			guess = (hi + lo) / 2;
			if (layout.getLineTop(guess) > vertical) {
				hi = guess;
			}
			else lo = guess;
		}
		if (lo < 0) return -1;
		else return lo;
	}


	/**
	 * Whether this text block needs to be serialized to the document.
	 */
	public final boolean isDirty()
	{
		return dirty;
	}


	/**
	 * Internal method for inserting text into the document at the given offset.
	 */
	private void insertTextAt(int offset, String text, boolean thisLine)
	{
		// get the current run.
		EditableText editRun = null;
		int length = 0;
		int startOffset = 0;
		int insertOffset = -1;
		for (int i = 0; i < runs.size(); i++) {
			editRun = (EditableText) runs.get(i);
			if (editRun.getText() != null) {
				length += editRun.getText().length();
				if (offset >= startOffset && offset <= length) {
					insertOffset = offset - startOffset;
					break;
				}
				startOffset = length;
			}
		}
		if (editRun == null ) {
			editRun = new EditableText();
			editRun.copyStyle(style.runStyle);
			editRun.setText("");
			addRun(editRun);
			insertOffset = 0;
		}

		// insert the text into the run.
		editRun.editText(document, text, insertOffset, thisLine);
	}


	/**
	 * Stores the text block in the given index.
	 */
	final void serialize(ParagraphIndex index)
	{
		if (!dirty) return;

		List oxmlRuns = new ArrayList();
		boolean isLinked = isUndoable();
		if (!isLinked) {
			for (int i = 0; i < runs.size(); i++) {
				EditableText run = (EditableText) runs.get(i);
				oxmlRuns.add(index.createRun(run.getText()));
			}
		}
		index.addEntry("p"+history.label, oxmlRuns, isLinked);
	}


	/**
	 * Marks the end of the text as the insertion location.
	 */
	public final void markCursorAtEnd()
	{
		cursorOffset = textBuffer.length();
	}


	public final boolean hasCursor()
	{
		return cursorOffset != -1;
	}


	/**
	 * Sets the insertion location to the nearest text offset
	 * given the click location in the text field.
	 */
	public final void setCursorAtPoint(float x, float y)
	{
		if (layout != null && layout.getLineCount() > 0) {
			x -= offsetX;
			y -= offsetY;
			int thisLine = getLineForVertical((int) y);
			if (thisLine >= 0) {
				int offset = hitTestOffset((int) x, (int) y);
				cursorOffset = offset;
			}
		}
	}


	/**
	 * Whether the history is non-empty and its latest segment is of type two.
	 */
	public final boolean isUndoable()
	{
		if (!history.hasItems()) return false;
		Segment mark = history.peek();
		if (mark.isTypeTwo()) return true;
		return false;
	}


	/**
	 * Copies the state of this paragraph to the preceding paragraph.
	 */
	private void copyStateTo(RichTextBlock preceding)
	{
		String precedingText = getText();
		if (TextUtils.isEmpty(precedingText)) {
			preceding.markCursorAtEnd();
			return;
		}

		// append the text of this line to the preceding
		// line object, keeping its cursor in place.
		preceding.markCursorAtEnd();
		int precedingOffset = preceding.cursorOffset;
		preceding.editText(precedingText, false, null, true);
		preceding.cursorOffset = precedingOffset;
	}


	/**
	 * Inserts the string into this line at the current cursor location,
	 * or deletes the character before the cursor when action is set.
	 * Deleting from an empty line or at offset zero moves the text
	 * into the preceding line.
	 */
	public final void editText(String string, boolean action,
                               RichTextBlock preceding, boolean typing)
	{
		if (layout == null || layout.getLineCount() <= 0 || !hasCursor()) {
			return;
		}

		// no deletion while the latest history segment is of type two.
		boolean linked = isUndoable();
		if (linked && action) {
			return;
		}

		// possibly delete and copy state to preceding object
		boolean mergePrevious = (preceding != null);
		if (TextUtils.isEmpty(textBuffer) && action) {
			if (mergePrevious) {
				recordUndoEdit();
				cursorOffset = -1;
				copyStateTo(preceding);
			}
			return;
		}

		// do the smart editing of the text
		int offset = cursorOffset;
		if (action) {
			if (offset == 0) {
				// join this line to the previous one
				if (mergePrevious) {
					recordUndoEdit();
					cursorOffset = -1;
					copyStateTo(preceding);
				}
				return;
			}
			textBuffer.replace(offset - 1, offset, "");
			cursorOffset -= 1;
		}
		else {
			// Insert the text into textBuffer.
			// Take a guess about how the inserted text should be styled
			// and set the cursor at the end of the inserted text.
			if ( textBuffer.length() > offset) {
				textBuffer.insert(offset, string);
				applyStyleSpans(offset, string.length(), false);
				cursorOffset += string.length();
			}
			else if (textBuffer.length() > 0) {
				int length = textBuffer.length();
				char c = textBuffer.charAt(length - 1);
				textBuffer.replace(length - 1, length, c + string);
				cursorOffset = textBuffer.length();
				applyStyleSpans(length, string.length(), length == 0);
			}
			else {
				textBuffer.append(string);
				cursorOffset = textBuffer.length();
				applyStyleSpans(0, string.length(), true);
			}
		}

		// insert the text into the document model
		insertTextAt(offset, string, typing);
	}


	/**
	 * Pushes a new history segment onto the top of the segment list
	 * for the current text block.
	 */
	private void recordUndoEdit()
	{
		Segment seg = new Mark();
		seg.type = 2;
		history.push(seg);
		TaskQueue.schedule(document, this, false, pageId);
		dirty = true;
	}


	/**
	 * Applies encoded styles to the ranges within the new text.
	 */
	private void applyStyleSpans(int offset, int length, boolean isNew)
	{
		AppearanceSpan[] appearances;
		TextWatcher[] watchers;
		StyleSpan[] styles;
		UnderlineSpan[] underlines;
		StrikethroughSpan[] strikes;
		GradientSpan[] gradients;
		ForegroundColorSpan[] foregrounds;
		AlignmentSpan.Standard[] alignments;
		LeadingMarginSpan.Standard[] margins;

		appearances = textBuffer.getSpans(0, offset + length, AppearanceSpan.class);
		if (runs.size() == 0) {
			if (appearances == null || appearances.length == 0) {
				int style = Typeface.NORMAL;
				if (this.style.runStyle.bold && this.style.runStyle.italic) {
					style = Typeface.BOLD_ITALIC;
				}
				else if (this.style.runStyle.bold) {
					style = Typeface.BOLD;
				}
				else if (this.style.runStyle.italic) {
					style = Typeface.ITALIC;
				}
				ColorStateList colorStates = ColorStateList.valueOf(this.style.runStyle.color);
				int textSize = Math.round(this.style.runStyle.fontSize * fontScale);
				AppearanceSpan newSpan = new AppearanceSpan(this, null, style, textSize, colorStates, colorStates);
				textBuffer.setSpan(newSpan, offset, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				return;
			}
		}
		if (!isNew) return;
		if (appearances == null || appearances.length <= 0) return;
		AppearanceSpan appearance = appearances[appearances.length -1];
		if (appearance == null) return;

		watchers = textBuffer.getSpans(0, offset + length, TextWatcher.class);
		styles = textBuffer.getSpans(0, offset + length, StyleSpan.class);
		underlines = textBuffer.getSpans(0, offset + length, UnderlineSpan.class);
		strikes = textBuffer.getSpans(0, offset + length, StrikethroughSpan.class);
		gradients = textBuffer.getSpans(0, offset + length, GradientSpan.class);
		foregrounds = textBuffer.getSpans(0, offset + length, ForegroundColorSpan.class);
		alignments = textBuffer.getSpans(0, offset + length, AlignmentSpan.Standard.class);
		margins = textBuffer.getSpans(0, offset + length, LeadingMarginSpan.Standard.class);
		textBuffer.clearSpans();

		if (watchers != null && watchers.length > 0) {
			textBuffer.setSpan(watchers[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		textBuffer.setSpan(appearance, offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		if (styles != null && styles.length > 0) {
			textBuffer.setSpan(styles[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (underlines != null && underlines.length > 0) {
			textBuffer.setSpan(underlines[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (strikes != null && strikes.length > 0) {
			textBuffer.setSpan(strikes[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (gradients != null && gradients.length > 0) {
			textBuffer.setSpan(gradients[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (foregrounds != null && foregrounds.length > 0) {
			textBuffer.setSpan(foregrounds[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (alignments != null && alignments.length > 0) {
			textBuffer.setSpan(alignments[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		if (margins != null && margins.length > 0) {
			textBuffer.setSpan(margins[0], offset, offset + length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		}
	}


	/**
	 * Returns the text offset at the given window location.
	 */
	public final int getOffsetAtPoint(float x, float y, boolean linked)
	{
		if (layout == null) return -1;
		x -= offsetX;
		y -= offsetY;
		if (!linked && y > layout.getLineBottom(layout.getLineCount() - 1)) {
			return textBuffer.length();
		}
		else {
			int thisLine = getLineForVertical((int) y);
			if (thisLine >= 0) {
				return hitTestOffset((int) x, (int) y);
			}
		}
		return -1;
	}


	/**
	 * Fills a path object with the polygon that highlights the
	 * current cursor location in the text block.
	 */
	public final void getCursorPath(Path path, int offset)
	{
		if (layout == null) return;
		if (offset < 0) return;
		int length = textBuffer.length();
		if (offset > length) {
			offset = textBuffer.length();
		}
		try {
			layout.getCursorPath(offset, path, textBuffer);
		} catch (IndexOutOfBoundsException outOfBoundsException) {}
		if (!path.isEmpty()) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(offsetX, offsetY);
			path.transform(matrix);
		}
	}


	/**
	 * Constructs a graphics path that solidly highlights
	 * the selected text in the text block.
	 */
	public final void getSelectionPath(Path path, int start, int end)
	{
		if (layout == null || start < 0 || end < 0) return;
		int length = textBuffer.length();
		Path opath = new Path();
		layout.getSelectionPath(start, end, opath);
		if (!opath.isEmpty()) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(offsetX, offsetY);
			opath.transform(matrix);
		}
		path.addPath(opath);
	}


	private String substring(int start, int end)
	{
		char[] chars = new char[end - start];
		textBuffer.getChars(start, end, chars, 0);
		return new String(chars);
	}


	public final String getTextBetween(int offset, int other)
	{
		if (offset == -1 || other == -1) {
			return "";
		}
		return substring(offset, other);
	}


	public final int getOffsetBeside(int offset, boolean previous)
	{
		if (previous) {
			return layout.getOffsetToLeftOf(offset);
		}
		return layout.getOffsetToRightOf(offset);
	}


	public final float getLineBottomAt(int offset)
	{
		if (layout == null || offset < 0) return -1;
		int line = layout.getLineForOffset(offset);
		float bottom = layout.getLineBottom(line) + offsetY;
		return bottom;
	}


	/**
	 * Returns the point location at a text offset.
	 */
	public final void getPointForOffset(PointF point, int offset)
	{
		if (layout == null || offset < 0) return;
		int line = layout.getLineForOffset(offset);
		float top = layout.getLineTop(line);
		float bottom = layout.getLineBottom(line);
		float primary = layout.getPrimaryHorizontal(offset) + offsetX;
		point.set(primary, top + offsetY);
	}


	/**
	 * Lays out the text block for the given width.
	 *
	 * @return the text block height including vertical padding.
	 */
	public final float layoutContent(float textBlockWidth, boolean ignoreSpaceBefore, boolean ignoreSpaceAfter)
	{
		if (editDepth <= 0 && !history.hasItems()) {
			if (textBuffer != null && textBuffer.length() > 0 && layout != null && !layoutInvalid) {
				return totalHeight;
			}
		}
		layout = null;
		bulletLayout = null;

		SpannableStringBuilder text = buildSpannable(textBlockWidth);
		float indentedWidth = availableWidth - style.leftIndent;
		if (indentedWidth < 0) {
			return 0;
		}

		float spaceBefore = 0.0f;
		float spaceAfter = 0.0f;
		if (style.topBorder.getValue() == 0) {
			style.topBorder.enabled = true;
			style.topBorder.setValue(1.0f);
		}
		if (style.topBorder.enabled) {
			spaceBefore = style.topBorder.getValue() * (1.0f - spacingFactor);
		}
		else spaceAfter = style.topBorder.getValue() * (1.0f - spacingFactor);

		if (runs.size() > 0) {
			defaultTextSize = ((EditableText) runs.get(0)).style.fontSize;
		} else if (style.lineHeight > 0) {
			defaultTextSize = style.lineHeight;
		}
		int textSize = Math.round(defaultTextSize * fontScale);
		AppearanceSpan[] spans = text.getSpans(0, text.length(), AppearanceSpan.class);
		for (AppearanceSpan span : spans) {
			textSize = Math.max(textSize, span.getTextSize());
		}
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		layout = new DynamicLayout(text, paint, (int) indentedWidth + 2,
				Layout.Alignment.ALIGN_NORMAL, spaceBefore, spaceAfter, false);
		GradientSpan[] gradients = text.getSpans(0, text.length(), GradientSpan.class);
		for (GradientSpan gradient : gradients) {
			gradient.setHeight(layout.getHeight());
		}

		if (style.run != null && style.run.hasText()) {
			SpannableStringBuilder bulletText = new SpannableStringBuilder(style.run.text);
			String fontFamily = style.run.font.fontName;
			ColorStateList colors;
			if (style.run.bulletColor == 0) {
				colors = ColorStateList.valueOf(defaultColor);
			}
			else {
				colors = ColorStateList.valueOf(style.run.bulletColor);
			}
			TextAppearanceSpan appearance = new TextAppearanceSpan(
					fontFamily, Typeface.NORMAL, (int) Math.floor(bulletTextSize), colors, colors);
			bulletText.setSpan(appearance, 0, bulletText.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			TextPaint bulletPaint = new TextPaint();
			bulletPaint.setAntiAlias(true);
			bulletPaint.setColor(Color.BLACK);
			bulletPaint.setTextSize(bulletTextSize);
			float bulletWidth = bulletPaint.measureText(bulletText, 0, bulletText.length());
			bulletLayout = new StaticLayout(bulletText, paint,
					(int) bulletWidth + 1, Layout.Alignment.ALIGN_NORMAL,
					spaceBefore, spaceAfter, false);
		}

		fontSpacing = layout.getPaint().getFontSpacing();
		lineHeight = fontSpacing * layout.getSpacingMultiplier() + layout.getSpacingAdd();
		this.spaceBefore = (style.bottomBorder.enabled ? lineHeight * style.bottomBorder.getValue() : style.bottomBorder.getValue());
		this.spaceAfter = (style.sideBorder.enabled ? lineHeight * style.sideBorder.getValue() : style.sideBorder.getValue());
		totalHeight = getTopSpacing(ignoreSpaceBefore) + 0 + getHeight() + getBottomSpacing(ignoreSpaceAfter);

		if (style.run != null && style.run.image != null) {
			ImageEntry image = style.run.image;
			try {
				image.image = BitmapFactory.decodeFile(image.label.replace("file://", ""));
			} catch (Exception ex) {
			} catch (OutOfMemoryError ex) {
			}
		}

		return totalHeight;
	}


	private float getBottomSpacing(boolean ignoreSpaceAfter)
	{
		float spaceAfter = 0.0f;
		if (!ignoreSpaceAfter) spaceAfter = this.spaceAfter;
		return spaceAfter + getDescentGap();
	}


	private float getDescentGap()
	{
		if (layout == null) return 0;
		float extraSpacing = lineHeight - fontSpacing;
		TextPaint paint = layout.getPaint();
		float descent = paint.descent();
		float ascent = paint.ascent();
		return extraSpacing * descent / (descent - ascent);
	}


	private float getTopSpacing(boolean ignoreSpaceBefore)
	{
		float spaceBefore = 0.0f;
		if (!ignoreSpaceBefore) spaceBefore = this.spaceBefore;
		return spaceBefore + getAscentGap();
	}


	private float getAscentGap()
	{
		if (layout == null) return 0;
		float extraSpacing = lineHeight - fontSpacing;
		TextPaint paint = layout.getPaint();
		float ascent = paint.ascent();
		float descent = paint.descent();
		return extraSpacing * ascent / (ascent - descent);
	}


	private float getHeight()
	{
		if (layout == null) return 0;
		int lineCount = layout.getLineCount() - 1;
		return lineCount * lineHeight + fontSpacing;
	}


	/**
	 * @return the height of the text block.
	 */
	public final float draw(Canvas canvas, boolean ignoreSpaceBefore, boolean ignoreSpaceAfter)
	{
		if (layout == null || layout.getLineCount() <= 0) {
			return 0;
		}

		bounds.left = style.leftIndent;
		bounds.top = getTopSpacing(ignoreSpaceBefore);

		canvas.translate(bounds.left, bounds.top);
		canvas.save();
		try {
			layout.draw(canvas);
		} catch (Throwable th) {}
		canvas.restore();

		Rect lineBounds = new Rect();
		layout.getLineBounds(0, lineBounds);
		if (style.run != null) {
			float margin = 0f;
			if (style.firstLineIndent < 0) {
				float delta = Math.abs(style.firstLineIndent) - style.leftIndent;
				if (delta < 0) {
					margin = Math.min(style.firstLineIndent, delta);
				}
				else margin = -style.leftIndent + 5;
			}
			else if (style.firstLineIndent == 0) {
				margin = 5;
			}

			if (style.outlineLevel == ParagraphStyle.SPACING_DOUBLE) {
				SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(layout.getText());
				float textWidth = layout.getPaint().measureText(spannable, 0, spannable.length());
                                float bulletWidth = bulletLayout == null ? 0.0f : bulletLayout.getWidth();
				float separation = (lineBounds.width() - style.leftIndent - bulletWidth - textWidth) / 2;
                                margin += separation;
			}
			else if (style.outlineLevel == ParagraphStyle.SPACING_ONE_AND_HALF) {
				SpannableStringBuilder spannable = SpannableStringBuilder.valueOf(layout.getText());
				float textWidth = layout.getPaint().measureText(spannable, 0, spannable.length());
                                float bulletWidth = bulletLayout == null ? 0.0f : bulletLayout.getWidth();
                                float separation = (lineBounds.width() - bulletWidth - textWidth);
				margin += separation;
			}

			if (style.run.hasText()) {
				if (bulletLayout != null) {
					canvas.save();
					canvas.translate(margin, 0);
					Rect bulletBounds = new Rect();
					bulletLayout.getLineBounds(0, bulletBounds);
					canvas.translate(0, (lineBounds.height() - bulletBounds.height()) / 2.0f);
					bulletLayout.draw(canvas);
					canvas.restore();
				}
			}
			else if (style.run.image != null && style.run.image.label != null) {
				canvas.save();
				canvas.translate(margin, 0);
				drawImage(canvas, style.run.image, lineBounds.height());
				canvas.restore();
			}
		}

		bounds.right = bounds.left + layout.getWidth();
		bounds.bottom = bounds.top + getHeight() + getBottomSpacing(ignoreSpaceAfter);
		return totalHeight;
	}


	private static void drawImage(Canvas canvas, ImageEntry image, float height)
	{
		float translateY;
		float clipHeight;
		float bitmapWidth;

		if (image == null || image.image == null) return;
		Bitmap bitmap = image.image;
		if (bitmap == null) return;

		float bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		if (bitmapHeight < height) {
			clipHeight = bitmapHeight;
			translateY = (height - bitmapHeight) / 2.0f;
		}
		else {
			translateY = 0;
			clipHeight = height;
			bitmapWidth = bitmapWidth * height / bitmapHeight;
			try {
				bitmap = Bitmap.createScaledBitmap(bitmap, (int) bitmapWidth, (int) height, false);
			}
			catch (Exception ex) {
			}
			catch (OutOfMemoryError ex) {
			}
		}

		canvas.translate(0, translateY);
		canvas.clipRect(0, 0, bitmapWidth, clipHeight);
		canvas.drawBitmap(bitmap, 0, 0, null);
	}


	/**
	 * Returns this text block in raw text form.
	 */
	public final String getText()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < runs.size(); i++) {
			EditableText run = (EditableText) runs.get(i);
			String text = run.getText();
			if (text != null && text.length() > 0) {
				sb.append(text);
			}
		}
		return sb.toString();
	}


	/**
	 * Erases the top mark in the paragraph line's undo stack.
	 */
	@Override
	public final void run()
	{
		if (history.hasItems()) {
			history.remove(history.size() - 1);
			moveCursorToRun(true, null, 0);
		}
	}


	private SpannableStringBuilder buildSpannable(float width)
	{
		// do not recreate the spannables if they are
		// already available and valid.
		if (textBuffer != null && !layoutInvalid) {
			return textBuffer;
		}
		layoutInvalid = false;

		// create a buffer that we will add spans to
		// and determine a rough size of the text context.
		boolean newParagraph = false;
		float textWidth = 0;
		String result = getText();
		result = result.replace('\t', ' ');
		result = result.replace('\u00a0', ' ');
		textBuffer = new SpannableStringBuilder(result);
		if (cursorOffset > textBuffer.length()) {
			cursorOffset = textBuffer.length();
		}
		int runLength, runOffset = 0, offset = 0;
		for (int i = 0; i < runs.size(); i++) {
			EditableText run = (EditableText) runs.get(i);
			runLength = run.getTextSize();
			if (runLength <= 0) continue;

			int style = Typeface.NORMAL;
			if (run.style.bold && run.style.italic) {
				style = Typeface.BOLD_ITALIC;
			}
			else if (run.style.bold) style = Typeface.BOLD;
			else if (run.style.italic) style = Typeface.ITALIC;
			ColorStateList colors = ColorStateList.valueOf(run.style.color);
			int textSize = Math.round(run.style.fontSize * fontScale);

			offset = runOffset + runLength;
			String str = result.substring(runOffset, offset);
			textWidth += measureRunWidth(null, str, style, textSize, width);

			if (!newParagraph) {
				defaultColor = run.style.color;
				bulletTextSize = textSize;
				newParagraph = true;
			}

			// Add the applicable spans for the individual run.
			AppearanceSpan span = new AppearanceSpan(this, null, style, textSize, colors, colors);
			textBuffer.setSpan(span, runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			StyleSpan s1 = new StyleSpan(style);
			textBuffer.setSpan(s1, runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			if (run.style.underlined) {
				textBuffer.setSpan(new UnderlineSpan(), runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (run.style.strikethrough) {
				textBuffer.setSpan(new StrikethroughSpan(), runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (run.style.hasSymbolFont()) {
				Typeface typeface = BitmapRenderer.loadSymbolFont(document, run.style.getSymbolFont());
				StyledTypefaceSpan s2 = new StyledTypefaceSpan("", typeface);
				textBuffer.setSpan(s2, runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (run.style.shaderSource!= null) {
				TextPaint p = new TextPaint();
				p.setTextSize((float) textSize);
				Paint.FontMetricsInt fi = p.getFontMetricsInt();
				int fontHeight = fi.descent - fi.ascent;
				int fontWidth = (int) p.measureText(result, runOffset, offset);
				textBuffer.setSpan(new GradientSpan(run.style.shaderSource, fontWidth, fontHeight), runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			else {
				textBuffer.setSpan(new GradientSpan(null, 0, 0), runOffset, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			if (run.style.background != null) {
				textBuffer.setSpan(new UnderlineSpan(), runOffset, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textBuffer.setSpan(new ForegroundColorSpan(run.style.background), runOffset, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (run.style.getShadow() != null) {
				textBuffer.setSpan(new ShadowSpan(run.style.getShadow()), runOffset, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			runOffset += runLength;
		}
		availableWidth = width;
		if (autoWrap) availableWidth = Math.max(textWidth, width);
		if (!newParagraph) {
			int textSize = Math.round(style.lineHeight);
			TextAppearanceSpan span = new TextAppearanceSpan(null, 0, textSize, null, null);
			textBuffer.setSpan(span, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		Layout.Alignment alignment;
		if (style.outlineLevel == ParagraphStyle.SPACING_ONE_AND_HALF) {
			alignment = Layout.Alignment.ALIGN_OPPOSITE;
		}
		else if (style.outlineLevel == ParagraphStyle.SPACING_DOUBLE) {
			alignment = Layout.Alignment.ALIGN_CENTER;
		}
		else {
			alignment = Layout.Alignment.ALIGN_NORMAL;
		}
		float indent = style.firstLineIndent;
		AlignmentSpan.Standard s3 = new AlignmentSpan.Standard(alignment);
		textBuffer.setSpan(s3, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		if (style.run != null && (style.run.text != null
				|| style.run.image != null)) {
			if (indent > 0) {
				LeadingMarginSpan.Standard s4 = new LeadingMarginSpan.Standard((int) indent, 0);
				textBuffer.setSpan(s4, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			else if (indent < 0) {
				float negIndent = 0;
				float bulletIndent = Math.abs(indent) - style.leftIndent;
				negIndent = Math.max(style.firstLineIndent, bulletIndent);
				bulletIndent = Math.min(style.firstLineIndent, bulletIndent);
				if (Math.abs(Math.abs(negIndent) - Math.abs(bulletIndent)) <= 32.0f
						|| negIndent == 0) {
					negIndent = 32.0f;
				}
				LeadingMarginSpan.Standard s4 = new LeadingMarginSpan.Standard((int) negIndent, (int) negIndent);
				textBuffer.setSpan(s4, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
			else if (indent == 0) {
				float leadingIndent = 32.0f;
				LeadingMarginSpan.Standard s4 = new LeadingMarginSpan.Standard((int) leadingIndent, 0);
				textBuffer.setSpan(s4, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		else {
			float negIndent = 0;
			if (indent < 0 && style.leftIndent >= 0) {
				float bulletIndent = Math.abs(indent);
				if (bulletIndent > style.leftIndent) {
					negIndent = -style.leftIndent + 5;
				}
				else negIndent = indent;
			}
			else negIndent = indent;
			LeadingMarginSpan.Standard s4 = new LeadingMarginSpan.Standard((int) negIndent, 0);
			textBuffer.setSpan(s4, 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return textBuffer;
	}
}

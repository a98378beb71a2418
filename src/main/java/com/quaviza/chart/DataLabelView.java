/*
 * Draws one legend entry, picked by index from the renderer's entry list: a marker icon on the
 * left and the entry caption as wrapped text after it. onMeasure builds the text layout and
 * records the icon and text offsets that onDraw uses, so setIndex and a measure pass must come
 * before drawing. An empty caption or a renderer with no entries measures 0 by 0.
 */
package com.quaviza.chart;

public final class DataLabelView extends com.quaviza.layout.BaseView
{
	public DataLabelView(org.apache.poi.hslf.picture.PictureRenderer ds)
	{
		sheet = ds;
	}

	public void setIndex(int i)
	{
		index = i;
	}

	private int getMaxWidth()
	{
		// With no attach info the limit is 0. An attach width of 1000 gives 300, which leaves
		// 300-10-15-5-10 = 260 for text in onMeasure.
		int availableWidth = getAttachInfo() == null ? 0 : getAttachInfo().getWidth();
		return availableWidth * 3 / 10; // 30% of the available width
	}

	private int getLabelType()
	{
		// -1 means no marker type, and it is also returned when index is past the last entry. A -2
		// entry at index 13 becomes type 3.
		int result = -1;
		if(sheet.getEntryCount() > index)
		{
			result = sheet.getEntry(index).type;
		}
		// -2 derives the marker type from the entry index
		if(result == -2)
		{
			result = index % 10;
		}
		return result;
	}

	@Override
	public void onMeasure(int widthSpec, int heightSpec)
	{
		if(sheet.getEntryCount() == 0)
		{
			setMeasuredDimension(0, 0);
			return;
		}
		// These offsets are only set here, so onDraw relies on an earlier measure. With the
		// defaults the icon starts at 10 and the text at 10+15+5 = 30.
		startX = leftMargin;
		textOffsetX = leftMargin + iconWidth + iconGap;
		String textValue = sheet.getEntry(index).caption;
		android.text.TextPaint textPaint = new android.text.TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(sheet.getFontSize());
		textPaint.setColor(sheet.textColor);
		int textWidth;
		textLayout = null;
		if(!android.text.TextUtils.isEmpty(textValue))
		{
			// The layout-bounds width is a fraction of the attach width: 800 × 0.25 = 200, and
			// subtracting 40 for margin, icon, gap and padding leaves 160.
			if(sheet.getLayoutBounds() != null && !Float.isNaN(sheet.getLayoutBounds().width))
			{
				textWidth = getAttachInfo() == null ? 0 :
					(int)(getAttachInfo().getWidth() * sheet.getLayoutBounds().width) -
					leftMargin -
					iconWidth -
					iconGap -
					textPadding;
			}
			else
			{
				textWidth = getMaxWidth() - leftMargin - iconWidth - iconGap - textPadding;
			}

			// Narrow space can push the width below zero, so it is clamped to 0 before the
			// StaticLayout is built.
			textWidth = Math.max(textWidth, 0);
			textLayout = new android.text.StaticLayout(
				textValue, // text to display
				textPaint, // paint information
				textWidth,
				android.text.Layout.Alignment.ALIGN_NORMAL, // use left-alignment for languages that read left-to-right
				1f, // line spacing multiplier
				0f, // line spacing addend
				false);
		}
		if(textLayout == null || textLayout.getLineCount() == 0)
		{
			setMeasuredDimension(0, 0);
			return;
		}
		int lineWidth;
		// A single line is measured to where its text actually ends. Wrapped text takes the full
		// layout width.
		if(textLayout.getLineCount() == 1)
		{
			lineWidth = (int)textLayout.getPrimaryHorizontal(
				textLayout.getText().length());
		}
		else
		{
			lineWidth = textLayout.getWidth();
		}
		// The width adds the text offset (30 by default) and 10 of right padding to the line
		// width. The height is the text height alone.
		setMeasuredDimension(textOffsetX + lineWidth + textPadding, textLayout.getHeight());
	}

	@Override
	public void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);

		canvas.save();
		if(textLayout != null)
		{
			// The marker is centred on the first text line and sized at half the full text height.
			float halfHeight = textLayout.getLineBottom(0) / 2f;
			com.quaviza.model.Marker marker;
			// without a marker type, a coloured line style is drawn on its own
			boolean bFilled = getLabelType() == -1 &&
				sheet.getEntry(index).outline != null &&
				sheet.getEntry(index).outline.color != null &&
				sheet.getEntry(index).outline.color.color != 0;
			if(bFilled)
			{
				marker = new com.quaviza.model.Marker(
					startX,
					0.0f + halfHeight,
					getLabelType(),
					null,
					sheet.getEntry(index).outline,
					textLayout.getHeight() / 2);
			}
			else
			{
				marker = new com.quaviza.model.Marker(
					startX,
					0.0f + halfHeight,
					getLabelType(),
					sheet.getEntry(index).fill,
					sheet.getEntry(index).outline,
					textLayout.getHeight() / 2);
			}
			marker.draw(canvas);
		}
		// The text is drawn after the shift to textOffsetX, and restore then undoes the shift for
		// the caller.
		canvas.translate(textOffsetX, 0);
		if(textLayout != null)
		{
			textLayout.draw(canvas);
		}
		canvas.restore();
	}

	private org.apache.poi.hslf.picture.PictureRenderer sheet = null;
	private int index;
	private int iconWidth = 15;
	private int bottomMargin = 0;
	private int leftMargin = 10;
	private int iconGap = 5;
	private int textPadding = 10;
	private int startX = 0;
	private int topMargin = 0;
	private int textOffsetX = 0;
	private android.text.StaticLayout textLayout;
}

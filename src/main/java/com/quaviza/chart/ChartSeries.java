/*
 * Lays out one series of bar values inside bounds and draws them, with value labels, on a canvas.
 * layout() reads each item's rotation value, picks a layout from the chart's spacing and the mode
 * field, and fills bars, anchors and the label list; draw() then paints each bar with the entries
 * of elements and overlays at the same index, and the labels last. Bars live in a flipped, y-up
 * space whose origin is baseY, or bounds.bottom when spacing is 2. So layout must run before draw,
 * and elements needs an entry for every bar index.
 */
package com.quaviza.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.LorriLor.BitmapRenderer;
import com.quaviza.model.ChartData;
import com.quaviza.model.LabelPosition;
import com.quaviza.model.ValueAxis;
import com.quaviza.color.FilterCanvas;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.ImagePainter;
import com.quaviza.drawing.LineStyle;
import com.quaviza.filetype.FileSignature;

import java.util.ArrayList;

public final class ChartSeries {
	/**
	 * FileSignature items whose rotation field is the plotted value; it must be filled before
	 * layout runs.
	 */
	public ArrayList items;
	public ArrayList elements;
	public ArrayList overlays;
	/**
	 * One anchor point per item, rebuilt on each layout; entries stay null for NaN values.
	 */
	public PointF anchors[];
	/**
	 * Plot area set by the caller; its width and height turn axis units into pixels.
	 */
	public RectF bounds;

	/**
	 * Pattern passed to BitmapRenderer.formatFloat when an item has no label text of its own.
	 */
	public String numberFormat;

	private ValueAxis axis;

	private ChartData chart;

	/**
	 * Index-aligned with items; a NaN item keeps an empty RectF, so drawing still visits it.
	 */
	private RectF bars[];

	/**
	 * Both are measured in bar thicknesses: barRatio is the outer margin and gapRatio the amount
	 * adjacent bars overlap.
	 */
	private float gapRatio, barRatio;

	/**
	 * Values 3 and 4 select the proportional and stacked layouts; 2, 3 and 4 also change
	 * side-label placement.
	 */
	public int mode;

	private int kind;

	/**
	 * Null until the first label is placed; drawLabels skips drawing while it is null.
	 */
	private ArrayList labels;

	/**
	 * Y offset of the value baseline from the top of the canvas; both the columns and their labels
	 * are drawn from here.
	 */
	public float baseY;

	public ChartSeries(ValueAxis axis, ChartData c, int kind) {
		this.mode = 0;
		this.bounds = new RectF();
		this.baseY = 0;
		this.items = null;
		this.elements = new ArrayList();
		this.overlays = new ArrayList();
		// no bars until layout runs with items, so draw has nothing to draw before then
		this.bars = new RectF[0];
		this.gapRatio = 0;
		this.barRatio = 0;
		this.numberFormat = null;
		this.kind = -1;
		this.axis = axis;
		chart = c;
		this.kind = kind;
		items = new ArrayList();
	}

	public final void layout() {
		// With no items, the bars, anchors and labels from the previous layout are kept.
		if (items.size() == 0)
		    return;

		// Cleared so labels from an earlier layout do not pile up with the new ones.
		labels = null;

		double dist = axis.getGridMax() - axis.getGridMin();

		double height = bounds.height();
		// Pixels per axis unit; for example gridMin -20, gridMax 80 and height 200 give dist 100
		// and scale 2.
		double scale = height / dist;
		float offset = axis.getGridMin();
		float offsetmax = axis.getGridMax();

		double range = dist;
		// When the axis crosses zero, the baseline sits at the zero value
		if (offsetmax > 0 && axis.getGridMin() < 0) {
			// With that example the baseline lands 160 px below bounds.top, on the zero line, and
			// values are measured from 0 rather than from gridMin. Otherwise range equals dist, so
			// baseY is bounds.bottom.
			range = axis.getGridMax();
			offset = 0;
		}
		int n = items.size();
		baseY = bounds.top + (float) (range * scale);

		this.anchors = new PointF[n];

		// Bar direction 2 lays bars out along the width; direction 1 lays columns up from baseY.
		if (chart.getSpacing() == 2) {
			if (mode == 3) {

				layoutScaled(n);

                return;
			}

			if (mode == 4) {

				// Segments are laid end to end along the width, each filling the middle third of
				// the height; for example grid 0..100 and width 300 give 3 px per unit, so values
				// 10 and 20 become [0,30] and [30,90].
				this.bars = new RectF[n];

				double value = (axis.getGridMax() - axis.getGridMin());
				double step = this.bounds.width() / value;

				float thirdHeight = this.bounds.height() / 3;
				float accumulator = 0;

				for (int i = 0; i < n; i++) {
					FileSignature item = (FileSignature) items.get(i);

					this.bars[i] = new RectF();

					double len = ((FileSignature) items.get(i)).rotation;
					if (!Double.isNaN(len)) {
						this.bars[i].left = accumulator;
						accumulator += (float) (len * step);
						this.bars[i].right = accumulator;

						this.anchors[i] = new PointF();
						this.anchors[i].x = this.bars[i].left;

						this.bars[i].top = thirdHeight;
						this.bars[i].bottom = thirdHeight * 2;
						this.anchors[i].y = thirdHeight;

						this.anchors[i] = new PointF();
						this.anchors[i].x = this.bars[i].right;
						this.anchors[i].y = (this.bars[i].top + this.bars[i].bottom)/2;

						placeLabelBeside(this.bars[i], item);
					}
				}

				return;
			}

			// dist is passed where layoutRows expects its scale argument; layoutRows divides the
			// width by it to get pixels per unit.
			layoutRows(dist, offset, n);

			return;
		}

		if (chart.getSpacing() == 1) {
			if (mode == 3) {

				layoutProportional(scale, n);

				return;
			}

			if (mode == 4) {

				layoutStacked(scale, n);

				return;
			}

			layoutColumns(scale, offset, n);

			return;
		}

			// Any other spacing value falls back to vertical columns.
			layoutColumns(scale, offset, n);
	}

	private void layoutColumns(double scale, float offset, int n) {
		this.bars = new RectF[n];

		float width = this.bounds.width();
		// Counts how many bar widths span the area: n bars plus the barRatio margin, minus the
		// (n-1) overlaps. For n 4, barRatio 1, gapRatio 0 and width 500, this gives 5 widths, so
		// each bar is 100 px and the first starts at 50.
		float barsize = (float) (n + this.barRatio - (n - 1) * this.gapRatio);
		float barwidth = (float) (width / barsize);

		float accumulator = (float) (this.barRatio * barwidth / 2);

		for (int i = 0; i < n; i++) {
			FileSignature item = (FileSignature) items.get(i);

			this.bars[i] = new RectF();

			float len = (float) ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(len)) {
				// The value is taken from offset (0 or gridMin) and scaled, so bottom is the bar's
				// height above baseY in the flipped space; a negative value gives bottom below
				// top.
				double value = len - offset;
				len = (float) (value * scale);

				this.bars[i].left = accumulator;
				this.bars[i].top = 0;
				this.bars[i].right = (float) (accumulator + barwidth);
				this.bars[i].bottom = len;

				this.anchors[i] = new PointF();
				PointF pointF = this.anchors[i];
				RectF rectF = this.bars[i];
				float f = (float) (rectF.left + barwidth / 2);
				pointF.x = f;
				this.anchors[i].y = len;

				placeLabel(this.bars[i], this.anchors[i].y, item);

					// Advances only for non-NaN items, so a NaN item takes no slot; a positive
					// gapRatio makes neighbours overlap.
					accumulator = this.bars[i].right - this.gapRatio * barwidth;
			}
		}
	}

	private void layoutRows(double scale, float offset, int n) {
		this.bars = new RectF[n];

		float width = this.bounds.width();
		float height = this.bounds.height();
		// Same count as layoutColumns, but along the height, so each row's thickness comes from
		// bounds.height().
		float barheight = (float) (n + this.barRatio - (n - 1) * this.gapRatio);

		float barwidth = (float) (height / barheight);

		float accumulator = (float) (this.barRatio * barwidth / 2);

		for (int i = 0; i < n; i++) {
			FileSignature item = (FileSignature) items.get(i);

			this.bars[i] = new RectF();

			float len = (float) ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(len)) {
				double value = len - offset;
				// The scale parameter is the axis span, so width/scale is pixels per unit; rows
				// grow rightward from x 0.
				len = (float) (value * (double)(width/scale));

				this.bars[i].left = 0;
				this.bars[i].top = accumulator;
				this.bars[i].right = len;
				this.bars[i].bottom = (float) (accumulator + barwidth);

				this.anchors[i] = new PointF();
				this.anchors[i].x = this.bars[i].right;
				this.anchors[i].y = (float) (this.bars[i].top + barwidth / 2);

				placeLabelBeside(this.bars[i], item);

					// The next row starts where this one ends, less any gapRatio overlap; NaN
					// items take no slot.
					accumulator = this.bars[i].bottom - this.gapRatio * barwidth;
			}
		}
	}

	/**
	 * Positive values stack upward from the running top (topY) and negative ones downward from
	 * the running bottom (bottomY). Every bar sits in the middle third of the width.
	 */
	private void layoutStacked(double scale, int n) {
		this.bars = new RectF[n];

		float bottomY = 0;
		float topY = 0;

		for (int i = 0; i < n; i++) {
			FileSignature item = (FileSignature) items.get(i);

			this.bars[i] = new RectF();

			double value = ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(value)) {
				// Not offset by gridMin, so stacking starts at the baseline. With scale 2, values
				// 10, -5 and 20 give spans [0,20], [-10,0] and [20,60].
				float len = (float) (value * scale);

				this.bars[i].left = this.bounds.width()/3;
				this.bars[i].right = this.bounds.width()*2/3;

				this.anchors[i] = new PointF();
				this.anchors[i].x = this.bars[i].left + this.bars[i].width()/2;
				// Positive values stack upwards, negative ones downwards
				if (len > 0) {
					this.bars[i].bottom = (len + topY);
					this.bars[i].top = topY;
					this.anchors[i].y = (len + topY);
					topY += len;
				} else {

					this.bars[i].bottom = bottomY;
					bottomY += len;
					this.bars[i].top = bottomY;
					this.anchors[i].y = bottomY;
				}

				this.anchors[i].y = len > 0 ? topY : bottomY;
				placeLabel(this.bars[i], this.anchors[i].y, item);

			}
		}

	}

	/**
	 * Called with layout's pixels-per-unit scale as range.
	 */
	private void layoutProportional(double range, int n) {
		this.bars = new RectF[n];

		double absTotal = 0;

		// Sum of the absolute values, used to turn each value into a share
		for (int i = 0; i < n; i++) {
			float value = (float) ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(value)) {
				absTotal += Math.abs(value);
			}
		}

		float bottomY = 0;
		float topY = 0;

		for (int i = 0; i < n; i++) {
			FileSignature item = (FileSignature) items.get(i);

			this.bars[i] = new RectF();

			double value = ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(value)) {

				// Each value becomes its share of absTotal times range; values 30 and -10 give
				// 0.75·range and -0.25·range. When absTotal is 0, a zero value gives 0/0, so len
				// is NaN.
				float len = (float) (value / absTotal * range);

				this.bars[i].left = this.bounds.width()/3;
				this.bars[i].right = this.bounds.width()*2/3;

				this.anchors[i] = new PointF();
				this.anchors[i].x = this.bars[i].left + this.bars[i].width()/2;
				if (len > 0) {
					this.bars[i].bottom = (len + topY);
					this.bars[i].top = topY;
					this.anchors[i].y = (len + topY);
					topY += len;
				} else {

					this.bars[i].bottom = bottomY;
					bottomY += len;
					this.bars[i].top = bottomY;
					this.anchors[i].y = bottomY;
				}

				placeLabel(this.bars[i], this.anchors[i].y, item);

			}
		}
	}


	private void layoutScaled(int n) {
		this.bars = new RectF[n];

		double ymax = (double) axis.getGridMax();
		double ymin = (double) axis.getGridMin();
		double diff = this.bounds.width();

		double max = (double) axis.getGridMax();

		double absTotal = 0;

		for (int i = 0; i < n; i++) {
			float value = (float) ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(value)) {
				absTotal += Math.abs(value);
			}
		}

		float thirdHeight = this.bounds.height()/3;
		float accumulator = 0;

		for (int i = 0; i < n; i++) {
			FileSignature item = (FileSignature) items.get(i);

			this.bars[i] = new RectF();

			double value = ((FileSignature) items.get(i)).rotation;
			if (!Double.isNaN(value)) {

				// Divides by absTotal and by gridMax, so with gridMax 1, values 1 and 3 on a 400
				// px width give segments of 100 and 300 px.
				double scale = value / (absTotal * max);

				double offset = (double) this.bounds.width();
				float len = (float) (offset * scale);

				// Segments are laid side by side along the width
				this.bars[i].left = accumulator;
				accumulator += len;
				this.bars[i].right = accumulator;

				this.anchors[i] = new PointF();
				// The anchor sits at the segment's left edge, on the top of the middle third.
				this.anchors[i].x = this.bars[i].left;
					this.bars[i].top = thirdHeight;
					this.bars[i].bottom = 2 * thirdHeight;
					this.anchors[i].y = thirdHeight;
				placeLabelBeside(this.bars[i], item);

			}
		}
	}


	/**
	 * Adds no label for a NaN scale or a hidden point. y is measured upward in the flipped label
	 * space. The fallback uses item.x and item.y as fractions of bounds.
	 */
	private void placeLabel(RectF bar, float baseY, FileSignature item) {
		if (Float.isNaN(item.scale))
			    return;
		if (!item.visible)
		    return;
		LabelBox label = new LabelBox(this);
		StaticLayout tl = buildLayout(item, label);

		// Centres the label inside the bar; y is the text's top edge in the y-up space, so it sits
		// half the free height below bar.bottom.
		if (item.kind == LabelPosition.POSITION_1) {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = bar.bottom - (bar.height() - tl.getHeight()) / 2;
		} else if (item.kind == LabelPosition.POSITION_3) {

			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = bar.height() + tl.getHeight();
		}
		else if (item.kind == LabelPosition.POSITION_2) {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = bar.height();
		} else if (item.kind == LabelPosition.POSITION_7) {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = tl.getHeight();
		}
		else if (item.kind == LabelPosition.POSITION_7) {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = tl.getHeight();
		}
		else if (item.kind == LabelPosition.POSITION_2) {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = bar.height() - tl.getHeight();
		}
		else {
			// The baseY parameter is the anchor's y, not the field, so the label is offset from
			// that point by fractions of bounds.
			label.x = (float) (this.bounds.left + item.x
							* this.bounds.width());
			label.y = (float) baseY - item.y * this.bounds.height();	
		}

		if (labels == null)
		    labels = new ArrayList();

		labels.add(label);
	}

	private StaticLayout buildLayout(FileSignature item, LabelBox label) {
		TextPaint p = createPaint(item);

		String text = textOf(item);

		float width = p.measureText(text);
		
		// The measured width is cut down to an int, and the extra pixel keeps the text from
		// wrapping onto a second line.
		StaticLayout tl = new StaticLayout(text, p, (int) width + 1,
								Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);

		label.layout = tl;

		return label.layout;
	}

	private void placeLabelBeside(RectF bar, FileSignature item) {
		if (Float.isNaN(item.scale))
		    return;
		if (!item.visible)
		    return;

		if (chart == null || chart.getLabelPosition() == null)
		    return;

		LabelBox label = new LabelBox(this);
		StaticLayout tl = buildLayout(item, label);

		int kind = item.kind;
		// When the chart has POSITION_4, the mode replaces the item's own kind: 2 puts the label
		// just past the bar's right end, and 3 and 4 put it inside that end.
		if (this.chart.hasPosition(LabelPosition.POSITION_4)) {
			if (mode == 2) {

				kind = LabelPosition.POSITION_3;

			} else if (mode == 3) {

				kind = LabelPosition.POSITION_2;

			} else if (mode == 4) {

				kind = LabelPosition.POSITION_2;

			}
		}

		if (kind == LabelPosition.POSITION_3) {
			label.x = bar.right;
			// Starts at bar.right, so the text sits past the end of the bar and is centred
			// vertically on it.
			label.y = bar.bottom - (bar.height() - tl.getHeight()) / 2;
		} else if (kind == LabelPosition.POSITION_1) {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = bar.bottom - (bar.height() - tl.getHeight()) / 2;
		} else if (kind == LabelPosition.POSITION_2) {
			// Right-aligned inside the bar's far end.
			label.x = bar.right - tl.getWidth();
			label.y = bar.bottom - (bar.height() - tl.getHeight()) / 2;
		} else if (kind == LabelPosition.POSITION_7) {
			// Left-aligned at the bar's start.
			label.x = bar.left;
			label.y = bar.bottom - (bar.height() - tl.getHeight()) / 2;
		} else {
			label.x = bar.left + (bar.width() - tl.getWidth()) / 2;
			label.y = bar.bottom - (bar.height() - tl.getHeight()) / 2;
		}

		if (labels == null)
		    this.labels = new ArrayList();
		this.labels.add(label);
	}

	private String textOf(FileSignature item) {
		// Items without label text show their scale value, formatted with numberFormat.
		if (TextUtils.isEmpty(item.label))
		   return BitmapRenderer.formatFloat(item.scale, 1, this.numberFormat);

		return item.label;
	}

	private static TextPaint createPaint(FileSignature item) {
		TextPaint p = new TextPaint();
		p.setAntiAlias(true);
		// Defaults to 20 px black text; an item's entry replaces both colour and size.
		p.setTextSize((float) (16.0 * 1.25d));
		p.setColor(0xff000000);

		if (item.entry != null) {
			p.setColor(item.entry.color);
			p.setTextSize(item.entry.fontSize);
		}

		return p;
	}

	public final void draw(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);

		// Spacing 2 uses bounds.bottom as origin, matching layoutRows and the mode 3 and 4 strips;
		// other spacings draw from baseY.
		if (chart.getSpacing() == 2) {
			this.drawBars(canvas);
		} else {
			chart.getSpacing();
			this.drawBarsAtBase(canvas);
		}

		drawLabels(canvas);
	}
	
	private void drawBarsAtBase(Canvas canvas) {
		canvas.save();
		canvas.translate(0, baseY);
		// Flips y so it grows upward, matching the y-up coordinates that layout stores.
		canvas.scale(1, -1);

		for (int i = 0; i < this.bars.length; i++) {
			canvas.save();

			RectF bar = this.bars[i];
			// Each bar is drawn in its own local space, so its effect and overlay get a rect
			// starting at 0,0.
			canvas.translate(bar.left, bar.top);

			// The canvas passed to draw must be a FilterCanvas, or this cast throws.
			FilterCanvas fc = (FilterCanvas) canvas;

			// Reads elements by bar index, so the list must have at least as many entries as bars;
			// overlays is read only for bars with a non-null element.
			Effect bf = (Effect) this.elements.get(i);
			if (bf != null) {
				if (bf instanceof ImagePainter) {
					ImagePainter canvasImage = (ImagePainter) bf;

					canvasImage.flipped = true;
					if (canvasImage.crop != null) {
						canvasImage.crop.left = 0;
						canvasImage.crop.right = 0;
						canvasImage.crop.bottom = 0;
						// For example, a 50 px bar in a 200 px plot sets crop.top to 0.75.
						float f = (float) bar.height()/this.bounds.height();
						canvasImage.crop.top = 1 - f;
					}
				}

				if (this.elements.get(i) != null) {

					RectF r = new RectF(0, 0, bar.width(), bar.height());

					((Effect) this.elements.get(i)).drawBounds(fc,
										r);

				}

				if (this.overlays.get(i) != null) {

					RectF r = new RectF(0, 0, bar.width(), bar.height());

					((LineStyle) this.overlays.get(i))
										.drawRect(fc, r);

				}
			}

			canvas.restore();
		}

		canvas.restore();
	}

	private void drawBars(Canvas canvas) {
		canvas.save();
		// Rows and strips are stored relative to the plot's bottom edge, so the origin goes there
		// before flipping.
		canvas.translate(0, this.bounds.bottom);
		canvas.scale(1, -1);

		for (int i = 0; i < this.bars.length; i++) {
			canvas.save();

			RectF bar = this.bars[i];
			canvas.translate(bar.left, bar.top);

			FilterCanvas fc = (FilterCanvas) canvas;
			Effect bf = (Effect)this.elements.get(i);
			if (bf != null) {
				if (bf instanceof ImagePainter) {
					ImagePainter canvasImage = (ImagePainter) bf;

					canvasImage.flipped = true;
					if (canvasImage.crop != null) {
						canvasImage.crop.left = 0;
						canvasImage.crop.right = 0;
						canvasImage.crop.bottom = 0;
						// Same crop rule as drawBarsAtBase: the crop top is 1 minus the bar's
						// share of the bounds height.
						float f = (float) 1 - (float) bar.height()/this.bounds.height();
						canvasImage.crop.top = f;
					}
				}
				if (this.elements.get(i) != null) {

					RectF r = new RectF(0, 0, bar.width(), bar.height());

					((Effect) this.elements.get(i)).drawBounds(fc,
										r);

				}

				if (this.overlays.get(i) != null) {

					RectF r = new RectF(0, 0, bar.width(), bar.height());

					((LineStyle) this.overlays.get(i))
										.drawRect(fc, r);

				}
			}

			canvas.restore();
		}

		canvas.restore();
	}

	private void drawLabels(Canvas canvas) {
		if (labels == null)
		    return;

		// Uses the same origin as the bars for this bar direction, so labels line up with them.
		canvas.save();
		// The same origins as drawBars and drawBarsAtBase, so labels line up with their bars.
		if (chart.getSpacing() != 2) {
			canvas.translate(0, baseY);
			canvas.scale(1, -1);
		} else {
			canvas.translate(0, this.bounds.bottom);
			canvas.scale(1, -1);
		}

		int amount = labels.size();
		for (int i = 0; i < amount; i++) {
			LabelBox label = (LabelBox) labels.get(i);

			canvas.save();
			canvas.translate(label.x, label.y);
			// A second flip makes the text upright again; label.y was set as the text's top edge
			// in the y-up space.
			canvas.scale(1, -1);

			label.layout.draw(canvas);
			canvas.restore();
		}

		canvas.restore();
	}

	/**
	 * Read only by the column and row layouts, so new ratios apply on the next layout call.
	 */
	public final void setBarRatios(float barRatio, float gapRatio) {
		this.gapRatio = gapRatio;
		this.barRatio = barRatio;
	}
}

/*
 * A TypefaceSpan that applies one given Typeface object when text is both drawn and measured, so
 * measured widths match what is drawn.
 */
package com.quaviza.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public final class StyledTypefaceSpan extends TypefaceSpan {

  private final Typeface typeface;

  public StyledTypefaceSpan(String family, Typeface typeface) {
    super(family);
    this.typeface = typeface;
  }

  @Override
  public final void updateDrawState(TextPaint ds) {
    applyTypeface(ds, this.typeface);
  }

  @Override
  public final void updateMeasureState(TextPaint paint) {
    applyTypeface(paint, this.typeface);
  }

  private static void applyTypeface(Paint paint, Typeface tf) {
    if (tf != null) {
      // Styles that the paint's current typeface asks for but tf lacks are faked. For example, a
      // current BOLD_ITALIC with a plain tf gives fake bold plus a -0.25 skew.
      int fake = (paint.getTypeface() != null ? paint.getTypeface().getStyle() : 0) & ~tf.getStyle();

      if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
      if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);

      paint.setTypeface(tf);
    } else {
      paint.setTypeface(null);
    }
  }
}

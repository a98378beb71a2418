package com.quaviza.editor.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateLayout;

/**
 * Character span that gives text a shadow layer from ShadowParams; with null params it leaves the
 * paint unchanged.
 */
final class ShadowSpan extends CharacterStyle implements UpdateLayout {

	private ShadowParams shadow;

	public ShadowSpan(ShadowParams params){
		shadow = params;
	}

	@Override
	public final void updateDrawState(TextPaint textPaint) {
		if(shadow != null){
            // Converts degrees to radians and splits the distance into x and y, then halves both:
            // distance 4 at angle 90 gives an offset of about (0, 2).
            double piDiv = shadow.angle / 180;
            piDiv *= Math.PI;
            float distanceX = (float)shadow.distance * (float)Math.cos((float)piDiv);
            float distanceY = (float)shadow.distance * (float)Math.sin((float)piDiv);
            textPaint.setShadowLayer(shadow.radius, distanceX / 2, distanceY / 2, shadow.color);
		}
	}

}

/*
 * Character span that fills text with a gradient shader built from an Effect over a
 * width-by-height rectangle anchored at the origin. With no effect, or with either size at zero or
 * below, it removes any shader from the paint. Only the height can change after construction.
 */
package com.quaviza.editor.text;

import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateLayout;

import com.quaviza.drawing.Effect;
import com.quaviza.drawing.GradientEffect;

class GradientSpan extends CharacterStyle implements UpdateLayout{

    private Effect shaderSource;
    private int height;
    private int width;

    public GradientSpan(Effect shader, int width, int height){
        this.shaderSource = shader;
        this.height = height;
        this.width = width;
    }


    /**
     * A new height takes effect on the next updateDrawState, because the shader is rebuilt on
     * every call.
     */
    public final void setHeight(int height){
        this.height = height;
    }

    @Override
    public void updateDrawState(TextPaint textPaint){
        if(shaderSource != null && height > 0 && width > 0){
            RectF bounds = new RectF(0, 0, width, height);
            // The effect must be a GradientEffect, or the cast throws ClassCastException while
            // drawing.
            Shader shader = ((GradientEffect)shaderSource).createShader(bounds);
            textPaint.setShader(shader);
        }
        else{
            textPaint.setShader(null);
        }
    }
}

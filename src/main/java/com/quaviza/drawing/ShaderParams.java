/*
 * Offset, scale and tile settings for a shader; defaults are no offset, unit scale, and repeat on
 * both axes.
 */
package com.quaviza.drawing;

import android.graphics.Shader;

public final class ShaderParams
   {
    public float offsetX = 0;
    public float offsetY = 0;

    public float scaleX = 1;
    public float scaleY = 1;

    public Shader.TileMode tileX = Shader.TileMode.REPEAT;
    public Shader.TileMode tileY = Shader.TileMode.REPEAT;
   }

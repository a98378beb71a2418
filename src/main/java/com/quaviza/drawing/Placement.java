package com.quaviza.drawing;

import android.graphics.Canvas;

/**
 * Defines the transform for an object
 */
public class Placement {
    
    public float x = 0.0f, y = 0.0f;
    public float translateX = 0.0f, translateY = 0.0f;
    public float height = 0.0f, width = 0.0f;
    public boolean flipX = false, flipY = false;
    public float rotation = 0.0f;
    public float originX = 0.0f, originY = 0.0f;
    public float scaleX = 1.0f, scaleY = 1.0f;
    
    private float lastX = -1.0f, lastY = -1.0f;
    
    /**
     * Copy the transform from another transform
     */
    public void copyFrom(Placement to) {
        x = to.x;
        y = to.y;
        translateX = to.translateX;
        translateY = to.translateY;
        height = to.height;
        width = to.width;
        flipX = to.flipX;
        flipY = to.flipY;
        rotation = to.rotation;
        originX = to.originX;
        originY = to.originY;
        scaleX = to.scaleX;
        scaleY = to.scaleY;
    }
    
    /**
     * Applies the placement transform to the canvas
     */
    public void draw(Canvas canvas) {
        
        // Apply the object position
        canvas.translate(translateX, translateY);
        
        // Change rotation
        if (rotation != 0.0f)
            canvas.rotate(rotation, width / 2.0f, height / 2.0f);
        
        // Change horizontal flip
        if (flipX) {
            canvas.translate(width, 0.0f);
            canvas.scale(-1.0f, 1.0f);
        }
        
        // Change vertical flip
        if (flipY) {
            canvas.translate(0.0f, height);
            canvas.scale(1.0f, -1.0f);
        }
        
        // Move to the scaled origin
        canvas.translate(-(originX * scaleX), -(originY * scaleY));
    }
}

/*
 * Lays out and paints one rectangular cell-like frame with fill, borders and text. layoutText
 * fixes position and size from a rectangle and derives two frame-local rectangles: the full bounds
 * from the origin, and a text area inset by padding. draw paints inside those bounds and hitTest
 * checks against the text area, so both depend on layoutText having run first, since the
 * rectangles start empty. Styling comes from cellFrame, with cellBorders filling any piece
 * cellFrame leaves null.
 */
package com.quaviza.layout2;

import android.graphics.Path;
import android.graphics.RectF;

import com.quaviza.editor.text.TextFrame;
import com.quaviza.drawing.Effect;
import com.quaviza.drawing.ImageSettings;
import com.quaviza.drawing.Placement;
import com.quaviza.drawing.LineStyle;
import com.quaviza.color.FilterCanvas;

public final class ShapeFrame {
    private Placement placement = new Placement();
    private TextFrame textFrame = null;
    /**
     * Padded text area, relative to the frame's top-left; used both to draw text and for hit
     * tests.
     */
    private RectF textBounds = new RectF();
    /**
     * Whole frame from 0,0 to width,height; fills, border lines and the text clip use it.
     */
    private RectF localBounds = new RectF();
    
    public CellFrame cellFrame = null;
    
    public CellBorders cellBorders = null;
    
    public ImageSettings imageSettings = null;
    
    public int columnCount = 1;
    public int rowCount = 1;
    public boolean locked = false;
    public boolean grouped = false;
    /**
     * Result of the last hitTest that ran with a text frame; after a hit, selectedText holds that
     * frame's full text.
     */
    boolean hit = false;
    String selectedText = "";

    public final void setTextBody(TextFrame textBody) {
    	this.textFrame = textBody;
    }

    /**
     * Padding defaults to 9.6 left and right and 4.8 top and bottom unless cellFrame supplies its
     * own. A 100 by 50 area at 10,20 gives local bounds 0,0 to 100,50 and text bounds 9.6,4.8 to
     * 90.4,45.2.
     */
    public final void layoutText(RectF textArea) {
    	placement.x = placement.translateX = textArea.left;
    	placement.y = placement.translateY = textArea.top;
    	placement.width = textArea.width();
    	placement.height = textArea.height();
    	
    	float paddingLeft = 9.6F;
    	float paddingRight = 9.6F;
    	float paddingTop = 4.8F;
    	float paddingBottom = 4.8F;

    	if (cellFrame != null) {
    		paddingLeft = cellFrame.paddingLeft;
    		paddingRight = cellFrame.paddingRight;
    		paddingTop = cellFrame.paddingTop;
    		paddingBottom = cellFrame.paddingBottom;
    	}
    	
    	localBounds.left = 0;
    	localBounds.right = placement.width;
    	localBounds.bottom = placement.height;
    	localBounds.top = 0;
    	
    	textBounds.left = localBounds.left + paddingLeft;
    	textBounds.right = localBounds.right - paddingRight;
    	textBounds.top = localBounds.top + paddingTop;
    	textBounds.bottom = localBounds.bottom - paddingBottom;
    }
    
    /**
     * With a text frame, returns getContentHeight for the width minus horizontal padding, so 120
     * becomes 100.8 with the defaults. Without one, returns only the vertical padding, 9.6 by
     * default.
     */
    public final float toTextLength(float width) {
    	float paddingLeft = 9.6F;
    	float paddingRight = 9.6F;
    	float paddingTop = 4.8F;
    	float paddingBottom = 4.8F;
    	
    	if (cellFrame != null) {
    		paddingLeft = cellFrame.paddingLeft;
    		paddingRight = cellFrame.paddingRight;
    		paddingTop = cellFrame.paddingTop;
    		paddingBottom = cellFrame.paddingBottom;
    	}
    	
    	if (textFrame != null) {
    		return textFrame.getContentHeight(width - paddingLeft - paddingRight);
    	}

    	return paddingTop + paddingBottom;
    }
    
    /**
     * The drawing sits between save and restore, and the empty catch comes before restore. A
     * failure partway through therefore still returns the canvas to its saved state.
     */
    public final void draw(FilterCanvas canvas) {
    	canvas.save();
    	try {
    		placement.draw(canvas);
    	
	    	Effect background = null;
	    	LineStyle leftBorder = null;
	    	LineStyle rightBorder = null;
	    	LineStyle topBorder = null;
	    	LineStyle bottomBorder = null;
	    	LineStyle diagonalDown = null;
	    	LineStyle diagonalUp = null;
	    	boolean clipped = false;
	    	
	    	if (cellFrame != null) {
	    		background = cellFrame.background;
	    		leftBorder = cellFrame.leftBorder;
	    		rightBorder = cellFrame.rightBorder;
	    		topBorder = cellFrame.topBorder;
	    		bottomBorder = cellFrame.bottomBorder;
	    		diagonalDown = cellFrame.innerHorizontal;
	    		diagonalUp = cellFrame.innerVertical;
	    		clipped = cellFrame.wrapText;
	    	}
	    	
	    	// cellBorders only fills what cellFrame left null, so cellFrame wins wherever both set
	    	// a value.
	    	if (cellBorders != null) {
	    		//inherit the border properties
	    		if (background == null) {
	    			background = cellBorders.background;
	    		}
	    		if (leftBorder == null) {
	    			leftBorder = cellBorders.leftBorder;
	    		}
	    		if (rightBorder == null) {
	    			rightBorder = cellBorders.rightBorder;
	    		}
	    		if (topBorder == null) {
	    			topBorder = cellBorders.topBorder;
	    		}
	    		if (bottomBorder == null) {
	    			bottomBorder = cellBorders.bottomBorder;
	    		}
	    		if (diagonalDown == null) {
	    			diagonalDown = cellBorders.diagonalDown;
	    		}
	    		if (diagonalUp == null) {
	    			diagonalUp = cellBorders.diagonalUp;
	    		}
	    	}
	    	
	    	if (background != null) {
	    		background.drawBounds(canvas, localBounds);
	    	}
	    	
	    	if (leftBorder != null) {
	    		Path path = new Path();
	    		path.moveTo(localBounds.left, localBounds.bottom);
	    		path.lineTo(localBounds.left, localBounds.top);
	    		
	    		leftBorder.drawPath(canvas, path);
	    	}
	    	
	    	if (topBorder != null) {
	    		Path path = new Path();
	    		path.moveTo(localBounds.left, localBounds.top);
	    		path.lineTo(localBounds.right, localBounds.top);
	    		
	    		topBorder.drawPath(canvas, path);
	    	}
	    	
	    	if (rightBorder != null) {
	    		Path path = new Path();
	    		path.moveTo(localBounds.right, localBounds.top);
	    		path.lineTo(localBounds.right, localBounds.bottom);
	    		
	    		rightBorder.drawPath(canvas, path);
	    	}
	    	
	    	if (bottomBorder != null) {
	    		Path path = new Path();
	    		path.moveTo(localBounds.left, localBounds.bottom);
	    		path.lineTo(localBounds.right, localBounds.bottom);
	    		
	    		bottomBorder.drawPath(canvas, path);
	    	}
	    	
	    	if (diagonalDown != null) {
	    		Path path = new Path();
	    		path.moveTo(localBounds.left, localBounds.top);
	    		path.lineTo(localBounds.right, localBounds.bottom);
	    		
	    		diagonalDown.drawPath(canvas, path);
	    	}
	    	
	    	if (diagonalUp != null) {
	    		Path path = new Path();
	    		path.moveTo(localBounds.left, localBounds.bottom);
	    		path.lineTo(localBounds.right, localBounds.top);
	    		
	    		diagonalUp.drawPath(canvas, path);
	    	}
	    	
	    	if (textFrame != null) {
	    		// The clip is set after the borders are drawn, so it limits only the text, to the
	    		// full frame bounds rather than the padded area.
	    		if (clipped) {
	    			canvas.clipRect(localBounds);
	    		}
	    		
	    		textFrame.drawSimple(canvas, textBounds);
	    	}
    	}
    	catch (Exception e) {
    	}
    	
    	canvas.restore();
    }
    
    public final void setTextHeight(float width) {
    	try {
    		if (textFrame != null) {
    			textFrame.layoutWithWidth(width);  
    		}
    	}
    	catch (Exception e) {
    	}    	
    }
    
    public final void recycle() {
    	if (textFrame != null) {
    		textFrame.clearLayoutCache();    		
    	}
    }

	/**
	 * x and y are in the parent's space and are shifted into frame-local terms before the
	 * text-area test; placement.x 50 and x 65 give 15, inside the default 9.6 inset. On a hit, the
	 * whole frame rectangle in parent coordinates is added to path. Without a text frame nothing
	 * changes, including hit.
	 */
	public final void hitTest(Path path, float x, float y) {
		if (textFrame != null) {
			float localX = x - placement.x;
	    	float localY = y - placement.y;
	    	
	    	if (textBounds.contains(localX, localY)) {
	    		path.addRect(placement.x, placement.y, placement.x + placement.width, placement.y + placement.height, Path.Direction.CW);
	    		path.close();
	    		
	    		hit = true;
	    		selectedText = textFrame.getFullText();
	    		return;
	    	}
	    	hit = false;
		}
	}
}

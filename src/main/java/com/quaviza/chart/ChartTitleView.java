/*
 * Lays out and paints a chart title from a ChartTitle config. applyDefaultTitle fills an empty
 * title with the model's single-series caption or a fixed fallback text. onMeasure wraps the title
 * in a StaticLayout and keeps it in a field, and draw paints that stored layout, so what is drawn
 * is whatever the last measure built. Fractional bounds in the config set the wrap width at
 * measure time and the offset and clip at draw time.
 */
package com.quaviza.chart;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.quaviza.model.ChartTitle;
import com.quaviza.model.ChartModel;
import com.quaviza.layout.BaseView;

public final class ChartTitleView extends BaseView {
	
	private ChartTitle config = null;
	private ChartModel titleSource = null;
	/**
	 * Built by onMeasure and only read by draw; it keeps its last value when a later measure
	 * returns early or has no text to lay out.
	 */
	private StaticLayout layout
	;
	
	/***
	 * 设置标题对应的ChartModel
	 * @param source
	 */
	public final void setTitleSource(ChartModel source)
	{
		titleSource = source;
	}
	   /***
     * 设置响应的标题配置
     */
    public final void setConfig(ChartTitle p0)
    {
        config = p0;
    }
     /**
     * 设置默认标题
     */
    public final void applyDefaultTitle()
    {
    	// Without a config there is nothing to fill in, and a title that is already non-empty is
    	// kept.
    	if(config==null)
    		return;
    	
        if (android.text.TextUtils.isEmpty(config.getTitle()))
        {
            String str = titleSource.getSingleSeriesCaption();
            if (str != null)
                config.setTitle(str);
            else
                config.setTitle("图表标题");
        }
    }
    @Override
    protected final void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
    	// Clearing the two top bits drops the measure-spec mode and leaves the size in pixels; the
    	// mode is never looked at.
    	int widthSize = widthMeasureSpec & ~(0xC0000000 );
    	int heightSize = heightMeasureSpec & ~(0xC0000000);
    	
    	// With no title the view collapses to 0 by 0, which also makes draw return at once.
    	if(config==null||config.getTitle()==null) {
    		this.setMeasuredDimension(0, 0);
    		return;
    	}

    	SpannableStringBuilder sp = buildTitle(Alignment.ALIGN_CENTER);
    	
    	// Colour and size here are only defaults; the spans from buildTitle set bold style, size
    	// and colour over the whole text.
    	TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xff000000);
        textPaint.setTextSize(config.getFontSize());
        
        if(sp!=null)
        	layout = new StaticLayout(sp, textPaint, widthSize, Alignment.ALIGN_CENTER, 1.0F, 0, false);
        
        int measuredHeight = 0;
        
        if(layout!=null&&layout.getLineCount()>0) {
        	// The height comes from the full-width layout, capped by the parent. A relayout at a
        	// set width below measures it again.
        	measuredHeight = Math.min(layout.getHeight(),heightSize);
        }

        if(config.getBounds()!=null){
            if( ! Float.isNaN(config.getBounds().width))
            {
            	// The bounds width is a fraction of the available width, e.g. 800 px and 0.5 give
            	// a 400 px wrap width, and the height is then taken from this narrower layout.
            	float fw = widthSize * config.getBounds().width;
            	if(sp!=null) {
                    layout = new StaticLayout(sp, textPaint, (int)fw, Alignment.ALIGN_CENTER, 1.0F, 0, false);
                    measuredHeight = Math.min(layout.getHeight(),heightSize);
            	}
            }
            else
            {
            	// With no width fraction, a single-line title is laid out again left-aligned; it
            	// stays one line, so the measured height still fits.
            	if(layout!=null&&layout.getLineCount()==1) {
            		sp = buildTitle(Alignment.ALIGN_NORMAL);
                    layout = new StaticLayout(sp, textPaint,  widthSize, Alignment.ALIGN_NORMAL, 1.0F, 0, false);	
            	}
            }
        }

        // Width is always the full available size; only the height follows the text.
        this.setMeasuredDimension(widthSize, measuredHeight);
        
    }
    @Override
    public final void draw(Canvas graphics)
    {
    	if(this.getWidth()==0||this.getHeight()==0)
    	{
    		return;
    	}
        super.draw(graphics);
        graphics.save();
        try
        {
            // Defaults cover the middle three quarters of the view. The int division happens
            // before the float store, e.g. width 10 gives w 7 and x 1.
            float w = getWidth() * 3 / 4;
            float h = getHeight();
            float x = getWidth() / 8;
            // Bounds fields are fractions of the attach-info size, and each NaN field falls back
            // to the default above; a NaN y leaves the top offset at 0. E.g. an attach width of
            // 1000 and x of 0.1 move the text 100 px right.
            if (config.getBounds() != null)
            {
                if (layout != null)
                {
                    float xw = 0;
                    float xh = 0;
                    if( ! Float.isNaN(config.getBounds().width) )
                        xw = this.getAttachInfo().getWidth() * config.getBounds().width;
                    else
                        xw += w;     
                    if ( ! Float.isNaN(config.getBounds().height))
                        xh = this.getAttachInfo().getHeight() * config.getBounds().height;
                    else
                        xh += h;  
                    float xx = 0;
                    float xy = 0;                      
                    if ( ! Float.isNaN(config.getBounds().x))
                        xx = this.getAttachInfo().getWidth() * config.getBounds().x;
                    else
                        xx += x;
                    if ( ! Float.isNaN(config.getBounds().y))
                        xy = this.getAttachInfo().getHeight() * config.getBounds().y;
                    graphics.translate(xx, xy);
                    
                    // The clip starts at the shifted origin, so it spans xw by xh from where the
                    // layout's top left corner lands.
                    graphics.clipRect(new RectF (0, 0, xw, xh));
                    
                    layout.draw(graphics);
                }
            }
            else
            {
            	if(layout!=null) {
            	    // Centres the layout in the view with int division; a layout as wide as the
            	    // view gets 0.
            	    float xx = (this.getWidth() - layout.getWidth()) / 2;
            	    // The clip is set before the shift, so it covers the middle three quarters of
            	    // the view while the text is centred.
            	    graphics.clipRect(new RectF (x, 0, x + w, h));
                    graphics.translate(xx, 0);
                    layout.draw(graphics);
            	}
            }
        }
        catch (Exception e)
        {
        }
        // Sits after the try, whose catch swallows any Exception, so the save above is matched
        // even when drawing throws one.
        graphics.restore();
    }

    /**
     * Returns null for a null or empty title, which onMeasure treats as no text. Otherwise two
     * spans cover the whole text: a bold appearance with the config's font size and colour, and an
     * alignment span with the given alignment.
     */
    private SpannableStringBuilder buildTitle(Alignment alignment)
    {
        String title = config.getTitle();
        if (android.text.TextUtils.isEmpty(title))
            return null;
        SpannableStringBuilder sp = new SpannableStringBuilder(title);
        ColorStateList csl = android.content.res.ColorStateList.valueOf(config.textColor);
        int fontSize = config.getFontSize();
        sp.setSpan(new android.text.style.TextAppearanceSpan(null, android.graphics.Typeface.BOLD, fontSize, csl, csl), 0, title.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new android.text.style.AlignmentSpan.Standard(alignment), 0, title.length(), android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sp;
    }
    
   
}

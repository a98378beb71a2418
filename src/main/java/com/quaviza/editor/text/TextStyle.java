package com.quaviza.editor.text;

import android.graphics.Color;
import android.text.TextUtils;

import com.quaviza.drawing.Effect;

import java.util.ArrayList;

/**
 * Character formatting for a run: shader effect, weight, slant, decoration, color, size, baseline
 * shift, spacing, an optional background and an optional shadow. addFontFace keeps faces in
 * insertion order, and a face whose name matches one of the recognised symbol fonts becomes the
 * symbol font. If that face's script is latin, isLatinFont turns true, and EditableText.setText
 * then remaps characters for it.
 */
public final class TextStyle {

    public Effect shaderSource;
    public boolean bold = false;
    public boolean italic = false;
    public boolean underlined = false;
    public boolean strikethrough = false;
    public int color = Color.BLACK;
    public boolean hasShadow = false;
    public float fontSize = 24;
    public int baselineShift = 0;



    //  TEXT SPACING
    public int spacing = 0;

    /**
     * Null means no background color is set.
     */
    public Integer background = null;



    private String symbolFont = null;
    private ArrayList fontFaces = null;
    private boolean latinFont = false;


    //  SHADOW
    private ShadowParams shadow = null;


    public TextStyle(){
    }

    public final boolean isLatinFont(){
        return latinFont;
    }

    //------------------------------------------------------------------------------------------------------------------------
    //  SETTERS
    //------------------------------------------------------------------------------------------------------------------------

    public final void addFontFace(FontFace face){
        // The list is created on first use, so a style with no faces keeps it null.
        if(fontFaces == null){
            fontFaces = new ArrayList();
        }
        fontFaces.add(face);
        String name = face.name;
        // Names match without regard to case, and Wingdings2 also matches after whitespace is
        // removed, so "Wingdings 2" counts; a later matching face replaces the symbol font.
        if((!TextUtils.isEmpty(name) && (
            name.equalsIgnoreCase("Symbol") ||
            name.equalsIgnoreCase("MT Extra") ||
            name.equalsIgnoreCase("Wingdings") ||
            "Wingdings2".equalsIgnoreCase(name.replaceAll("\\s*", ""))
        )))
        {
            this.symbolFont = face.name;
            // Once set, latinFont stays true even if a later symbol face has another script.
            if("latin".equalsIgnoreCase(face.script)){
                latinFont = true;
            }
        }
    }


    //------------------------------------------------------------------------------------------------------------------------
    //  GETTERS
    //------------------------------------------------------------------------------------------------------------------------

    public final String getSymbolFont(){
        return symbolFont;
    }

    public final boolean hasSymbolFont(){
        // True for a non-null, non-empty symbol font name.
        if(!TextUtils.isEmpty(symbolFont)){
            return true;
        }
        return false;
    }

    public final ShadowParams getShadow(){
		return shadow;
	}


    //------------------------------------------------------------------------------------------------------------------------
    //  SETTERS
    //------------------------------------------------------------------------------------------------------------------------


	public final void setShadow(int color, float blur, float distance, float angle){
		// Each call replaces the shadow with a new object; hasShadow is left unchanged.
		this.shadow = new ShadowParams();
		this.shadow.color = color;
		// The blur is kept at 0.1 or more, so 0 becomes 0.1.
		this.shadow.radius = Math.max((float)0.1, blur);
		this.shadow.distance = distance;
		this.shadow.angle = angle;
	}







}

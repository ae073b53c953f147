/*
 * Applies two bundled fonts, a normal one and a bold one, to TextViews. Each font is loaded once
 * from the assets "fonts" folder through Global's context and cached in a static field for all
 * later calls.
 */
package com.ixriza.sdk.base.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ixriza.sdk.base.Global;

import java.io.File;

public class TextFontManager {
    private static volatile TextFontManager textFontManager;
    private static final String NORMAL_TYPE_FACE = "BOOKOS.TTF"  ;
    private static final String BOLD_TYPE_FACE = "BOOKOSB.TTF" ;
	private static Typeface normalTypeface = null;
	private static Typeface boldTypeface = null;
	
    /**
     * Lazily creates the instance on first call without locking.
     */
    public static TextFontManager getInstance(){
        if(textFontManager==null){
            textFontManager = new TextFontManager();
        }
        return textFontManager;
    }
    
    /**
     * Null views are ignored. The first call needs Global's context to be set, because that
     * context supplies the assets.
     */
    public void setBoldTypeface(TextView tv){
        if(tv!=null){
        	tv.setTypeface(getBoldTypeface(Global.getAppContext()));
        }
    }
    
    public void setNormalTypeface(TextView tv){
        if(tv!=null){
        	tv.setTypeface(getNormalTypeface(Global.getAppContext()));
        }
    }
    
	
    /**
     * Loads on first use only; e.g. the first call reads "fonts/BOOKOS.TTF" and later calls reuse
     * the cached Typeface.
     */
    private Typeface getNormalTypeface(Context context){
		if(normalTypeface == null){
			normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts"+File.separator+NORMAL_TYPE_FACE);
		}
		return normalTypeface;
	}
	
	private Typeface getBoldTypeface(Context context){
		if(boldTypeface == null){
			boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts"+File.separator+BOLD_TYPE_FACE);
		}
		return boldTypeface;
	}
}

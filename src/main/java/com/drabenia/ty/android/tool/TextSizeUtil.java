/*
 * Applies one of three text styles to a batch of TextViews according to a size level of 0, 1 or 2.
 * Each method covers one base size: level 0 uses the style named after that size, and levels 1 and
 * 2 use the styles named two and four sp larger, so setText14sp with level 2 gives TextView_18sp.
 * Any other level leaves the views unchanged. UserInfoUtil stores such a level under "textsize"
 * with a default of 0.
 */
package com.drabenia.ty.android.tool;

import android.content.Context;
import android.widget.TextView;

import com.drabenia.ty.android.R;

public class TextSizeUtil {

	public static void setText10sp(Context context, int textsize, TextView[] text10sp){
		switch(textsize){
		case 0:
			for(int i = 0; i < text10sp.length; i++){
				// setTextAppearance copies the style's text attributes onto each view; a null
				// array or a null element throws here.
				text10sp[i].setTextAppearance(context, R.style.TextView_10sp);
			}			
			break;
		case 1:
			for(int i = 0; i < text10sp.length; i++){
				text10sp[i].setTextAppearance(context, R.style.TextView_12sp);
			}			
			break;
		case 2:
			for(int i = 0; i < text10sp.length; i++){
				text10sp[i].setTextAppearance(context, R.style.TextView_14sp);
			}			
			break;
		}
	}
	
	public static void setText12sp(Context context, int textsize, TextView[] text12sp){
		switch(textsize){
		case 0:
			for(int i = 0; i < text12sp.length; i++){
				text12sp[i].setTextAppearance(context, R.style.TextView_12sp);
			}			
			break;
		case 1:
			for(int i = 0; i < text12sp.length; i++){
				text12sp[i].setTextAppearance(context, R.style.TextView_14sp);
			}			
			break;
		case 2:
			for(int i = 0; i < text12sp.length; i++){
				text12sp[i].setTextAppearance(context, R.style.TextView_16sp);
			}			
			break;
		}
	}
	
	public static void setText14sp(Context context, int textsize, TextView[] text14sp){
		switch(textsize){
		case 0:
			for(int i = 0; i < text14sp.length; i++){
				text14sp[i].setTextAppearance(context, R.style.TextView_14sp);
			}			
			break;
		case 1:
			for(int i = 0; i < text14sp.length; i++){
				text14sp[i].setTextAppearance(context, R.style.TextView_16sp);
			}			
			break;
		case 2:
			for(int i = 0; i < text14sp.length; i++){
				text14sp[i].setTextAppearance(context, R.style.TextView_18sp);
			}			
			break;
		}
	}
	
	/**
	 * The 15sp family steps the same way, to 17 and 19, so it never shares a style with the
	 * even-numbered families.
	 */
	public static void setText15sp(Context context, int textsize, TextView[] text15sp){
		switch(textsize){
		case 0:
			for(int i = 0; i < text15sp.length; i++){
				text15sp[i].setTextAppearance(context, R.style.TextView_15sp);
			}			
			break;
		case 1:
			for(int i = 0; i < text15sp.length; i++){
				text15sp[i].setTextAppearance(context, R.style.TextView_17sp);
			}			
			break;
		case 2:
			for(int i = 0; i < text15sp.length; i++){
				text15sp[i].setTextAppearance(context, R.style.TextView_19sp);
			}			
			break;
		}
	}
	
	public static void setText16sp(Context context, int textsize, TextView[] text16sp){
		switch(textsize){
		case 0:
			for(int i = 0; i < text16sp.length; i++){
				text16sp[i].setTextAppearance(context, R.style.TextView_16sp);
			}			
			break;
		case 1:
			for(int i = 0; i < text16sp.length; i++){
				text16sp[i].setTextAppearance(context, R.style.TextView_18sp);
			}			
			break;
		case 2:
			for(int i = 0; i < text16sp.length; i++){
				text16sp[i].setTextAppearance(context, R.style.TextView_20sp);
			}			
			break;
		}
	}

}

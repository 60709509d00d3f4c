/*
 * Sizes and positions views by scaling lengths given on a 1080 by 1860 design grid to the app
 * width and height read from StaticVariable. The H methods set a left margin and the V methods a
 * top margin on LinearLayout params, and setRelativeLayout sets both on RelativeLayout params. The
 * params type has to match the view's parent layout.
 */
package com.drabenia.ty.android.tool;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabenia.ty.android.config.StaticVariable;

/**
* 动态设置View位置、大小
 */
public class ViewLocationTool {
	
	/**
	 * Each length is multiplied before dividing, so integer division truncates only once: with an
	 * app width of 720, width 540 becomes 720*540/1080 = 360 pixels.
	 */
	public static void setLinearLayoutH(View view, int width,int height,int left) {
		int baseWidth = 1080;
		int baseHeight = 1860;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticVariable.getAPP_WIDTH()*width/baseWidth, 
				StaticVariable.getAPP_HEIGHT()*height/baseHeight);
		params.leftMargin = StaticVariable.getAPP_WIDTH()*left/baseWidth;
		view.setLayoutParams(params);			
	}
	
	/**
	 * Width wraps the content; only the height and the left margin are scaled.
	 */
	public static void setLinearLayoutH(View view,int height,int left) {
		int baseHeight = 1860;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
				StaticVariable.getAPP_HEIGHT()*height/baseHeight);
		params.leftMargin = StaticVariable.getAPP_WIDTH()*left/1080;
		view.setLayoutParams(params);			
	}
	
	public static void setLinearLayoutV(View view, int width,int height,int top) {
		int baseWidth = 1080;
		int baseHeight = 1860;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticVariable.getAPP_WIDTH()*width/baseWidth, 
				StaticVariable.getAPP_HEIGHT()*height/baseHeight);
		params.topMargin = StaticVariable.getAPP_HEIGHT()*top/baseHeight;
		view.setLayoutParams(params);			
	}
	
	/**
	 * Height wraps the content while width and top margin are scaled, the top margin against the
	 * 1860 base.
	 */
	public static void setLinearLayoutV(View view, int width,int top) {
		int baseWidth = 1080;
		int baseHeight = 1860;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticVariable.getAPP_WIDTH()*width/baseWidth, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = StaticVariable.getAPP_HEIGHT()*top/baseHeight;
		view.setLayoutParams(params);			
	}
	
	/**
	 * 设置RelativeLayout的长、宽、相对位置
	 * @param view 这个布局
	 * @param width
	 * @param height
	 * @param top 与上部距离
	 * @param left 与左边的距离
	 */
	public static void setRelativeLayout(View view, int width,int height,int top ,int left) {
		int baseWidth = 1080;
		int baseHeight = 1860;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				StaticVariable.getAPP_WIDTH()*width/baseWidth, 
				StaticVariable.getAPP_HEIGHT()*height/baseHeight);
		params.topMargin = StaticVariable.getAPP_HEIGHT()*top/baseHeight;
		params.leftMargin = StaticVariable.getAPP_WIDTH()*left/baseWidth;
		view.setLayoutParams(params);			
	}
	
}

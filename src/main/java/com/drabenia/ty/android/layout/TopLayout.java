/*
 * Inflates a title-bar layout into this RelativeLayout and sizes its parts in proportion to the
 * app's screen size, using a 1080 by 1860 design grid. Both constructors run initView. initView
 * looks up the child views first and then calls setControlsSize, because sizing writes new layout
 * params onto those fields.
 */
package com.drabenia.ty.android.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.config.StaticVariable;

public class TopLayout extends RelativeLayout {
	private RelativeLayout rl, rlBtnRetuen, rlBtnShare;
	private LinearLayout llTitle;
	private ImageView ivReturn, ivShare, ivMenuArrow;
	
	/** 在代码层中调用 */
	public TopLayout(Context context) {
		super(context);
		initView(context);
	}

	/** 在布局文件中调用 */
	public TopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because this view is passed as the root, the inflated views are attached under this
		// layout, and the returned view is this container, so the lookups below search its new
		// children.
		View view = inflater.inflate(R.layout.layout_top, this);

		rl = (RelativeLayout) view.findViewById(R.id.rl_layout);
		rlBtnRetuen = (RelativeLayout) view.findViewById(R.id.rl_btn_image);
		rlBtnShare = (RelativeLayout) view.findViewById(R.id.rl_btn_share);
		llTitle = (LinearLayout) view.findViewById(R.id.ll_title);
		ivReturn = (ImageView) view.findViewById(R.id.btn_image);
		ivShare = (ImageView)view.findViewById(R.id.btn_image_share);
		ivMenuArrow = (ImageView) view.findViewById(R.id.iv_title_arrow);
		setControlsSize();
	}

	private void setControlsSize() {
		// The bar fills the width and is 130/1860 of the app height. For example, an app height of
		// 1860 gives 130 px and 930 gives 65 px; integer division truncates after the
		// multiplication.
		LayoutParams lp = new LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, StaticVariable.getAPP_HEIGHT() * 130 / 1860);
		rl.setLayoutParams(lp);
		// Arguments are width, height, top and left in design units, so the return area sits at
		// the left edge, the title starts at x=340 and the share area at x=900 of 1080.
		setRelativeLayout(rlBtnRetuen, 150, 130, 0, 0);
		setRelativeLayout(rlBtnShare, 180, 130, 0, 900);
		setRelativeLayout(llTitle, 400, 130, 0, 340);
		setRelativeLayout(ivReturn, 36, 66, 32, 50);
		setRelativeLayout(ivShare, 60, 64, 33, 80);
		
		// The arrow is 48 by 28 design units, placed 10 units right of and 5 units below its usual
		// position.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(StaticVariable.getAPP_WIDTH() * 48 / 1080, StaticVariable.getAPP_HEIGHT() * 28 / 1860);
		lp1.leftMargin = StaticVariable.getAPP_WIDTH() * 10 / 1080;
		lp1.topMargin = StaticVariable.getAPP_HEIGHT() * 5 / 1860;
		ivMenuArrow.setLayoutParams(lp1);
	}
	
	@SuppressWarnings("deprecation")
	private void setRelativeLayout(View v, int width, int height, int top, int left){
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				StaticVariable.getAPP_WIDTH() * width / 1080, StaticVariable.getAPP_HEIGHT() * height / 1860);
		lp.topMargin = StaticVariable.getAPP_HEIGHT() * top / 1860;
		lp.leftMargin = StaticVariable.getAPP_WIDTH() * left / 1080;
		v.setLayoutParams(lp);
	}
}

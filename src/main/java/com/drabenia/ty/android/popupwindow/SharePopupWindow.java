/*
 * Builds a bottom-anchored share popup with two tappable rows that share one click listener. Every
 * size is scaled from a 1080×1860 design canvas to the app dimensions held in StaticVariable. A
 * touch released above the inner panel dismisses the popup.
 */
package com.drabenia.ty.android.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.config.StaticVariable;

/**
 * 分享弹出页面
 */
public class SharePopupWindow extends PopupWindow {

	private ImageView ivWeiXin;
	private ImageView ivWeiXinCircle;
	private LinearLayout llWeiXin;
	private LinearLayout llWeiXinCircle;
	private View contentView;

	/**
	 * The same listener goes on both rows, so the caller tells them apart by the id of the clicked
	 * view.
	 */
	public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		initView(context, itemsOnClick);
	}

	@SuppressWarnings("deprecation")
	private void initView(Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.share_popup_window, null);
		llWeiXin = (LinearLayout) contentView.findViewById(R.id.ll_wxfriends);
		llWeiXinCircle = (LinearLayout) contentView
				.findViewById(R.id.ll_wxfriends_circle);
		ivWeiXin = (ImageView) contentView.findViewById(R.id.iv_wxfriends);
		ivWeiXinCircle = (ImageView) contentView
				.findViewById(R.id.iv_wxfriends_circle);
		// Arguments are in design units. For example, a width of 360 on a 720-pixel-wide app
		// becomes 360*720/1080 = 240 pixels.
		setLinearLayout(llWeiXin, 360, 400, 0, 0);
		setLinearLayout(llWeiXinCircle, 360, 400, 0, 0);
		setLinearLayout(ivWeiXin, 207, 207, 76, 76);
		setLinearLayout(ivWeiXinCircle, 207, 207, 76, 76);
		llWeiXin.setOnClickListener(itemsOnClick);
		llWeiXinCircle.setOnClickListener(itemsOnClick);

		this.setContentView(contentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		// The popup height uses the same 400 design units as the rows, so the panel fits the rows
		// exactly.
		this.setHeight(400 * StaticVariable.getAPP_HEIGHT() / 1860);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black is drawn behind the content, which dims the area above the panel.
		ColorDrawable dw = new ColorDrawable(0x55000000);
		this.setBackgroundDrawable(dw);
		// 点击弹出区域以外时关闭
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both this top edge and event.getY() are in content-view coordinates, so y <
				// height means the finger lifted above the panel.
				int height = contentView.findViewById(R.id.ll_popupwindow)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// The listener returns true for every touch, so touches on the content view are
				// consumed whether or not the popup closes.
				return true;
			}
		});
	}

	/**
	 * Multiplying before dividing limits integer truncation; for example, 207 on a 720-wide screen
	 * gives 207*720/1080 = 138. A margin of zero leaves the default margin untouched.
	 */
	private void setLinearLayout(View v, int width, int height, int top,
			int left) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width
				* StaticVariable.getAPP_WIDTH() / 1080, height
				* StaticVariable.getAPP_HEIGHT() / 1860);
		if (top != 0) {
			lp.topMargin = top * StaticVariable.getAPP_HEIGHT() / 1860;
		}
		if (left != 0) {
			lp.leftMargin = left * StaticVariable.getAPP_WIDTH() / 1080;
		}
		v.setLayoutParams(lp);
	}
}

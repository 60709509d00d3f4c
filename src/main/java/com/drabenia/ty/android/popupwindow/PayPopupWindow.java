/*
 * Shows a full-screen payment-method sheet that slides up from the bottom, with an amount line and
 * two tappable payment rows. The constructor stores the caller's click listener and runs initView.
 * initView finds the views, configures the window, applies the fixed layout figures, attaches
 * listeners and starts the slide-in animation. Taps on either payment row go to the caller's
 * listener, which tells them apart by view id and can close the sheet with the public
 * controlsHide. A release above the sheet's content area also calls controlsHide, which dismisses
 * only when the slide-out animation ends.
 */
package com.drabenia.ty.android.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.tool.ViewLocationTool;

/**
 * 付款方式
 */
public class PayPopupWindow extends PopupWindow {
	private Context mContext;
	/**
	 * Receives clicks from both payment rows, rl_pay_treasure and rl_weixin_pay; what each choice
	 * does is decided by the caller.
	 */
	private View.OnClickListener mListener;
	private View mMenuView;
	private TextView tvPayTitle, tvPayAmount, tvPayAmountC, tvWayTitle,
			tvPayTreasureT, tvPayTreasureInfo, tvWeixinPayT, tvWeixinPayInfo,
			tvInterval;
	private LinearLayout llPayAmount;
	private ImageView ivPayTreasure, ivPayTreasureA, ivWeixinPay,
			ivWeixinPayA, ivShadow1, ivShadow2, ivShadow3, ivShadow4;
	private RelativeLayout rlPayTreasure, rlWeixinPay;

	public PayPopupWindow(Context context, View.OnClickListener listenet) {
		super(context);
		mContext = context;
		mListener = listenet;

		initView();
	}

	public void setData(String price) {
		// Prefixes the yen sign and shows the string unchanged, so "12.50" shows as "¥12.50"; no
		// number formatting or checking happens here.
		tvPayAmountC.setText("¥" + price);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The whole inflated view is what slides in and out, unlike the top-sliding dialogs, which
		// animate only their inner panel.
		mMenuView = inflater.inflate(R.layout.pay_popup_window, null);

		tvPayTitle = (TextView) mMenuView.findViewById(R.id.tv_pay_title);
		llPayAmount = (LinearLayout) mMenuView.findViewById(R.id.ll_pay_amount);
		tvPayAmount = (TextView) mMenuView.findViewById(R.id.tv_pay_amount);
		tvPayAmountC = (TextView) mMenuView
				.findViewById(R.id.tv_pay_amount_content);
		tvWayTitle = (TextView) mMenuView.findViewById(R.id.tv_way_title);
		rlPayTreasure = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_pay_treasure);
		ivPayTreasure = (ImageView) mMenuView
				.findViewById(R.id.iv_pay_treasure);
		ivPayTreasureA = (ImageView) mMenuView
				.findViewById(R.id.iv_pay_treasure_arrow);
		tvPayTreasureT = (TextView) mMenuView
				.findViewById(R.id.tv_pay_treasure_title);
		tvPayTreasureInfo = (TextView) mMenuView
				.findViewById(R.id.tv_pay_treasure_info);
		rlWeixinPay = (RelativeLayout) mMenuView
				.findViewById(R.id.rl_weixin_pay);
		ivWeixinPay = (ImageView) mMenuView.findViewById(R.id.iv_weixin_pay);
		tvWeixinPayT = (TextView) mMenuView
				.findViewById(R.id.tv_weixin_pay_title);
		tvWeixinPayInfo = (TextView) mMenuView
				.findViewById(R.id.tv_weixin_pay_info);
		ivWeixinPayA = (ImageView) mMenuView
				.findViewById(R.id.iv_weixin_pay_arrow);
		tvInterval = (TextView) mMenuView.findViewById(R.id.tv_interval);
		ivShadow1 = (ImageView) mMenuView.findViewById(R.id.iv_shadow1);
		ivShadow2 = (ImageView) mMenuView.findViewById(R.id.iv_shadow2);
		ivShadow3 = (ImageView) mMenuView.findViewById(R.id.iv_shadow3);
		ivShadow4 = (ImageView) mMenuView.findViewById(R.id.iv_shadow4);

		setPopuWindow();

		setControls();

		setListener();

		controlsShow();
	}

	@SuppressWarnings("deprecation")
	private void setPopuWindow() {
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);// 设置可获得焦点
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// The window spans the whole screen, so this drawable fills everything around the sheet's
		// content.
		setBackgroundDrawable(dw);// 设置背景颜色
	}

	private void setListener() {
		rlPayTreasure.setOnClickListener(mListener);
		rlWeixinPay.setOnClickListener(mListener);

		// Unlike the other dialogs, only an upper bound is checked: the top of ll_pay is the
		// cut-off, and releases at or below it never hide the sheet.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read at touch time, so the cut-off follows the laid-out position of ll_pay.
				int height = mMenuView.findViewById(R.id.ll_pay).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Strictly less than: with ll_pay's top at 900, a release at y=400 hides the
					// sheet, while y=900 or y=1500 does nothing.
					if (y < height) {
						controlsHide();
					}
				}
				// Consumes touches that reach the root view, including ones inside the sheet that
				// hit neither payment row.
				return true;
			}

		});
	}

	private void setControls() {
		ViewLocationTool.setLinearLayoutV(tvPayTitle, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutV(llPayAmount, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvPayAmount, 600, 132, 53);
		ViewLocationTool.setLinearLayoutH(tvPayAmountC, 374, 132, 0);
		ViewLocationTool.setLinearLayoutV(tvWayTitle, 974, 121, 0);
		// The two payment rows use matching figures for icon, title, info and arrow so that they
		// line up. Only the row's own last figure differs, 0 here and 3 for the second row, so
		// change the paired lines together.
		ViewLocationTool.setLinearLayoutV(rlPayTreasure, 1080, 198, 0);
		ViewLocationTool.setRelativeLayout(ivPayTreasure, 150, 150, 24, 53);
		ViewLocationTool.setRelativeLayout(tvPayTreasureT, 670, 99, 0, 248);
		ViewLocationTool.setRelativeLayout(tvPayTreasureInfo, 670, 99, 99, 248);
		ViewLocationTool.setRelativeLayout(ivPayTreasureA, 29, 53, 72, 998);
		ViewLocationTool.setLinearLayoutV(rlWeixinPay, 1080, 198, 3);
		ViewLocationTool.setRelativeLayout(ivWeixinPay, 150, 150, 24, 53);
		ViewLocationTool.setRelativeLayout(tvWeixinPayT, 670, 99, 0, 248);
		ViewLocationTool.setRelativeLayout(tvWeixinPayInfo, 670, 99, 99, 248);
		ViewLocationTool.setRelativeLayout(ivWeixinPayA, 29, 53, 72, 998);
		// The four shadow lines and the interval share the full-width figures of the rows above.
		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow3, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow4, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(tvInterval, 1080, 133, 0);
	}

	private void controlsShow() {
		// Slides the sheet in from the bottom, matching push_bottom_out in controlsHide.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_in);
		mMenuView.startAnimation(animation);
	}

	/**
	 * Public so the caller's listener can close the sheet once a row is chosen; dismiss waits for
	 * the end of the push_bottom_out animation.
	 */
	public void controlsHide() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_bottom_out);
		mMenuView.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}

}

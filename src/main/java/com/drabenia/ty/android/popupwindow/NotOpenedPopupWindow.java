/*
 * Shows a full-screen notice with one button and a caller-set title and message, its panel sliding
 * in from the top. The constructor reads the text size and keeps the Activity. Then initView lays
 * out the views, sizes the text and starts the show animation, and only afterwards configures the
 * window and its listeners. Confirm and a release outside the panel both call controlsHide, which
 * dismisses when the slide-out animation finishes. No caller listener is involved; closing is
 * handled inside the class.
 */
package com.drabenia.ty.android.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

/**
 * 功能暂未开启提示
 */
@SuppressLint("InflateParams")
public class NotOpenedPopupWindow extends PopupWindow {
	private RelativeLayout rlNotopen;
	private TextView tvTitle, tvContent;
	private Button btnConfirm;
	private int textsize;
	private Activity mContext;

	public NotOpenedPopupWindow(Activity context) {
		super(context);
		textsize = UserInfoUtil.getTextSize(context);
		// Assigned before initView, whose setTextsize and controlsShow read this field rather than
		// the parameter.
		mContext = context;
		initView(context);
	}

	/**
	 * 显示内容
	 */
	public void setData(String title, String content) {
		// The views exist from construction, so the title and message can be set any time before
		// or after showing.
		tvTitle.setText(title);
		tvContent.setText(content);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initView(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View contentView = inflater.inflate(R.layout.notopen_popup_window, null);

		rlNotopen = (RelativeLayout) contentView
				.findViewById(R.id.rl_notopen_pw);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvContent = (TextView) contentView.findViewById(R.id.tv_notopen);
		btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);

		// 设置布局
		ViewLocationTool.setRelativeLayout(rlNotopen, 948, 450, 735, 66);
		ViewLocationTool.setRelativeLayout(tvTitle, 948, 120, 0, 0);
		ViewLocationTool.setRelativeLayout(tvContent, 878, 170, 120, 35);
		// The single confirm button gets twice the width of each button in the two-button dialogs,
		// 484 against 242.
		ViewLocationTool.setRelativeLayout(btnConfirm, 484, 120, 290, 232);

		setTextsize();

		// The show animation is started on the panel before setContentView attaches the view to
		// the window below.
		controlsShow();

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);// 设置可获得焦点
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);// 设置背景颜色
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = rlNotopen.getTop();
				int bottom = rlNotopen.getBottom();
				int y = (int) event.getY();
				// Only the release counts. For example, with the panel between y=400 and y=850, a
				// release at y=900 hides it and one at y=500 does nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						controlsHide();
					}
				}
				// Consumes every touch reaching the backdrop, including touches inside the panel
				// that hit no button.
				return true;
			}

		});
		// Confirm only closes the window; nothing is reported to the code that opened it.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlsHide();
			}
		});
	}

	/**
	 * 设置字体大小
	 */
	private void setTextsize() {
		TextView[] text14sp = new TextView[] { tvTitle, btnConfirm };
		TextView[] text15sp = new TextView[] { tvContent };
		// The title and button use the 14sp tier; the message uses the 15sp tier.
		TextSizeUtil.setText14sp(mContext, textsize, text14sp);
		TextSizeUtil.setText15sp(mContext, textsize, text15sp);
	}

	/**
	 * 显示
	 */
	private void controlsShow() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_in);
		rlNotopen.startAnimation(animation);
	}

	/**
	 * 消失
	 */
	private void controlsHide() {
		// Dismiss runs in onAnimationEnd, so the window closes only after the panel has slid out.
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_out);
		rlNotopen.startAnimation(animation);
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

/*
 * Shows a full-screen two-button confirmation dialog whose title and message are set by the
 * caller, with the panel sliding in from the top. The constructor stores the caller's click
 * listener and the text size, then initView finds the views and sets up the window, layout, text
 * sizes and listeners. It then starts the show animation. Neither button closes the window by
 * itself: both clicks go to the caller's listener, which can call the public controlsHide. A
 * release outside the panel also calls controlsHide, which dismisses only when the slide-out
 * animation ends.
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
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

/**
 * 提示
 */
public class HintConfirmPopupWindow extends PopupWindow {
	private Context mContext;
	private View contentView;
	private RelativeLayout rlHintConfirm;
	private TextView tvTitle, tvContent;
	private Button btnCancel, btnConfirm ;
	/**
	 * Shared by cancel and confirm, so the caller tells them apart by view id (btn_cancel or
	 * btn_confirm).
	 */
	private View.OnClickListener mListenet;
	private int textsize;

	@SuppressWarnings("deprecation")
	public HintConfirmPopupWindow(Context context, View.OnClickListener Listener) {
		super(context);
		mContext = context;
		mListenet = Listener;
		
		// Read before initView because setTextSize there uses it.
		textsize = UserInfoUtil.getTextSize(context);
		
		initView();
	}
	
	/**
	 * 显示内容
	 */
	public void setData(String title, String content) {
		// The views exist from construction onward, so this works before or after the window is
		// shown; the window never sets this text itself.
		tvTitle.setText(title);
		tvContent.setText(content);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.hintconfirm_popu_window, null);

		rlHintConfirm = (RelativeLayout) contentView
				.findViewById(R.id.rl_hintconfirm_pw);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		tvContent = (TextView) contentView.findViewById(R.id.tv_content);
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
		
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);// 设置可获得焦点
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);// 设置背景颜色

		setControls();
		setTextSize();
		setListener();
		controlsShow();
	}
	
	private void setTextSize() {
		TextView[] text14sp = new TextView[] { tvTitle, btnCancel, btnConfirm};
		TextView[] text15sp = new TextView[] { tvContent};
		// The title and buttons use the 14sp tier; the message alone uses the 15sp tier.
		TextSizeUtil.setText14sp(mContext, textsize, text14sp);
		TextSizeUtil.setText15sp(mContext, textsize, text15sp);
	}

	private void setListener() {
		// Whether a button press dismisses the window depends entirely on the listener passed in.
		btnCancel.setOnClickListener(mListenet);
		btnConfirm.setOnClickListener(mListenet);

		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = rlHintConfirm.getTop();
				int bottom = rlHintConfirm.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Only the release position counts. For example, with the panel between y=400
					// and y=850, a release at y=300 hides it and one at y=600 is ignored.
					if (y < top || y > bottom) {
						controlsHide();
					}
				}
				// Consumes every touch reaching the backdrop, including taps inside the panel band
				// that hit no button.
				return true;
			}

		});
	}
	
	private void setControls() {
		ViewLocationTool.setRelativeLayout(rlHintConfirm, 948, 450, 705, 66);
		ViewLocationTool.setRelativeLayout(tvTitle, 948, 120, 0, 0);
		ViewLocationTool.setRelativeLayout(tvContent, 878, 170, 120, 35);
		ViewLocationTool.setRelativeLayout(btnCancel, 242, 120, 290, 133);
		ViewLocationTool.setRelativeLayout(btnConfirm, 242, 120, 290, 573);
	}

	private void controlsShow() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		rlHintConfirm.startAnimation(animation);
	}

	/**
	 * Public so the caller's button listener can close the window; dismiss waits for the end of
	 * the slide-out animation.
	 */
	public void controlsHide() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_out);
		rlHintConfirm.startAnimation(animation);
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

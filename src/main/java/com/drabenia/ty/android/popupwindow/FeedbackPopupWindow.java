/*
 * Shows a full-screen feedback dialog whose panel slides in from the top. The panel holds a text
 * box with cancel and confirm buttons, and confirm posts the typed text to the server. The
 * constructor reads the user's text size, then initView finds the views and runs window setup,
 * title, text sizing, layout, listeners and the show animation, in that order. Confirm with
 * non-empty text starts a Feedback task: its success hook clears the box and closes the window,
 * and its error hook only shows a toast. Cancel, a release outside the panel and a successful send
 * all close through controlsHide, which dismisses after the slide-out animation.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackPopupWindow extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private View contentView;
	
	private RelativeLayout rl_feedback_pw;
	private TextView tvTitle;
	private EditText etContent;
	private Button btnCancel, btnConfirm;
	/**
	 * Font size setting read once at construction; a later change to the setting does not reach a
	 * window that already exists.
	 */
	private int textsize;
	
	@SuppressWarnings("deprecation")
	public FeedbackPopupWindow(Context context) {
		super(context);
		mContext = context;
		
		// Must be assigned before initView, because setTextsize inside it reads this field;
		// assigned afterwards it would still be 0 there.
		textsize = UserInfoUtil.getTextSize(context);
		
		initView();
	}
	
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.accountdetails_popup_window, null);
		
		// The panel that slides in and out; its top and bottom bound the outside-touch check
		// below.
		rl_feedback_pw = (RelativeLayout) contentView.findViewById(R.id.rl_account_pw);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		etContent = (EditText) contentView.findViewById(R.id.et_content);
		btnCancel = (Button) contentView.findViewById(R.id.btn_cancel);
		btnConfirm = (Button) contentView.findViewById(R.id.btn_confirm);
				
		setPopuWindow();
		setData();
		setTextsize();
		setControls();
		setListener();
		controlsShow();
	}
	
	private void setData() {
		tvTitle.setText("意见反馈");
	}
	
	@SuppressWarnings("deprecation")
	private void setPopuWindow() {
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);// 设置可获得焦点
		// The window spans the whole screen, so this drawable fills all of the screen area around
		// the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);// 设置背景颜色
	}
	
	private void setListener() {
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int top = rl_feedback_pw.getTop();
				int bottom = rl_feedback_pw.getBottom();
				int y = (int) event.getY();
				// Only the release is checked, so a drag that ends outside the panel also closes
				// it. For example, with the panel between y=400 and y=850, a release at 300 or 900
				// hides it and a release at 500 does nothing.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						controlsHide();
					}
				}
				// Returning true consumes every touch that reaches the backdrop, including touches
				// inside the panel's band that hit no button.
				return true;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Clears the draft so the box is empty if this same window is shown again.
			etContent.setText("");
			controlsHide();
			break;
		case R.id.btn_confirm:
			String content = etContent.getText().toString();
			// Only an exact empty string is rejected; text made only of spaces passes and is sent.
			if(!"".equals(content)){
				addFeedback();			
			}else
				Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}
	
	private void controlsShow() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		rl_feedback_pw.startAnimation(animation);
	}
	
	/**
	 * Dismiss runs in onAnimationEnd, so the window closes only after the panel has slid out;
	 * calling dismiss here directly would cut the animation off.
	 */
	private void controlsHide() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_top_out);
		rl_feedback_pw.startAnimation(animation);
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
	
	private void setTextsize(){
		TextView[] text14sp = new TextView[] { tvTitle,
				etContent, btnCancel, btnConfirm};
		// The title, text box and both buttons all share the 14sp tier, sized from textsize.
		TextSizeUtil.setText14sp(mContext, textsize, text14sp);
	}
	
	private void setControls() {
		// The two buttons share every figure but the last; change the pair together to keep them
		// aligned.
		ViewLocationTool.setRelativeLayout(rl_feedback_pw, 948, 450, 705, 66);
		ViewLocationTool.setRelativeLayout(tvTitle, 948, 120, 0, 0);
		ViewLocationTool.setRelativeLayout(etContent, 878, 130, 120, 35);
		ViewLocationTool.setRelativeLayout(btnCancel, 242, 120, 290, 133);
		ViewLocationTool.setRelativeLayout(btnConfirm, 242, 120, 290, 573);
	}
	
	private void addFeedback() {
		Feedback feedback = new Feedback("mobile/opinion.action", mContext);
		// Rereads the box rather than reusing the value checked in onClick; both reads happen on
		// the UI thread and see the same text.
		feedback.setParameter("content", etContent.getText().toString());
		feedback.execute();
	}
	
	/**
	 * 意见反馈
	 */
	public class Feedback extends HttpAsyncTask {

		/**
		 * An inner, non-static class, so its hooks can reach this window's context, text box and
		 * controlsHide.
		 */
		public Feedback(String apiPath, Context context) {
			super(apiPath, context);
		}

		@Override
		protected void success(Gson gson, JSONArray jsonArray,
				JSONObject jsonObject) {
			// The response body is not read; any success toasts, clears the box and closes the
			// window.
			Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
			etContent.setText("");
			controlsHide();
		}

		@Override
		protected void error(JSONObject jsonObject) {
			try {
				// Both code and info must be present. If either is absent, the JSONException is
				// caught and logged, no toast appears, and the window stays open.
				int ecode = jsonObject.getInt("code");
				String info = jsonObject.getString("info");
				Toast.makeText(mContext, "错误代码：" + ecode + "\n" + info,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

}

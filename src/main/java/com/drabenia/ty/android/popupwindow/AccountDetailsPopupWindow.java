/*
 * A full-screen dimmed popup that edits a user's real name or nickname and submits the change to
 * the server. Call setData after construction: it fills the title, hint and text, and records
 * which field (mPlate), which username and which TextView to update. Confirm with non-blank text
 * runs the inner Server task. On success it updates the TextView and the stored user info, then
 * animates the box out; on error it shows the server's code and message. Cancel, or a tap above or
 * below the box, also animates it out before dismissing.
 */
package com.drabenia.ty.android.popupwindow;

import android.annotation.SuppressLint;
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

@SuppressLint("ClickableViewAccessibility")
public class AccountDetailsPopupWindow extends PopupWindow {
	/**
	 * Plate values for setData; the hint uses the nickname text for every value other than
	 * REAL_NAME.
	 */
	private final int REAL_NAME = 0;
	private final int NICK_NAME = 1;
	private int textsize;
	private EditText etContent;
	private RelativeLayout rl_account_pw;
	private Button btnCancel, btnConfirm;
	private TextView tvTitle;
	private Context mContext;
	private View contentView;
	private int mPlate;
	private String username;
	private TextView tvName;
	
	public AccountDetailsPopupWindow(Context context) {
		super(context);
		textsize = UserInfoUtil.getTextSize(context);
		mContext = context;
		initView(context);
	}
	
	public void setData(String title, String username, String content, int plate, TextView textview) {
		this.mPlate = plate;
		this.username = username;
		this.tvName = textview;
		tvTitle.setText(title);
		
		if(plate == REAL_NAME) {
			etContent.setHint("请输入姓名");
		} else {
			etContent.setHint("请输入昵称");
		}
		
		etContent.setText(content);
		// content must be non-null since its length is read; this puts the cursor at the end of
		// the existing text.
		etContent.setSelection(content.length());
	}
	
	@SuppressLint("InflateParams")
	private void initView(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.accountdetails_popup_window, null);
		
		rl_account_pw = (RelativeLayout)contentView.findViewById(R.id.rl_account_pw);
		tvTitle = (TextView)contentView.findViewById(R.id.tv_title);
		etContent = (EditText)contentView.findViewById(R.id.et_content);
		btnCancel = (Button)contentView.findViewById(R.id.btn_cancel);
		btnConfirm = (Button)contentView.findViewById(R.id.btn_confirm);
		
		ViewLocationTool.setRelativeLayout(rl_account_pw, 948, 450, 705, 66);
		ViewLocationTool.setRelativeLayout(tvTitle, 948, 120, 0, 0);
		ViewLocationTool.setRelativeLayout(etContent, 878, 130, 120, 35);
		ViewLocationTool.setRelativeLayout(btnCancel, 242, 120, 290, 133);
		ViewLocationTool.setRelativeLayout(btnConfirm, 242, 120, 290, 573);
		
		setTextsize();
		// The enter animation starts here, during construction, before the popup is shown.
		controlsShow();

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable so the EditText can receive keyboard input; the 0xB0000000 background is
		// mostly opaque black, which dims the screen behind.
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);

		btnCancel.setOnClickListener(mListener);
		btnConfirm.setOnClickListener(mListener);

		// The content view fills the screen, so every touch arrives here. On ACTION_UP, a y above
		// the box's top or below its bottom closes the popup. Only vertical bounds are checked, so
		// taps beside the box at its height keep it open. Returning true consumes every event.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = rl_account_pw.getTop();
				int bottom = rl_account_pw.getBottom();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom) {
						controlsHide();
					}
				}
				return true;
			}
		});
	}

	private void setTextsize() {
		TextView[] text14sp = { tvTitle, etContent, btnCancel, btnConfirm };
		TextSizeUtil.setText14sp(mContext, textsize, text14sp);
	}

	public View.OnClickListener mListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_cancel:
				controlsHide();
				break;
			case R.id.btn_confirm:
				// The blank check trims the text, so whitespace alone counts as empty, but the
				// untrimmed text is what gets sent.
				if(!"".equals(etContent.getText().toString().trim())) {
					connectServer();
				} else {
					Toast.makeText(mContext, "修改内容不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private void controlsShow() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		rl_account_pw.startAnimation(animation);
	}

	/**
	 * The listener is attached right after startAnimation, before any frame runs on the UI thread,
	 * so dismiss waits until the slide-out finishes.
	 */
	private void controlsHide() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		rl_account_pw.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}
	
	/**
	 * Sends username plus either realname or nickname, depending on mPlate, to the relative path
	 * "users/update.action"; execute runs the task asynchronously.
	 */
	private void connectServer() {
		Server server = new Server("users/update.action", mContext);
		server.setParameter("username", username);
		switch (mPlate) {
		case REAL_NAME:
			server.setParameter("realname", etContent.getText().toString());
			break;
		case NICK_NAME:
			server.setParameter("nickname", etContent.getText().toString());
			break;
		}
		server.execute();
	}
	
	/**
	 * The user key passed is the literal "DEFAULT_USER", not the username field. Any plate other
	 * than NICK_NAME is stored as the real name.
	 */
	private void setSharedPreferences() {
		if (this.mPlate == NICK_NAME) {
			String nickname = etContent.getText().toString();
			UserInfoUtil.updateUserNickname(mContext, "DEFAULT_USER", nickname);
		} else {
			String realname = etContent.getText().toString();
			UserInfoUtil.updateUserRealname(mContext, "DEFAULT_USER", realname);
		}
	}
	
	public class Server extends HttpAsyncTask {

		public Server(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray jsonArray, JSONObject resultObject) {
			Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
			tvName.setText(etContent.getText().toString());
			setSharedPreferences();
			controlsHide();
		}

		@Override
		protected void error(JSONObject resultObject) {
			// Expects both "code" and "info" in the error result; if either is missing, the
			// JSONException is printed and no toast appears.
			try {
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				
				Toast.makeText(mContext, "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

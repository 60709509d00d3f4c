/*
 * Shows the signed-in user's account details and lets the user change the avatar, real name and
 * nickname, or log out. The user is read from stored settings once in onCreate, and setData pushes
 * its fields into the views. Tapping the avatar opens a popup whose take and pick buttons route
 * back to onClick; the chosen image ends up in photoFile either way. onActivityResult then uploads
 * photoFile with UploadIcon, and on success the stored icon is updated, the user is reloaded and
 * setData runs again. Name edits are handed to AccountDetailsPopupWindow together with the
 * TextView that shows the current value.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.popupwindow.AccountDetailsPopupWindow;
import com.drabenia.ty.android.server.HttpUploadAsyncTask;
import com.drabenia.ty.android.tool.ImageDisplayTool;
import com.drabenia.ty.android.tool.RoundImageView;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：账户详情
 */
public class AccountDetails extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult uses to tell the two image sources apart. Only
	 * PICK_PHOTO needs its image copied, because the camera writes straight into photoFile.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Field codes passed to the name popup as its plate argument, so it knows whether the real
	 * name or the nickname is being edited.
	 */
	private final int REAL_NAME = 0;
	private final int NICK_NAME = 1;

	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	private LinearLayout llHeadPortrait, llName, llNickname;
	private RoundImageView ivHeadPortrait;
	private TextView tvHeadPortrait, tvName, tvNameC, tvNickname, tvNicknameC, tvAccountName, tvAccountNameC,
			tvBindingPhone, tvBindingPhoneC;
	private Button btnLogout;
	/**
	 * Built anew by every showPhotoPopupWindow call. The take, pick and cancel cases in onClick
	 * dismiss it, and they can only fire after it exists, because those buttons live in its
	 * content view.
	 */
	private PopupWindow photoPW;

	/**
	 * Snapshot of the stored default user; the icon upload replaces it with a fresh read after a
	 * successful save.
	 */
	private User user;
	/**
	 * Single fixed file in the external cache that serves as both the camera's output and the
	 * upload source, so each new photo overwrites the previous one.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_details);
		user = UserInfoUtil.getUserInfo(this, "DEFAULT_USER");
		photoFile = new File(getExternalCacheDir(), "head_portrait.jpg");
		initView();
	}

	private void initView() {
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		tvTopTitle.setText(R.string.account_details);

		llHeadPortrait = (LinearLayout) findViewById(R.id.ll_head_portrait);
		tvHeadPortrait = (TextView) findViewById(R.id.tv_head_portrait);
		ivHeadPortrait = (RoundImageView) findViewById(R.id.iv_head_portrait);
		llName = (LinearLayout) findViewById(R.id.ll_name);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvNameC = (TextView) findViewById(R.id.tv_name_content);
		llNickname = (LinearLayout) findViewById(R.id.ll_nickname);
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvNicknameC = (TextView) findViewById(R.id.tv_nickname_content);
		tvAccountName = (TextView) findViewById(R.id.tv_account_name);
		tvAccountNameC = (TextView) findViewById(R.id.tv_account_name_content);
		tvBindingPhone = (TextView) findViewById(R.id.tv_binding_phone);
		tvBindingPhoneC = (TextView) findViewById(R.id.tv_binding_phone_content);
		btnLogout = (Button) findViewById(R.id.btn_logout);

		setData();
		setTextsize();
		btnReturn.setOnClickListener(this);
		llHeadPortrait.setOnClickListener(this);
		llName.setOnClickListener(this);
		llNickname.setOnClickListener(this);
		btnLogout.setOnClickListener(this);
	}

	private void setData() {
		// The avatar address is server address + "User/" + username + "/Icon/" + icon file name,
		// e.g. username "u1" and icon "p.jpg" give the server address followed by
		// "User/u1/Icon/p.jpg".
		ImageDisplayTool.headPortrait(ivHeadPortrait,
				StaticVariable.getSERVER_URL() + "User/" + user.getUsername() + "/Icon/" + user.getIcon());
		tvNameC.setText(user.getRealname());
		tvNicknameC.setText(user.getNickname());
		tvAccountNameC.setText(user.getUsername());
		tvBindingPhoneC.setText(user.getPhone());
	}

	private void setTextsize() {
		int textsize = UserInfoUtil.getTextSize(this);
		TextView[] text12sp = { tvHeadPortrait, tvName, tvNameC, tvNickname, tvNicknameC, tvAccountName,
				tvAccountNameC, tvBindingPhone, tvBindingPhoneC };
		TextSizeUtil.setText12sp(this, textsize, text12sp);
		TextSizeUtil.setText14sp(this, textsize, new TextView[] { tvTopTitle, btnLogout });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_btn_image:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.ll_name:
			// Passes the dialog title, the field's TextView and the matching field code, so the
			// popup starts from the text currently shown.
			showNamePopupWindow("修改姓名", tvNameC, REAL_NAME);
			break;
		case R.id.ll_nickname:
			showNamePopupWindow("修改昵称", tvNicknameC, NICK_NAME);
			break;
		case R.id.ll_head_portrait:
			showPhotoPopupWindow();
			break;
		case R.id.btn_take_photo:
			photoPW.dismiss();
			// EXTRA_OUTPUT makes the camera save the full image into photoFile, so
			// onActivityResult can upload that file without copying.
			Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(take, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			photoPW.dismiss();
			// Lets the user choose an existing image; its content URI comes back in the result
			// intent and is copied into photoFile.
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			photoPW.dismiss();
			break;
		case R.id.btn_logout:
			// Clears the stored default user before closing, so screens opened afterwards see no
			// signed-in user.
			UserInfoUtil.cleanDefaultUser(this, UserInfoUtil.DEFAULT_USER);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the bottom popup for editing one name field, anchored to the header bar.
	 */
	private void showNamePopupWindow(String title, TextView textView, int plate) {
		AccountDetailsPopupWindow popupWindow = new AccountDetailsPopupWindow(this);
		popupWindow.setData(title, user.getUsername(), textView.getText().toString(), plate, textView);
		popupWindow.showAtLocation(rlTop, Gravity.BOTTOM, 0, 0);
	}

	private void showPhotoPopupWindow() {
		// Inflated with no parent and with this activity as the click listener for all three
		// buttons. The popup is focusable, so it takes key events while open.
		View contentView = LayoutInflater.from(this).inflate(R.layout.photo_popup_window, null);
		contentView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		contentView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		photoPW = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		photoPW.setAnimationStyle(R.style.AnimBottom);
		photoPW.showAtLocation(rlTop, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed camera or picker run uploads nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// For a picked image, the content stream is copied into photoFile in 4096-byte chunks
		// until read returns 0 or -1. An IOException aborts before the upload; otherwise, as for
		// TAKE_PHOTO, control falls through to the upload below.
		if (requestCode == PICK_PHOTO) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(photoFile);
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		// Sends photoFile to the relative action path together with the username; the response is
		// handled in UploadIcon.
		UploadIcon upload = new UploadIcon("users/upload.action", this);
		upload.setParameter("username", user.getUsername());
		upload.setUpdateFile(photoFile);
		upload.execute();
	}

	/**
	 * 上传头像，成功后保存新的头像名，并按保存的用户重新显示
	 */
	public class UploadIcon extends HttpUploadAsyncTask {

		/**
		 * The URL is a relative action path; the Context is this activity.
		 */
		public UploadIcon(String url, Context context) {
			super(url, context);
		}

		/**
		 * Reads the new icon name from the "icon" key of the verify object, writes it into the
		 * stored user, then reloads that user so setData builds the avatar address with the new
		 * name. If the key is missing, the JSONException is only logged and the screen keeps the
		 * old avatar.
		 */
		@Override
		protected void success(Gson gson, JSONArray jsonData, JSONObject jsonVerify) {
			try {
				String icon = jsonVerify.getString("icon");
				UserInfoUtil.updateUserIcon(AccountDetails.this, "DEFAULT_USER", icon);
				user = UserInfoUtil.getUserInfo(AccountDetails.this, "DEFAULT_USER");
				setData();
				Toast.makeText(AccountDetails.this, "头像修改成功", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows the server's "code" and "info" on two lines; if either key is missing, the
		 * exception is logged and no message appears.
		 */
		@Override
		protected void error(JSONObject resultObject) {
			try {
				Toast.makeText(AccountDetails.this, "错误代码：" + resultObject.getInt("code") + "\n"
						+ resultObject.getString("info"), Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}

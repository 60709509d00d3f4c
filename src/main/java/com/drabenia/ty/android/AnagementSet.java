/*
 * Shows the personal-center settings screen. It has fixed rows for cache, font size and about,
 * shows the size of a cache folder, and lets the user clear that folder through a confirm popup.
 * onCreate inflates the layout, reads the stored text size, then finds the views, sizes them and
 * wires their clicks. onResume rereads the text size and applies it again, so a change made in the
 * font screen shows on return. The cache directory resolved in initView is shared by the size
 * label and the popup's confirm handler.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.popupwindow.HintConfirmPopupWindow;
import com.drabenia.ty.android.tool.DataCleanManager;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 功能描述：个人中心(我的) - 设置
 */
public class AnagementSet extends Activity implements View.OnClickListener{
	/**
	 * Stored text size preference from UserInfoUtil. It is refreshed on every onResume and passed
	 * to each TextSizeUtil call.
	 */
	private int textsize;
	
	/**
	 * Resolved once in initView. Both the size label and the delete on confirm use this same
	 * folder.
	 */
	private File cacheDir;
	
	/**
	 * A new popup is created on each cache-row click, and pwListener hides whichever one was
	 * created last.
	 */
	private HintConfirmPopupWindow hcPopupWindow;
	
	// 头部
	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	
	private ImageView icon;
	private TextView tvVersion;
	private LinearLayout llCache;
	private TextView tvCache;
	private TextView tvCacheC;
	private LinearLayout llFont;
	private TextView tvFont;
	private ImageView fontArrow;
	private LinearLayout llAbout;
	private TextView tvAbout;
	private ImageView aboutArrow;
	private TextView tvCopyrightEn;
	private TextView tvCopyrightCn;
	private ImageView ivShadow1;
	private ImageView ivShadow2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_anagement_set);
		// Reads the text size first so that setTextsize, called inside initView, sees the stored
		// value.
		initData();
		initView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// On first start this applies the size already set in initView again. On later resumes it
		// picks up a size changed in SetTextsizeActivity.
		initData();
		setTextsize();
	}


	private void initData() {
		textsize = UserInfoUtil.getTextSize(this);
	}
	
	private void initView() {
		// Universal Image Loader's StorageUtils resolves this relative path under the device's
		// storage.
		cacheDir = StorageUtils.getOwnCacheDirectory(this, "tianyuan/cache");
		// header
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		
		icon = (ImageView) findViewById(R.id.imageview);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		llCache = (LinearLayout) findViewById(R.id.ll_cache);
		tvCache = (TextView) findViewById(R.id.tv_cache);
		tvCacheC = (TextView) findViewById(R.id.tv_cache_content);
		llFont = (LinearLayout) findViewById(R.id.ll_font);
		tvFont = (TextView) findViewById(R.id.tv_font);
		fontArrow = (ImageView) findViewById(R.id.iv_font_arrow);
		llAbout = (LinearLayout) findViewById(R.id.ll_about);
		tvAbout = (TextView) findViewById(R.id.tv_about);
		aboutArrow = (ImageView) findViewById(R.id.iv_about_arrow);
		tvCopyrightEn = (TextView) findViewById(R.id.tv_copyright_en);
		tvCopyrightCn = (TextView) findViewById(R.id.tv_copyright_cn);
		ivShadow1 = (ImageView) findViewById(R.id.iv_shadow1);
		ivShadow2 = (ImageView) findViewById(R.id.iv_shadow2);
		
		// Every helper below dereferences the fields assigned above, so all views must be found
		// before these calls.
		setData();
		setCacheSize();
		setTextsize();
		setControls();
		setOnClickListener();
	}

	/**
	 * Groups the labels under three base sizes (10, 12 and 14 sp), and TextSizeUtil scales each
	 * group by textsize.
	 */
	private void setTextsize(){
		TextView[] text10sp = new TextView[]{
				tvCopyrightEn, tvCopyrightCn
		};
		TextView[] text12sp = new TextView[]{
				tvCache, tvCacheC, tvFont, tvAbout
		};
		TextView[] text14sp = new TextView[]{
				tvTopTitle, tvVersion
		};
		TextSizeUtil.setText10sp(this, textsize, text10sp);
		TextSizeUtil.setText12sp(this, textsize, text12sp);
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	} 	

	private void setData() {
		tvTopTitle.setText(R.string.anagement_settings);
	}
	
	/**
	 * 显示缓存大小
	 * */
	private void setCacheSize(){
		// If measuring the folder fails for any reason, the error is printed and the label keeps
		// its previous text.
		try {
			String size = DataCleanManager.getCacheSize(cacheDir);
			tvCacheC.setText(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sibling rows reuse the same number triples so that the cache, font and about rows line up.
	 * Each row label gets 360, 132, 52 and each arrow gets 29, 53, 587.
	 */
	private void setControls() {
		ViewLocationTool.setLinearLayoutV(icon, 200, 200, 136);
		ViewLocationTool.setLinearLayoutV(tvVersion, 1080, 175, 30);

		ViewLocationTool.setLinearLayoutV(llCache, 1080, 132, 0);
		ViewLocationTool.setLinearLayoutH(tvCache, 360, 132, 52);
		ViewLocationTool.setLinearLayoutH(tvCacheC, 360, 132, 256);

		ViewLocationTool.setLinearLayoutV(llFont, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvFont, 360, 132, 52);
		ViewLocationTool.setLinearLayoutH(fontArrow, 29, 53, 587);

		ViewLocationTool.setLinearLayoutV(llAbout, 1080, 132, 3);
		ViewLocationTool.setLinearLayoutH(tvAbout, 360, 132, 52);
		ViewLocationTool.setLinearLayoutH(aboutArrow, 29, 53, 587);

		ViewLocationTool.setLinearLayoutV(tvCopyrightEn, 1080, 602, 0);
		ViewLocationTool.setLinearLayoutV(tvCopyrightCn, 1080, 179, 0);

		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 0);
		ViewLocationTool.setLinearLayoutV(ivShadow2, 1080, 3, 0);
	}

	private void setOnClickListener() {
		btnReturn.setOnClickListener(this);
		llCache.setOnClickListener(this);
		llFont.setOnClickListener(this);
		llAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The return button closes with a left-to-right slide, the reverse of the slide used to
		// open the font and about screens.
		switch (v.getId()) {
		case R.id.rl_btn_image:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.ll_cache:
			// pwListener handles the popup's confirm and cancel buttons. The popup is shown at
			// bottom gravity, anchored to the header view.
			hcPopupWindow = new HintConfirmPopupWindow(this, pwListener);
			hcPopupWindow.setData("提示", "确认清除缓存？");	
			hcPopupWindow.showAtLocation(findViewById(R.id.rl_top),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_font:
			Intent font = new Intent(this, SetTextsizeActivity.class);
			startActivity(font);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.ll_about:
			Intent aboutUs = new Intent(this, AboutUs.class);
			startActivity(aboutUs);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	
	/**
	 * 功能描述：提示确认PopupWindow 点击监听
	 * 
	 * */
	private View.OnClickListener pwListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_confirm:
				// Deletes the folder's files, then recomputes the label so it shows the new size
				// before the popup closes.
				DataCleanManager.deleteFolderFile(cacheDir.toString(), false);
				setCacheSize();
				hcPopupWindow.controlsHide();
				break;
			case R.id.btn_cancel:
				hcPopupWindow.controlsHide();
				break;
				
			default:
				break;
			}
		}
	};

}

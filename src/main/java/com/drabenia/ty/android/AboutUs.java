/*
 * Shows the about screen: a header with a back button, the installed version name, and two rows
 * that open server-hosted pages in the in-app web view. initView finds the views, fills in the
 * version, scales the text to the user's saved size and sends every click to onClick. onClick
 * either closes the screen with a slide-back animation or starts the web page for the tapped row.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.util.StartActivityUtil;

/**
 * 功能描述：设置 - 关于我们
 */
public class AboutUs extends Activity implements View.OnClickListener {

	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	private TextView tvVersion;
	private TextView tvIntroduce;
	private LinearLayout llRegulations;
	private TextView tvRegulations;
	private LinearLayout llDisclaimer;
	private TextView tvDisclaimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the framework
		// rejects it once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about_us);
		initView();
	}

	private void initView() {
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		// The back button and title are looked up inside rl_top rather than the whole window, and
		// the back button is switched to visible here.
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		tvTopTitle.setText(R.string.about_us);

		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		llRegulations = (LinearLayout) findViewById(R.id.ll_regulations);
		tvRegulations = (TextView) findViewById(R.id.tv_regulations);
		llDisclaimer = (LinearLayout) findViewById(R.id.ll_disclaimer);
		tvDisclaimer = (TextView) findViewById(R.id.tv_disclaimer);

		// The label is the localized prefix followed by versionName, so a prefix "Version " and
		// versionName "1.2" give "Version 1.2". If the package lookup fails, the stack trace is
		// logged and the label keeps its layout text.
		try {
			tvVersion.setText(getString(R.string.version_number)
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The saved size setting is read once and applied to two groups: body texts at the 12sp
		// level, and the title and version at the 14sp level.
		int textsize = UserInfoUtil.getTextSize(this);
		TextSizeUtil.setText12sp(this, textsize, new TextView[] { tvIntroduce, tvRegulations, tvDisclaimer });
		TextSizeUtil.setText14sp(this, textsize, new TextView[] { tvTopTitle, tvVersion });

		btnReturn.setOnClickListener(this);
		llRegulations.setOnClickListener(this);
		llDisclaimer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_btn_image:
			finish();
			// Called right after finish so that the closing screen uses the left-to-right slide
			// instead of the default transition.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.ll_regulations:
			// Both rows build the page address by appending a relative path with no leading slash
			// to the configured server address, so that address must end with a slash.
			StartActivityUtil.startWebViewActivity(this, getString(R.string.use_regulations),
					StaticVariable.getSERVER_URL() + "backstage/jsp/about/about_regulations.jsp");
			break;
		case R.id.ll_disclaimer:
			StartActivityUtil.startWebViewActivity(this, getString(R.string.disclaimer),
					StaticVariable.getSERVER_URL() + "backstage/jsp/about/about_disclaimer.jsp");
			break;
		default:
			break;
		}
	}
}

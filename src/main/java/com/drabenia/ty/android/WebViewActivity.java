/*
 * Shows a web page inside the app, taking the header title and the page address from the "title"
 * and "url" intent extras. The back button in the header closes the screen with a slide-back
 * animation.
 */
package com.drabenia.ty.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;

/**
 * 网页界面：标题和地址由 StartActivityUtil.startWebViewActivity 传入
 */
public class WebViewActivity extends Activity {

	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		initView();
	}

	private void initView() {
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		// A missing "title" extra gives null, and the title is then shown empty.
		tvTopTitle.setText(getIntent().getStringExtra("title"));
		// Only the title follows the user's text size setting, at the 14sp level; the page content
		// is not scaled.
		TextSizeUtil.setText14sp(this, UserInfoUtil.getTextSize(this), new TextView[] { tvTopTitle });

		webView = (WebView) findViewById(R.id.webView);
		// Installing a plain WebViewClient keeps link navigation inside this WebView instead of
		// handing links to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
}

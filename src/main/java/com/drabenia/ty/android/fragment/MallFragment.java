/*
 * Shows a web store page in a WebView beneath a custom title bar. onCreate hides the system title,
 * inflates the layout and reads the user's text size, then initView binds the views, sizes the
 * title text and bar controls, and sets up and loads the page. The return button and the hardware
 * back key both step back through the WebView's history first. They close the activity with a
 * slide animation only when no history remains, while the exit button closes it at once.
 */
package com.drabenia.ty.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

public class MallFragment extends Activity {
	private final String URI = "https://wap.koudaitong.com/v2/showcase/feature?alias=1aso7o83z";
	private RelativeLayout rl, rlBtnRetuen, rlBtnOut;
	private LinearLayout llTitle;
	private ImageView ivReturn, ivOut;
	private TextView tvTitle;
	private WebView webView;
	private int textsize;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 移除标题栏
		setContentView(R.layout.fragment_mall);
		// Read before initView, since setTextsize, called from there, hands this value to
		// TextSizeUtil.
		textsize = UserInfoUtil.getTextSize(this);
		initView();
	}
	private void initView(){
		rl = (RelativeLayout) findViewById(R.id.rl_layout);
		rlBtnRetuen = (RelativeLayout) findViewById(R.id.rl_btn_image);
		rlBtnOut = (RelativeLayout) findViewById(R.id.rl_btn_out);
		llTitle = (LinearLayout) findViewById(R.id.ll_title);
		
		ivReturn = (ImageView) findViewById(R.id.btn_image);
		ivOut = (ImageView) findViewById(R.id.btn_image_out);
		
		tvTitle = (TextView) findViewById(R.id.tv_title);
		
		webView = (WebView) findViewById(R.id.webView);
		
		tvTitle.setText("商城");
		setTextsize();
		setControlsSize();
		initWebView();
		rlBtnRetuen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The page's own history takes priority, so the activity closes only when the
				// WebView has no earlier page to return to.
				if(webView.canGoBack()){
					webView.goBack();
				}
				else{
	            	finish();
	            	overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
				}
			}
		});
		rlBtnOut.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
            	overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
		});
	}
	/* 设置字体大小 */
	private void setTextsize() {
		TextView[] text14sp = new TextView[] { tvTitle };
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}
	
	private void setControlsSize(){
		// The numbers go straight to ViewLocationTool, and every bar control shares the same 130
		// height value.
		ViewLocationTool.setLinearLayoutV(rl, 1080, 130,0);
		ViewLocationTool.setRelativeLayout(rlBtnRetuen, 150, 130, 0, 0);
		ViewLocationTool.setRelativeLayout(rlBtnOut, 180, 130, 0, 900);
		ViewLocationTool.setRelativeLayout(llTitle, 400, 130, 0, 340);
		
		ViewLocationTool.setRelativeLayout(ivReturn, 36, 66, 32, 50);
		ViewLocationTool.setRelativeLayout(ivOut, 66, 66, 32, 80);
	}
	private void initWebView(){
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);  
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Database and app-cache storage share one folder under the app's private files directory.
		String cacheDirPath = getFilesDir().getAbsolutePath()+"/webcache";
		setting.setDatabasePath(cacheDirPath);     
		setting.setAppCachePath(cacheDirPath);
		setting.setAppCacheEnabled(true);   

		webView.loadUrl(URI);
		// Loading the URL in the same view and returning true keeps link clicks inside this
		// WebView instead of handing them to another app.
		webView.setWebViewClient(new WebViewClient(){
		     @Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		         view.loadUrl(url);
		         return true;
		     }
		 });
	}
	/* 点击手机返回按钮 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key, so the activity stays open while history remains;
			// otherwise finish runs and the event still reaches the superclass.
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}
			else{
            	finish();
            	overridePendingTransition(R.anim.push_top_in, R.anim.push_bottom_out);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}

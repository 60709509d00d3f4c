/*
 * Shows one notice's web page in a WebView and lets the user share that page to WeChat. onCreate
 * registers with the WeChat API, then initData reads the Notice extra and builds the page URL, and
 * initView wires the title bar, the share popup and the WebView that loads that URL. The share
 * button dims the WebView and opens SharePopupWindow, and picking an entry calls sendReq with a
 * scene code. Dismissing the popup restores full opacity, and the back key steps back through
 * WebView history before closing the screen.
 */
package com.drabenia.ty.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.bean.Notice;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.popupwindow.SharePopupWindow;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class NewsDetails extends Activity {
	
	private final String TAG = "NewsDetails";
	private int textsize;
	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private RelativeLayout btnShare;
	private TextView tvTopTitle;

	private WebView webView;
	
	private IWXAPI api;
	
	/**
	 * Popup opened by the share button; its item clicks go to itemsOnClick.
	 */
	SharePopupWindow menuWindow;
	private Notice notice;
	/**
	 * Page address used both for the WebView load and for the shared WeChat message.
	 */
	private String webViewUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_details);
		
		// Registration comes first so the api is ready before any share from the popup reaches
		// sendReq.
		regToWx();

		
		// initData must run before initView, because initWebView loads webViewUrl and setTextsize
		// uses textsize, and both are set here.
		initData();
		initView();
	}
	
	private void initData(){
		// Requires the launching intent to carry a Serializable Notice under the key notice.
		notice = (Notice) getIntent().getExtras().getSerializable("notice");
		// Example: a notice id of 42 gives the server URL followed by
		// backstage/jsp/news/news_xiangqing_phone.jsp?id=42.
		webViewUrl = StaticVariable.getSERVER_URL() + "backstage/jsp/news/news_xiangqing_phone.jsp?id=" + notice.getId();
		Log.v(TAG, "initData   网页详情地址webViewUrl--》" + webViewUrl);
		textsize = UserInfoUtil.getTextSize(this);
	}
	
	private void initView(){
		rlTop = (RelativeLayout) this.findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		btnShare = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_share);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		
		webView = (WebView) findViewById(R.id.webView);
		
		btnReturn.setVisibility(View.VISIBLE);
		btnShare.setVisibility(View.VISIBLE);
		tvTopTitle.setText(R.string.details);
		setTextsize();

		// Created once and reused for every share tap, with itemsOnClick handling its entries.
		menuWindow = new SharePopupWindow(NewsDetails.this, itemsOnClick);
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the WebView to half opacity while the popup is open; the dismiss listener
				// below sets it back to 1.0.
				backgroundAlpha(0.5f);
				menuWindow.showAtLocation(findViewById(R.id.webView), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1.0f);
			}
		});
		initWebView();
	}
	
	private void setTextsize(){
		TextView[] text14sp = new TextView[]{tvTopTitle};
		
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}


	/**
	 * Only the WebView's alpha changes; the title bar keeps full opacity.
	 */
	public void backgroundAlpha(float bgAlpha) {
		webView.setAlpha(bgAlpha);
	}
	
	//为弹出窗体的条目设置点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				menuWindow.dismiss();
			// Item ids choose the scene code: ll_wxfriends sends 0 for a chat and
			// ll_wxfriends_circle sends 1 for the timeline.
			switch (v.getId()) {
				case R.id.ll_wxfriends: // 微信好友
					sendReq(0);
					menuWindow.dismiss();
					break;
				case R.id.ll_wxfriends_circle: // 微信朋友圈
					sendReq(1);
					menuWindow.dismiss();
					break;
				default:
					break;
			}
		}
	};	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);  
		// Database and application caches share one webcache folder under the app's private files
		// directory.
		String dir = this.getFilesDir().getAbsolutePath() + "/webcache";
		webSettings.setDatabasePath(dir);//设置数据库缓存路径
		webSettings.setAppCachePath(dir);//设置  Application Caches 缓存目录
		webSettings.setAppCacheEnabled(true);
		webView.loadUrl(webViewUrl);
		// Loading each link in this same view and returning true keeps navigation inside the
		// WebView, which builds the history that the back key walks.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});// 重写shouldOverrideUrlLoading,
	}

	// 改写物理按键——返回的逻辑
	@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// With history, back goes one page and consumes the key; without it, the activity
			// finishes with the slide-out animation and the key still goes on to super.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}else{
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}
			return super.onKeyDown(keyCode, event);
	}
	
	/**注册分享到微信
	 * 
	 */
	private void regToWx() {
		// The true flag turns on signature checking, and registering the app id lets later sendReq
		// calls reach WeChat.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**发送webpage  到微信
	 * @param plate 0--分享到聊天界面   1--分享到朋友圈
	 */
    private void sendReq(int plate) {  
        //初始化一个WXWebpageObject对象  
    	WXWebpageObject  webpage = new WXWebpageObject();
		// The message points at the same URL the WebView loaded and carries the notice title.
		webpage.webpageUrl = webViewUrl;
    
        //用WXWebpageObject对象初始化一个WXMediaMessage对象  
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = notice.getTitle();
    
        //构造一个Req  
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //transaction字段用于唯一标识一个请求（建议设置为时间戳）  
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
		// A plate other than 0 or 1 leaves scene at the request's default value.
		switch (plate) {
			case 0:
				req.scene = SendMessageToWX.Req.WXSceneSession;
				break;
			case 1:
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				break;
		} 
        //调用api接口发送数据到微信  
        api.sendReq(req);  
    }  
}

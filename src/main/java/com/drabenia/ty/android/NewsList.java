/*
 * Shows a pull-to-refresh list of notices for one plate, whose id and title come from the
 * launching intent, and lets the user switch plate from a popup under the title bar. Every request
 * goes through connectServer, which picks one of three HttpAsyncTask subclasses: FirstLoading
 * replaces the list, Loading appends to it and Refresh prepends to it. Each of them then hands the
 * same noticeList instance back to the adapter. The header pull asks for notices relative to the
 * first item's id with paging 1, and the footer pull asks relative to the last item's id with
 * paging -1. mPlateId is shared state: every request reads it, and the popup choices rewrite it.
 */
package com.drabenia.ty.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.adapter.NewsListAdapter;
import com.drabenia.ty.android.bean.Notice;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.refresh.PullToRefreshView;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;
import com.drabenia.ty.android.util.StartActivityUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList extends Activity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private RelativeLayout rlTop;
	private LinearLayout llTitle;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	private ImageView ivMenuArrow;
	private PullToRefreshView mPullToRefreshView;// 上下拉刷新
	private ListView newsList;//新闻列表
	
	/**
	 * The adapter and the detail launcher receive this same instance, and the three tasks mutate
	 * it in place, so it must not be reassigned.
	 */
	private ArrayList<Notice> noticeList = new ArrayList<Notice>();//新闻list
	private NewsListAdapter adapter;
	
	//弹窗
	private PopupWindow popupWindow;
	
	private String mPlateText;//板块
	/**
	 * Defaults to 1 when the intent carries no "plateId"; the popup later sets it to 1, 2, 3 or 4.
	 */
	private int mPlateId;//板块Id

	private int textsize;//字体大小
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_list);
		
		// initData must run first because initView reads mPlateText for the title and textsize for
		// font scaling.
		initData();
		initView();
	}

	/**
	 * init Data
	 */
	private void initData(){
		mPlateText = getIntent().getStringExtra("plateText");//板块
		mPlateId = getIntent().getIntExtra("plateId", 1);//板块Id
		
		textsize = UserInfoUtil.getTextSize(this);
		
		//连接服务器，获取要加载的值
		connectServer("notice/query.action", mPlateId, 5);
	}
	
	/**
	 * init View
	 */
	private void initView(){
		LayoutInflater.from(this);
		
		rlTop = (RelativeLayout) findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);//返回键
		llTitle = (LinearLayout) rlTop.findViewById(R.id.ll_title);//top标题
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);//标题TextView
		ivMenuArrow = (ImageView) rlTop.findViewById(R.id.iv_title_arrow);//top下拉框
		
		// showPopupWindow later compares this title text with four fixed labels to decide which
		// item to highlight.
		tvTopTitle.setText(mPlateText);
		btnReturn.setVisibility(View.VISIBLE);
		ivMenuArrow.setVisibility(View.VISIBLE);
		
		newsList = (ListView) findViewById(R.id.list_news);
		newsList.setDivider(null);
		
		setTextsize();//设置字体大小
		intRefresh();//刷新
		setListAdapter();//新闻列表适配器
		setOnClickListener();//监听器
	}

	/**
	 * 设置字体大小
	 */
	private void setTextsize(){
		TextView[] text14sp = new TextView[] {tvTopTitle};//14sp
				
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}
	
	/**
	 * 新闻adapter
	 */
	private void setListAdapter() {
		// The adapter is given noticeList itself rather than a copy, so the tasks' in-place
		// changes plus notifyDataSetChanged are enough to redraw.
		adapter = new NewsListAdapter(this, noticeList, mPlateId);
		newsList.setAdapter(adapter);
		
		//为ListView设置监听器
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {//position:点击位置
				// Passes the whole list and the clicked index, so the detail screen gets every
				// loaded notice, not only the tapped one.
				StartActivityUtil.startNewsDetailsActivity(NewsList.this, noticeList, position);//新闻详情Activity
			}
		});
	}
	
	/**
	 * 设置监听器
	 */
	private void setOnClickListener(){
		llTitle.setOnClickListener(mListener);
		btnReturn.setOnClickListener(mListener);
	}
	
	public View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_btn_image:// top back key
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
				
			case R.id.ll_title://新闻、关于、广告、活动
				showPopupWindow(v, tvTopTitle);
				// The arrow turns up while the popup is open; the popup's touch interceptor turns
				// it back down.
				ivMenuArrow.setBackgroundResource(R.drawable.menu_arrow_up_icon);
				break;

			default:
				break;
			}

		}
	};
	
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showPopupWindow(View v, TextView tvTitle) {
		View popupView = LayoutInflater.from(this).inflate(R.layout.news_popup_window, null);
		
		TextView tvNews = (TextView) popupView.findViewById(R.id.tv_news);//新闻
		TextView tvAdvertising = (TextView) popupView.findViewById(R.id.tv_advertising);//广告
		TextView tvAbout = (TextView) popupView.findViewById(R.id.tv_about);//关于
		TextView tvActivity = (TextView) popupView.findViewById(R.id.tv_activity);//活动

		// Size is scaled from a 1080x1860 reference design, with multiplication before the integer
		// division to keep precision. For example, a 720-wide screen gives 720*260/1080 = 173 px
		// width. The last argument makes the popup focusable.
		popupWindow = new PopupWindow(popupView, StaticVariable.getAPP_WIDTH()*260/1080, StaticVariable.getAPP_HEIGHT()*310/1860, true);
		
		//设置字体大小
		TextView[] text14sp = new TextView[] {tvNews,tvAdvertising,tvAbout,tvActivity};//14sp
		TextSizeUtil.setText14sp(this, textsize, text14sp);
		
		//设置位置
		ViewLocationTool.setLinearLayoutV(tvNews, 260, 80, 28);
		ViewLocationTool.setLinearLayoutV(tvAdvertising, 260, 80, 10);
		ViewLocationTool.setLinearLayoutV(tvAbout, 260, 80, 10);
		ViewLocationTool.setLinearLayoutV(tvActivity, 260, 80, 10);
		
		//设置字体聚焦
		if("新闻".equals(tvTitle.getText())){
			setTextFouce(text14sp, 0);
		}else if("广告".equals(tvTitle.getText())){
			setTextFouce(text14sp, 1);
		}else if("关于".equals(tvTitle.getText())){
			setTextFouce(text14sp, 2);
		}else if("活动".equals(tvTitle.getText())){
			setTextFouce(text14sp, 3);
		}
		
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ivMenuArrow.setBackgroundResource(R.drawable.menu_arrow_down_icon);
				// Returning false leaves the touch to the popup's normal handling, and the arrow
				// is reset on every touch, including taps on the items.
				return false; // 这里如果返回true的话，touch事件将被拦截,所以这里返回false
			}
		});
		
		//为TextView增加监听
		for (int i = 0; i < text14sp.length; i++) {
			text14sp[i].setOnClickListener(pwListener);
		}

		// 设置背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.newslist_popup_window_bg));

		// 设置弹出窗体显示的位置
		popupWindow.showAsDropDown(rlTop, StaticVariable.getAPP_WIDTH()*410/1080, 0);

	}
	
	/**
	 * Gives the item at position the focused background and every other item a transparent one; a
	 * position outside 0..length-1 clears them all.
	 */
	private void setTextFouce(TextView[] text14sp, int position){
		for (int i = 0; i < text14sp.length; i++) {
			if(i==position){
				text14sp[i].setBackgroundResource(R.drawable.newslist_popup_window_tv_bg);
			}else{
				text14sp[i].setBackgroundResource(R.drawable.transparent);
			}
		}
	}
	
	/**
	 * Each choice sets mPlateId before connectServer, so both the request and the later setNewData
	 * use the new plate; the first load then clears the old plate's notices.
	 */
	private View.OnClickListener pwListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_news:
				tvTopTitle.setText(R.string.list_news);
				mPlateId=1;
				connectServer("notice/query.action", mPlateId, 5);
				popupWindow.dismiss();
				break;
			case R.id.tv_advertising:
				tvTopTitle.setText(R.string.list_advertising);
				mPlateId=2;
				connectServer("notice/query.action", mPlateId, 5);
				popupWindow.dismiss();
				break;
			case R.id.tv_about:
				tvTopTitle.setText(R.string.list_about);
				mPlateId=3;
				connectServer("notice/query.action", mPlateId, 5);
				popupWindow.dismiss();
				break;
			case R.id.tv_activity:
				tvTopTitle.setText(R.string.list_activity);
				mPlateId=4;
				connectServer("notice/query.action", mPlateId, 5);
				popupWindow.dismiss();
				break;

			}
		}
	};
	
	/**
	 * This activity serves as both the header and the footer listener, so onHeaderRefresh and
	 * onFooterRefresh below receive the pulls.
	 */
	private void intRefresh(){
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		// 设置为下拉监听
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		// 设置为上拉监听
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	// 更新上拉,刷新更新后的数据
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request starts 1000 ms after the pull. The footer indicator is reset as soon as the
		// request is started, not when its response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(noticeList.size() > 0){
					// Sends the last notice's id with paging -1, which goes to Loading and is
					// appended. For example, with ids 30..26 loaded, id 26 is sent.
					connectServer("notice/query.action", mPlateId, 5, noticeList.get(noticeList.size()-1).getId(),-1);
				}else{
					// With an empty list there is no id to page from, so a full first load is done
					// instead.
					connectServer("notice/query.action", mPlateId, 5);
				}
				// 完成上拉刷新
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	// 更新下拉
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(noticeList.size() > 0){
					// Sends the first notice's id with paging 1, which goes to Refresh and is
					// inserted at the top.
					connectServer("notice/query.action", mPlateId, 5, noticeList.get(0).getId(),1);//从0开始
				}else{
					connectServer("notice/query.action", mPlateId, 5);
				}
				// 完成下拉刷新
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/******************与后台交互 start*********************/
	//第一次加载
	public class FirstLoading extends HttpAsyncTask {
		public FirstLoading(String serUrl, Context context) {
			super(serUrl, context);
		}

		@Override
		protected void success(Gson gson, JSONArray resultArray,
				JSONObject resultObject) {
			// Clearing first makes the result replace the list. If parsing throws partway, the
			// list keeps the items parsed so far but setNewData is skipped, because it sits inside
			// the try.
			noticeList.clear();//清空数组
			
			try {
				//从成功数据json中解析出数据
				for (int i = 0; i < resultArray.length(); i++) {
					// 将对象json转换为自定义的model
					JSONObject jsonObject = new JSONObject(resultArray.get(i).toString());
					// Each array element is re-serialized to a string and mapped by Gson onto a
					// Notice.
					Notice notice = gson.fromJson(jsonObject.toString(), Notice.class);

					noticeList.add(notice);
				}
				adapter.setNewData(noticeList,mPlateId);//根据板块，设置新数据
				adapter.notifyDataSetChanged();//刷新adapter Item
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				// 获取服务器返回的异常信息
				int code = resultObject.getInt("code");
				// Expects the error object to carry "code" and "info"; if either is missing, the
				// JSONException is printed and no toast is shown.
				String info = resultObject.getString("info");

				Toast.makeText(NewsList.this, "错误代码：" + code + "\n" + info,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 加载
	public class Loading extends HttpAsyncTask {
		public Loading(String serUrl, Context context) {
			super(serUrl, context);
		}

		@Override
		protected void success(Gson gson, JSONArray resultArray,
				JSONObject resultObject) {
			// This toast is shown before parsing, so it also appears when the server returns an
			// empty array.
			Toast.makeText(NewsList.this, "加载完成", Toast.LENGTH_SHORT).show();
			
			try {
				//从成功数据json中解析出数据
				for (int i = 0; i < resultArray.length(); i++) {
					// 将对象json转换为自定义的model
					JSONObject jsonObject = new JSONObject(resultArray.get(i).toString());
					Notice notice = gson.fromJson(jsonObject.toString(), Notice.class);

					// Appended at the end, so older pages follow the notices already shown.
					noticeList.add(notice);
				}
				adapter.setNewData(noticeList,mPlateId);//根据板块，设置新数据
				adapter.notifyDataSetChanged();//刷新adapter Item
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				// 获取服务器返回的异常信息
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");

				Toast.makeText(NewsList.this, "错误代码：" + code + "\n" + info,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// 刷新
	public class Refresh extends HttpAsyncTask {
		public Refresh(String serUrl, Context context) {
			super(serUrl, context);
		}

		@Override
		protected void success(Gson gson, JSONArray resultArray,
				JSONObject resultObject) {
			Toast.makeText(NewsList.this, "刷新完成", Toast.LENGTH_SHORT).show();
			try {
				//从成功数据json中解析出数据
				for (int i = 0; i < resultArray.length(); i++) {
					// 将对象json转换为自定义的model
					JSONObject jsonObject = new JSONObject(resultArray.get(i).toString());
					Notice notice = gson.fromJson(jsonObject.toString(), Notice.class);

					// Inserting each element at index 0 reverses the batch. For server order [a,
					// b], a goes in at 0, then b goes in at 0, giving [b, a, old...].
					noticeList.add(0,notice);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unlike the other two tasks, this adapter update sits outside the try, so it runs
			// even after a parse failure.
			adapter.setNewData(noticeList,mPlateId);//根据板块，设置新数据
			adapter.notifyDataSetChanged();//刷新adapter Item
		}

		@Override
		protected void error(JSONObject resultObject) {
			try {
				// 获取服务器返回的异常信息
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");

				Toast.makeText(NewsList.this, "错误代码：" + code + "\n" + info,
						Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 连接服务器，获取要加载的值
	 * "plate"：板块;"max":最大数量;"id":刷新或加载的id;"paging":刷新为1，加载为-1
	 */
	private void connectServer(String serUrl,int plate,int max){
		// Sends only plate and max, without id or paging; FirstLoading handles the response.
		FirstLoading conn = new FirstLoading(serUrl,NewsList.this);
		conn.setParameter("plate", plate);
		conn.setParameter("max", max);
		conn.execute();
	}
	
	private void connectServer(String serUrl,int plate,int max,int id,int paging){
		// Only paging 1 (Refresh) and -1 (Loading) start a request; any other value sends nothing.
		switch (paging) {
		case 1:
			Refresh refresh = new Refresh(serUrl,NewsList.this);
			refresh.setParameter("plate", plate);
			refresh.setParameter("max", max);
			refresh.setParameter("id", id);
			refresh.setParameter("paging", paging);
			refresh.execute();
			break;
		case -1:
			Loading loading = new Loading(serUrl,NewsList.this);
			loading.setParameter("plate", plate);
			loading.setParameter("max", max);
			loading.setParameter("id", id);
			loading.setParameter("paging", paging);
			loading.execute();
			break;
		}
	}
	/******************与后台交互 end*********************/
}

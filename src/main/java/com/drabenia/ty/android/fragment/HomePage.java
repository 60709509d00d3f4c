/*
 * Builds a home-screen fragment with an auto-flipping ad banner, four shortcut icons, an "about"
 * block and an offers block, all filled from notice queries. onCreate starts two asynchronous
 * notice queries, onCreateView inflates and sizes the views, and each query's success callback
 * writes into shared lists and then fills the banner pages or the "about" images. A single-thread
 * scheduler advances the shared currentItem every five seconds and posts to a main-thread Handler
 * that turns the ViewPager. Swiping, onResume and a finished ad query each cancel or shut down the
 * running timer and start a new one. Pulling down or up re-runs both queries.
 */
package com.drabenia.ty.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.MalfunctionService;
import com.drabenia.ty.android.MyBillActivity;
import com.drabenia.ty.android.OrderActivity;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.adapter.MyAdapter;
import com.drabenia.ty.android.bean.Notice;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.refresh.PullToRefreshView;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.ImageDisplayTool;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;
import com.drabenia.ty.android.util.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePage extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private PullToRefreshView mPullToRefreshView;
	private RelativeLayout rlTop;
	private TextView tvTitle;
	private TextView tv_title;
	/**
	 * 广告轮播部分
	 */
	private ViewPager adViewPager;
	private FrameLayout framelayoutAd;
	private RelativeLayout rlTitleAd;
	/**
	 * Created anew by each startAd call; only the latest one drives the banner.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * One page view per ad, in ad order; the pager adapter receives this list.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<View> dots = new ArrayList<View>();// 所在页卡中的点集合
	/**
	 * The subset of dots made visible for the ads loaded so far.
	 */
	private List<View> dotList = new ArrayList<View>();
	/**
	 * Handle of the repeating flip task, cancelled in onPageSelected so a manual swipe restarts
	 * the countdown.
	 */
	private ScheduledFuture<?> future1;
	/**
	 * 主要功能部分
	 */
	private RelativeLayout llAll;
	private ImageView ivNews;
	private TextView tvNews;
	private ImageView ivZhangDan;
	private TextView tvZhangDan;
	private ImageView ivTianRanQi;
	private TextView tvTianRanQi;
	private ImageView ivGuZhang;
	private TextView tvGuZhang;
	/**
	 * 关于我们部分
	 **/
	private RelativeLayout rlAboutUs;
	private TextView tvAboutUs;
	private ImageButton imageBtnAboutUs;
	private ImageView ivAboutUsA;
	private ImageView ivAboutUsB;
	private ImageView ivAboutUsC;
	/**
	 * 优惠活动部分
	 */
	private RelativeLayout rlFavourableActivity;
	private TextView tvFavourableActivity;
	private ImageButton imageBtnFavourableActivity;
	private ImageView ivFavourableActivityA;
	private ImageView ivFavourableActivityB;
	private ImageView ivFavourableActivityC;
	/**
	 * 底部留白图片
	 */
	private ImageView ivLiuBai;
	private User user;
	/**
	 * Request codes handed to the login screen, one per protected shortcut: bill 0, top-up 1,
	 * fault report 2.
	 */
	private int zhangdan = 0, chongzhiH = 1, guzhang = 2;
	private int textsize;
	/**
	 * 广告轮播的当前页
	 */
	private int currentItem = 0;
	/**
	 * Filled by QueryAd; its size decides whether the flip timer runs at all.
	 */
	private ArrayList<Notice> adArrayList = new ArrayList<Notice>();
	/**
	 * 关于我们
	 */
	private ArrayList<Notice> aboutArrayList = new ArrayList<Notice>();
	/**
	 * 优惠活动
	 */
	private ArrayList<Notice> preferentialArrayList = new ArrayList<Notice>();
	/**
	 * Three fixed slots for the "about" images, matching the query limit of 3 in queryAbout.
	 */
	private ImageView[] aboutImageViews = new ImageView[3];
	private ImageView[] fAImageViews = new ImageView[3];

	/**
	 * Queries start here, before any view exists; their callbacks later write into views made in
	 * onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home_page, container, false);
		initView(v);
		return v;
	}

	/**
	 * The timer is restarted here because onStop shuts it down; user and text size are reread so a
	 * login or setting change made elsewhere shows on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAd();
		getSharedPreferences();
		setTextsize();
	}

	/**
	 * Without loaded ads startAd never created a scheduler, so nothing is shut down.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (adArrayList.size() > 0) {
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * Emptying the lists keeps a later query result or view rebuild from appending to stale
	 * entries.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		adArrayList.clear();
		aboutArrayList.clear();
		preferentialArrayList.clear();
		imageViews.clear();
		dots.clear();
		dotList.clear();
	}

	/**
	 * Both queries run asynchronously; results arrive in QueryAd.success and QueryAbout.success.
	 */
	private void initData() {
		queryAd();
		queryAbout();
	}

	/**
	 * Reads the stored user under the key "DEFAULT_USER"; a non-null user counts as signed in for
	 * the shortcut checks in mListener.
	 */
	private void getSharedPreferences() {
		user = UserInfoUtil.getUserInfo(getActivity(),
				"DEFAULT_USER");
		textsize = UserInfoUtil.getTextSize(getActivity());
	}

	private void initView(View v) {
		rlTop = (RelativeLayout) v.findViewById(R.id.rl_top);
		tvTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		initAdView(v);
		llAll = (RelativeLayout) v.findViewById(R.id.ll_all);
		ivNews = (ImageView) v.findViewById(R.id.iv_news);
		tvNews = (TextView) v.findViewById(R.id.tv_news);
		ivZhangDan = (ImageView) v.findViewById(R.id.iv_zhangdan);
		tvZhangDan = (TextView) v.findViewById(R.id.tv_zhangdan);
		ivTianRanQi = (ImageView) v.findViewById(R.id.iv_tianranqi);
		tvTianRanQi = (TextView) v.findViewById(R.id.tv_tianranqi);
		ivGuZhang = (ImageView) v.findViewById(R.id.iv_guzhang);
		tvGuZhang = (TextView) v.findViewById(R.id.tv_guzhang);

		rlAboutUs = (RelativeLayout) v.findViewById(R.id.rl_about_us);
		imageBtnAboutUs = (ImageButton) v.findViewById(R.id.imagebtn_about_us);
		tvAboutUs = (TextView) v.findViewById(R.id.tv_about_us);
		ivAboutUsA = (ImageView) v.findViewById(R.id.iv_about_us_a);
		ivAboutUsB = (ImageView) v.findViewById(R.id.iv_about_us_b);
		ivAboutUsC = (ImageView) v.findViewById(R.id.iv_about_us_c);
		rlFavourableActivity = (RelativeLayout) v
				.findViewById(R.id.rl_favourable_activity);
		tvFavourableActivity = (TextView) v
				.findViewById(R.id.tv_favourable_activity);
		imageBtnFavourableActivity = (ImageButton) v
				.findViewById(R.id.imagebtn_favourable_activity);
		ivFavourableActivityA = (ImageView) v
				.findViewById(R.id.iv_favourable_activity_a);
		ivFavourableActivityB = (ImageView) v
				.findViewById(R.id.iv_favourable_activity_b);
		ivFavourableActivityC = (ImageView) v
				.findViewById(R.id.iv_favourable_activity_c);
		ivLiuBai = (ImageView) v.findViewById(R.id.iv_liubai);
		intRefresh(v);

		// Sizes must be set and the image slots assigned before listeners are attached and before
		// query results fill the slots.
		setControlsSize();
		setData();
		setOnClickListener();
	}

	private void setOnClickListener() {
		ivNews.setOnClickListener(mListener);
		ivZhangDan.setOnClickListener(mListener);
		ivTianRanQi.setOnClickListener(mListener);
		ivGuZhang.setOnClickListener(mListener);
		rlAboutUs.setOnClickListener(mListener);
		rlFavourableActivity.setOnClickListener(mListener);
	}

	/**
	 * Ten dot views are collected up front, matching queryAd's limit of 10, so dots.get(i) stays
	 * in range for every ad.
	 */
	private void initAdView(View v) {
		framelayoutAd = (FrameLayout) v.findViewById(R.id.framelayout_ad);
		dots.add(v.findViewById(R.id.v_dot0));
		dots.add(v.findViewById(R.id.v_dot1));
		dots.add(v.findViewById(R.id.v_dot2));
		dots.add(v.findViewById(R.id.v_dot3));
		dots.add(v.findViewById(R.id.v_dot4));
		dots.add(v.findViewById(R.id.v_dot5));
		dots.add(v.findViewById(R.id.v_dot6));
		dots.add(v.findViewById(R.id.v_dot7));
		dots.add(v.findViewById(R.id.v_dot8));
		dots.add(v.findViewById(R.id.v_dot9));
		rlTitleAd = (RelativeLayout) v.findViewById(R.id.rl_title_ad);
		tv_title = (TextView) v.findViewById(R.id.tv_title_ad);
		adViewPager = (ViewPager) v.findViewById(R.id.vp);
	}

	private void addDynamicView() {
		for (int i = 0; i < adArrayList.size(); i++) {
			// Image address is server root + "Notice/" + poster username + "/" + icon file name.
			String url = StaticVariable.getSERVER_URL() + "Notice/"+adArrayList.get(i).getUser().getUsername()+"/"+adArrayList.get(i).getIcon();
			ImageView imageView = new ImageView(getActivity());
			ImageDisplayTool.noticeImageView(imageView, url);
			// The rebuilt pager shows page 0, so the caption and the focused dot start there.
			if (i == 0) {
				tv_title.setText(adArrayList.get(i).getTitle());
			}
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageViews.add(imageView);
			// Dots start hidden in the layout and only those with a matching ad become visible.
			dots.get(i).setVisibility(View.VISIBLE);
			dots.get(i).setBackgroundResource(i == 0 ? R.drawable.dot_focused : R.drawable.dot_normal);
			dotList.add(dots.get(i));
		}
		// Reset so the first timer tick moves to page 1 rather than continuing from an old
		// position.
		currentItem = 0;
		adViewPager.setAdapter(new MyAdapter(getActivity(), adArrayList,
				imageViews));
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		// Restarts the timer now that the pages exist, since onResume may have run before the ads
		// arrived.
		startAd();
	}

	/**
	 * 开启广告
	 */
	private void startAd() {
		// The running scheduler stops first, so that only one flips the pages.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}
		if (adArrayList.size() > 0) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// First flip comes 5 seconds after scheduling, then every 5 seconds.
			future1 = scheduledExecutorService.scheduleAtFixedRate(
					new ScrollTask(), 5, 5, TimeUnit.SECONDS);
		}
	}

	/**
	 * 设置控件
	 */
	private void setControlsSize() {
		// 设置广告轮播大小
		ViewLocationTool.setLinearLayoutV(framelayoutAd, 1080, 540, 0);
		// Caption strip height and top offset scale from a 1860-unit design height; with an app
		// height of 930 this gives 60 and 210. Multiplying before dividing keeps integer
		// precision.
		FrameLayout.LayoutParams fLp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, StaticVariable.getAPP_HEIGHT() * 120
						/ 1860);
		// 420 plus the 120 strip height is 540, the banner height used above in the same design
		// units, so the strip sits along the banner's bottom edge.
		fLp.topMargin = StaticVariable.getAPP_HEIGHT() * 420 / 1860;
		rlTitleAd.setLayoutParams(fLp);

		ViewLocationTool.setLinearLayoutV(llAll, 1080, 308, 0);
		// Four columns 270 units wide span the 1080 width: labels start at 0, 270, 540, 810, and
		// each 168-wide icon sits 51 units into its column (51, 321, 591, 861).
		ViewLocationTool.setRelativeLayout(ivNews, 168, 168, 35, 51);
		ViewLocationTool.setRelativeLayout(tvNews, 270, 105, 203, 0);
		ViewLocationTool.setRelativeLayout(ivZhangDan, 168, 168, 35, 321);
		ViewLocationTool.setRelativeLayout(tvZhangDan, 270, 105, 203, 270);
		ViewLocationTool.setRelativeLayout(ivTianRanQi, 168, 168, 35, 591);
		ViewLocationTool.setRelativeLayout(tvTianRanQi, 270, 105, 203, 540);
		ViewLocationTool.setRelativeLayout(ivGuZhang, 168, 168, 35, 861);
		ViewLocationTool.setRelativeLayout(tvGuZhang, 270, 105, 203, 810);

		ViewLocationTool.setLinearLayoutV(rlAboutUs, 1080, 650, 35);
		ViewLocationTool.setRelativeLayout(tvAboutUs, 930, 122, 0, 27);
		ViewLocationTool
				.setRelativeLayout(imageBtnAboutUs, 100, 64, 29, 980);
		ViewLocationTool.setRelativeLayout(ivAboutUsA, 590, 500, 122, 27);
		ViewLocationTool.setRelativeLayout(ivAboutUsB, 409, 236, 122, 644);
		ViewLocationTool.setRelativeLayout(ivAboutUsC, 409, 236, 385, 644);

		ViewLocationTool.setLinearLayoutV(rlFavourableActivity, 1080, 560, 37);
		ViewLocationTool.setRelativeLayout(tvFavourableActivity, 930, 122, 0, 50);
		ViewLocationTool.setRelativeLayout(imageBtnFavourableActivity, 100, 64,
				29, 980);

		ViewLocationTool
				.setRelativeLayout(ivFavourableActivityA, 615, 410, 122, 437);
		ViewLocationTool
				.setRelativeLayout(ivFavourableActivityB, 400, 200, 122, 28);
		ViewLocationTool.setRelativeLayout(ivFavourableActivityC, 400, 200,
				332, 28);

		ViewLocationTool.setLinearLayoutV(ivLiuBai, 1080, 37, 0);

	}

	/**
	 * Groups the image views into arrays so the query callbacks can fill them by index.
	 */
	private void setData() {
		tvTitle.setText(R.string.home_page);
		aboutImageViews[0] = ivAboutUsA;
		aboutImageViews[1] = ivAboutUsB;
		aboutImageViews[2] = ivAboutUsC;
		fAImageViews[0] = ivFavourableActivityA;
		fAImageViews[1] = ivFavourableActivityB;
		fAImageViews[2] = ivFavourableActivityC;
	}

	/**
	 * The ad caption joins the 12sp group and the header title the 14sp group; both scale by the
	 * stored text size.
	 */
	private void setTextsize() {
		TextView[] text12sp = { tvNews, tvZhangDan, tvTianRanQi, tvGuZhang,
				tv_title };
		TextView[] text14sp = { tvTitle, tvAboutUs, tvFavourableActivity };
		TextSizeUtil.setText12sp(getActivity(), textsize, text12sp);
		TextSizeUtil.setText14sp(getActivity(), textsize, text14sp);
	}

	/**
	 * 设置关于图片
	 */
	private void setAboutImageView() {
		// Fills only as many slots as there are notices; with fewer than three, the remaining
		// images keep their layout content.
		if (aboutArrayList.size() > 0) {
			for (int i = 0; i < aboutArrayList.size(); i++) {
				// Copied to a final local so the click listener opens the notice it was built for.
				final int position = i;
				String url = StaticVariable.getSERVER_URL() + "Notice/"+aboutArrayList.get(i).getUser().getUsername()+"/"+aboutArrayList.get(i).getIcon();
				ImageDisplayTool.noticeImageView(aboutImageViews[i], url);
				aboutImageViews[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StartActivityUtil.startNewsDetailsActivity(getActivity(),aboutArrayList,position);
					}
				});
			}
		}
	}

	/**
	 * Shared by all shortcut views and dispatched by view id; news, about and offers open a list
	 * with categories 1, 3 and 4.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_news:
				StartActivityUtil.startNewsListActivity(getActivity(), "新闻",
						1);
				break;
			case R.id.iv_zhangdan:
				// Bill, top-up and fault screens need a signed-in user; otherwise a toast is shown
				// and the login screen opens with that shortcut's request code.
				if (!"".equals(user) && user != null) {
					StartActivityUtil
							.startActivity(getActivity(), MyBillActivity.class);
				} else {
					Toast.makeText(getActivity(), "查询当月账单请先登录",
							Toast.LENGTH_SHORT).show();
					StartActivityUtil.startLoginActivity(getActivity(),
							zhangdan);
				}
				break;
			case R.id.iv_tianranqi:
				if (!"".equals(user) && user != null) {
					StartActivityUtil.startActivity(getActivity(),
							OrderActivity.class);
				} else {
					Toast.makeText(getActivity(), "充值请先登录",
							Toast.LENGTH_SHORT).show();
					StartActivityUtil.startLoginActivity(getActivity(),
							chongzhiH);
				}
				break;
			case R.id.iv_guzhang:
				if (!"".equals(user) && user != null) {
					StartActivityUtil.startActivity(getActivity(),
							MalfunctionService.class);
				} else {
					Toast.makeText(getActivity(), "请先登录",
							Toast.LENGTH_SHORT).show();
					StartActivityUtil.startLoginActivity(getActivity(), guzhang);
				}
				break;
			case R.id.rl_about_us:
				StartActivityUtil.startNewsListActivity(getActivity(), "关于",
						3);
				break;
			case R.id.rl_favourable_activity:
				StartActivityUtil.startNewsListActivity(getActivity(), "活动",
						4);
				break;
			}
		}
	};

	/**
	 * The fragment itself receives both pull directions.
	 */
	private void intRefresh(View v) {
		mPullToRefreshView = (PullToRefreshView) v
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	/**
	 * After one second both queries are re-sent and the footer is closed at once, without waiting
	 * for their results.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				initData();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	private void queryAd() {
		QueryAd query = new QueryAd("notice/query.action",getActivity());
		query.setParameter("plate", 2);
		// Up to 10 ads from plate 2, matching the ten indicator dots.
		query.setParameter("max", 10);
		query.execute();
	}

	/**
	 * On success replaces the ad list, then rebuilds pages and dots; the error callback leaves the
	 * current banner as it is.
	 */
	public class QueryAd extends HttpAsyncTask {

		public QueryAd(String url, Context context) {
			super(url, context);
		}
		@Override
		protected void success(Gson gson, JSONArray dataArray, JSONObject resultObject) {
			// Both lists are cleared so a refresh replaces the banner instead of adding to it.
			adArrayList.clear();
			imageViews.clear();
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					// Each array element is turned into a string and reparsed, then mapped to a
					// Notice with Gson.
					JSONObject jsonObject = new JSONObject(dataArray.get(i)
							.toString());
					Notice notice = gson.fromJson(jsonObject.toString(), Notice.class);
					adArrayList.add(notice);
				}
				// Reached only if every element parsed; a JSONException skips the banner rebuild.
				addDynamicView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		protected void error(JSONObject resultObject) {
		}
	}

	private void queryAbout() {
		QueryAbout query = new QueryAbout("notice/query.action",getActivity());
		query.setParameter("plate", 3);
		// Up to 3 notices from plate 3, one per "about" image slot.
		query.setParameter("max", 3);
		query.execute();
	}

	public class QueryAbout extends HttpAsyncTask {

		public QueryAbout(String url, Context context) {
			super(url, context);
		}
		@Override
		protected void success(Gson gson, JSONArray dataArray, JSONObject resultObject) {
			aboutArrayList.clear();
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = new JSONObject(dataArray.get(i)
							.toString());
					Notice notice = gson.fromJson(jsonObject.toString(), Notice.class);
					aboutArrayList.add(notice);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a JSONException, showing whichever notices parsed before the
			// failure.
			setAboutImageView();
		}
		@Override
		protected void error(JSONObject resultObject) {
		}
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * builds the fragment, letting the timer thread move the pager safely.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			adViewPager.setCurrentItem(currentItem);
		}
	};

	/***
	 * 广告轮播自动翻页任务
	 *
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the scheduler thread: it only advances the index and posts a message, leaving
		 * the page change to the handler.
		 */
		public void run() {
			synchronized (adViewPager) {
				// Wraps to the first page; with 4 ads, index 3 becomes (3 + 1) % 4 = 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 监听切换的广告轮播
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot currently highlighted, so only that one is cleared on the next change.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Cancelling and then calling startAd restarts the five-second count, so a swipe at
			// second 3 delays the next automatic flip to a full 5 seconds later.
			future1.cancel(true);
			currentItem = position;

			// Caption and focused dot follow whichever page became current, by swipe or by timer.
			tv_title.setText(adArrayList.get(position).getTitle());
			dots.get(oldPosition).setBackgroundResource(
					R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
			startAd();
		}
	}

}

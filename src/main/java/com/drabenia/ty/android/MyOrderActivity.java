/*
 * Shows an order screen with a title bar, a back button and three tabs over a ViewPager holding a
 * PaymentFragment, an OngoingFragment and a FinishFragment. onCreate reads the user's text size,
 * then initView finds the views, fills the fragment list, attaches the adapter and page listener,
 * and calls setDate, setTextsize, setControls and setOnClickListener in that order. Tapping a tab
 * moves the pager, and each page change calls setFocus to restyle the tab headers kept in
 * mTextViews. The tab order, pager positions and list indices must stay aligned as 0, 1, 2.
 */
package com.drabenia.ty.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.fragment.FinishFragment;
import com.drabenia.ty.android.fragment.OngoingFragment;
import com.drabenia.ty.android.fragment.PaymentFragment;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity {

	/**
	 * Text size setting read in onCreate before initView, so that setTextsize can apply it.
	 */
	private int textsize;
	
	private RelativeLayout rlTop;	//	头部标题栏
	private RelativeLayout btnReturn; // 返回按钮
	private TextView tvTopTitle; // 标题
	
	private LinearLayout llTopTab;
	private TextView tvPayment;
	private TextView tvOngoing;
	private TextView tvFinish;
	private ImageView ivShadow1;
	
	private ViewPager viewPager;
	private List<Fragment> views;	//	view列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_order);
		
		textsize = UserInfoUtil.getTextSize(this);
		initView();
	}
	
	private void initView(){
		rlTop = (RelativeLayout) this.findViewById(R.id.rl_top);
		btnReturn = (RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle = (TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		
		llTopTab = (LinearLayout) this.findViewById(R.id.rl_toptab);
		tvPayment = (TextView) this.findViewById(R.id.tv_payment);
		tvOngoing = (TextView) this.findViewById(R.id.tv_ongoing);
		tvFinish = (TextView) this.findViewById(R.id.tv_finish);
		ivShadow1 = (ImageView) this.findViewById(R.id.iv_shadow1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The order of the adds fixes the page indices: payment 0, ongoing 1, finish 2, which the
		// click handler and mTextViews both rely on.
		views = new ArrayList<Fragment>();
		Fragment view1 = new PaymentFragment();
		Fragment view2 = new OngoingFragment();
		Fragment view3 = new FinishFragment();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// The adapter takes this list in its constructor, so the list must be filled before this
		// line.
		viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeLisener());
		
		// setDate fills mTextViews, which setFocus indexes, so it must run before any page change
		// reaches setFocus.
		setDate();
		setTextsize();
		setControls();
		setOnClickListener();
	}
	
	private void setDate(){
		tvTopTitle.setText(R.string.my_order);
		
		mTextViews[0] = tvPayment;
		mTextViews[1] = tvOngoing;
		mTextViews[2] = tvFinish;
	}
	
	private void setTextsize(){
		TextView[] text14sp = new TextView[]{tvTopTitle,
											tvPayment, tvOngoing, tvFinish};
		
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}

	private void setControls(){
		// Fixed sizes go to ViewLocationTool; the three tab widths of 360 add up to the bar's
		// 1080.
		ViewLocationTool.setLinearLayoutV(llTopTab, 1080, 121, 0);
		ViewLocationTool.setLinearLayoutH(tvPayment, 360, 121, 0);
		ViewLocationTool.setLinearLayoutH(tvOngoing, 360, 121, 0);
		ViewLocationTool.setLinearLayoutH(tvFinish, 360, 121, 0);
		
		ViewLocationTool.setLinearLayoutV(ivShadow1, 1080, 3, 0);
	}
	
	private void setOnClickListener(){
		btnReturn.setOnClickListener(mListener);
		tvPayment.setOnClickListener(mListener);
		tvOngoing.setOnClickListener(mListener);
		tvFinish.setOnClickListener(mListener);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tab ids map to the pager positions set up in initView; when the page actually
			// changes, onPageSelected restyles the tabs.
			switch (v.getId()) {
				case R.id.tv_payment:
					viewPager.setCurrentItem(0);
					break;
				case R.id.tv_ongoing:
					viewPager.setCurrentItem(1);
					break;
				case R.id.tv_finish:
					viewPager.setCurrentItem(2);
					break;
				case R.id.rl_btn_image: // 退出当前Activity
					// The exit animation is overridden right after finish so the screen slides out
					// to the right.
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					break;
				default:
					break;
			}
		}
	};

	private TextView[] mTextViews = new TextView[3];
	/**
	 * Index of the highlighted tab, starting at 0 to match the pager's first page.
	 */
	int last = 0;
	/**
	 * Resets the previous tab to grey on white, highlights cur in sky blue, then records cur; cur
	 * must be 0 to 2 or the array access throws. Example: moving from page 0 to 2 resets
	 * tvPayment, highlights tvFinish and leaves last at 2.
	 */
	public void setFocus(int cur) {
		mTextViews[last].setTextColor(getResources().getColor(R.drawable.textviewgrey));
		mTextViews[last].setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
		mTextViews[cur].setTextColor(getResources().getColor(R.drawable.skyblue));
		mTextViews[cur].setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_skyblue_bg));
		last = cur;
	}

	class PageChangeLisener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			setFocus(position);	
		}	
	}
	
	/**
	 * Serves the activity's fragments by position; getCount returning 3 bounds the pager to three
	 * pages.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter{

		private List<Fragment> views;
		
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
			// This holds the same list object as the activity, so any later change to that list
			// reaches the adapter.
			views = MyOrderActivity.this.views;
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}
	}
}

/*
 * Runs the main screen with three bottom tabs over three fragments declared in the layout. The
 * home and "my" tabs switch content by hiding every fragment and showing one in a new transaction.
 * The mall tab instead starts a separate activity and leaves the shown fragment and highlighted
 * icon unchanged. setFocus swaps tab icons using the last field.
 */
package com.drabenia.ty.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabenia.ty.android.fragment.MallFragment;
import com.drabenia.ty.android.tool.ViewLocationTool;

/**
 * 类描述：主界面
 *
 */

public class MainInterface extends FragmentActivity {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	
	private RelativeLayout rl_fragement, rl_bottom, rl_homepage, rl_mall, rl_my;
	private ImageView ivHomePage,ivMy;
	private ImageView[] mImageViews;
	/**
	 * Indexes 0, 1 and 2 mean home, mall and "my", matching mImageViews and both icon arrays.
	 */
	private Fragment[] mFragments;
	/**
	 * Highlighted icons, indexed by tab; icons_common holds the normal icons in the same order.
	 */
	private static int[] icons_focus = new int[]{R.drawable.bottom_tab_homepage_icon_b,R.drawable.bottom_tab_mall_icon_b,R.drawable.bottom_tab_my_icon_b};
	private int[] icons_common = new int[]{R.drawable.bottom_tab_homepage_icon_a,R.drawable.bottom_tab_mall_icon_b,R.drawable.bottom_tab_my_icon_a};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_interface);
		init();
	}
	
	void init() {
		mFragments = new Fragment[3];
		fragmentManager = getSupportFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_homepage);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_mall);
		mFragments[2] = fragmentManager.findFragmentById(R.id.fragement_my);
		// Hides all three fragments before showing the home fragment, so only one is visible at
		// startup.
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]);
		fragmentTransaction.show(mFragments[0]).commit();
		initView();
	}

	private void initView(){
		rl_fragement = (RelativeLayout) findViewById(R.id.rl_fragment);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_homepage = (RelativeLayout) findViewById(R.id.rl_homepage);
		rl_mall = (RelativeLayout) findViewById(R.id.rl_mall);
		rl_my = (RelativeLayout) findViewById(R.id.rl_my);
		ivHomePage = (ImageView) findViewById(R.id.iv_homepage);
		ivMy = (ImageView) findViewById(R.id.iv_my);
		setControls();
		rl_homepage.setOnClickListener(mlistener);
		rl_mall.setOnClickListener(mlistener);
		rl_my.setOnClickListener(mlistener);
		mImageViews = new ImageView[3];
		mImageViews[0] = ivHomePage;
		mImageViews[1] = (ImageView) findViewById(R.id.iv_mall);
		mImageViews[2] = ivMy;
		// last starts at 0, so this first call resets tab 0 and then sets it highlighted.
		setFocus(0);
	}
	
	/**
	 * Index of the highlighted tab; setFocus reads it, so mImageViews must be filled before the
	 * first call.
	 */
	int last = 0;
	public View.OnClickListener mlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every click starts a fresh transaction that hides all fragments; the mall branch
			// never commits it, so the visible fragment stays as it was.
			fragmentTransaction = fragmentManager.beginTransaction()
					.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2]);
			switch (v.getId()) {
			case R.id.rl_homepage:
				fragmentTransaction.show(mFragments[0]).commit();
				setFocus(0);
				break;
			case R.id.rl_my:
				fragmentTransaction.show(mFragments[2]).commit();
				setFocus(2);
				break;
			case R.id.rl_mall:
				Intent i = new Intent(MainInterface.this, MallFragment.class);
				startActivity(i);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * For example, with last 0 and focus 2, tab 0 gets its normal icon, tab 2 gets its highlighted
	 * icon, and last becomes 2.
	 */
	public void setFocus(int focus) {
		mImageViews[last].setImageResource(icons_common[last]);
		mImageViews[focus].setImageResource(icons_focus[focus]);
		last = focus;
	}
	
	private void setControls() {
		ViewLocationTool.setRelativeLayout(rl_fragement, 1080, 1693, 0, 0);
		ViewLocationTool.setRelativeLayout(rl_bottom, 1080, 210, 1650, 0);
		ViewLocationTool.setRelativeLayout(rl_homepage, 360, 187, 23, 0);
		ViewLocationTool.setRelativeLayout(rl_mall, 360, 187, 23, 360);
		ViewLocationTool.setRelativeLayout(rl_my, 360, 187, 23, 720);
		ViewLocationTool.setRelativeLayout(ivHomePage, 105, 124, 45, 161);
		ViewLocationTool.setRelativeLayout(ivMy, 69, 138, 31, 131);
	}
}

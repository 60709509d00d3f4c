/*
 * Shows a bill screen with two tabs backed by two fragments declared in the layout. init hides
 * both and shows the first. Tapping the first tab shows its fragment again and moves the highlight
 * through setFocus; the second tab only opens a popup saying industrial electricity queries are
 * not open yet. Text size and tab widths are set from stored settings and fixed sizes.
 */
package com.drabenia.ty.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabenia.ty.android.popupwindow.NotOpenedPopupWindow;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

/**
 * 我的账单 Activity
 */
public class MyBillActivity extends FragmentActivity {
	
	private RelativeLayout rlTop;
	private RelativeLayout btnReturn;
	private TextView tvTopTitle;
	
	private LinearLayout llTopTab;
	private TextView tvNaturalGas;
	private TextView tvIndustrialElectricity;
	
	private NotOpenedPopupWindow notopenPW;
	
	private int textsize;
	private Fragment[] mFragments;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private TextView[] mTextViews = new TextView[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_bill);
		// textsize must be read before initView, because setTextsize uses it.
		textsize=UserInfoUtil.getTextSize(this);
		
		init();
		initView();
	}
	
	private void init() {

		mFragments=new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		
		// The fragments come from the layout, so this lookup needs setContentView to have run
		// first, as it does in onCreate.
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_NaturalGas);
		mFragments[1] = fragmentManager.findFragmentById(R.id.fragement_IndustrialElectricity);
		
		fragmentTransaction = fragmentManager.beginTransaction()
				.hide(mFragments[0])
				.hide(mFragments[1])
				;
		// Both fragments are hidden and the first is shown in one commit, so the screen never
		// shows both fragments at once.
		fragmentTransaction.show(mFragments[0]).commit();
	} 

	/**
	 * 初始化全局布局
	 */
	private void initView() {
		rlTop=(RelativeLayout) findViewById(R.id.rl_top);
		btnReturn=(RelativeLayout) rlTop.findViewById(R.id.rl_btn_image);
		tvTopTitle=(TextView) rlTop.findViewById(R.id.tv_title);
		btnReturn.setVisibility(View.VISIBLE);
		
		llTopTab=(LinearLayout) findViewById(R.id.rl_toptab);
		tvNaturalGas=(TextView) findViewById(R.id.tv_natural_gas);
		tvIndustrialElectricity=(TextView) findViewById(R.id.tv_industrial_electricity);
		
		setDate();
		setTextsize();
		setControls();
		setOnClickListener();
	}
	
	/**
	 * 设置相关数据以及初始化相关对象
	 */
	private void setDate() {
		tvTopTitle.setText(R.string.my_bill);
		
		mTextViews[0] = tvNaturalGas;
		mTextViews[1] = tvIndustrialElectricity;
	}
	
	/**
	 * 设置字体大小
	 */
	private void setTextsize() {
		TextView text14sp[]={tvTopTitle,tvNaturalGas,tvIndustrialElectricity};
		TextSizeUtil.setText14sp(this, textsize, text14sp);
	}

	/**
	 * 控件大小和距离缩放处理
	 */
	private void setControls() {
		// The two tabs are 540 each, which together fill the row's 1080.
		ViewLocationTool.setLinearLayoutV(llTopTab, 1080, 121, 0);
		ViewLocationTool.setLinearLayoutH(tvNaturalGas, 540, 121, 0);
		ViewLocationTool.setLinearLayoutH(tvIndustrialElectricity,540,121, 0);
	}

	/**
	 * 给相关控件添加点击监听事件
	 */
	private void setOnClickListener() {
		btnReturn.setOnClickListener(mListener);
		tvNaturalGas.setOnClickListener(mListener);
		tvIndustrialElectricity.setOnClickListener(mListener);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A transaction hiding both fragments is begun on every click, but only the first-tab
			// case commits it. For the return button and the second tab the hides are never
			// applied, and the visible fragment stays as it was.
			fragmentTransaction = fragmentManager.beginTransaction()
					.hide(mFragments[0])
					.hide(mFragments[1])
					;

			switch(v.getId()){
			case R.id.rl_btn_image:
				finish();
				overridePendingTransition(R.anim.in_from_left, 
						R.anim.out_to_right);
				break;
			case R.id.tv_natural_gas:
				fragmentTransaction.show(mFragments[0]).commit();
				setFocus(0);
				break;
			case R.id.tv_industrial_electricity:
				notopenPW = new NotOpenedPopupWindow(MyBillActivity.this);
				notopenPW.setData("提示", "工业用电查询暂未开放");
				notopenPW.showAtLocation(llTopTab, Gravity.BOTTOM, 0, 0);
				break;
			}
		}
	};
	
	/**
	 * Index of the highlighted tab; it starts at 0, matching the fragment shown by init.
	 */
	int last = 0;
	/**
	 * The previous tab is reset before the new one is styled, so calling with focus equal to last
	 * (for example 0 and 0) still leaves that tab highlighted. The index must be 0 or 1, the size
	 * of mTextViews.
	 */
	public void setFocus(int focus){
		mTextViews[last].setTextColor(getResources().getColor(R.drawable.textviewgrey));
		mTextViews[last].setBackgroundDrawable(getResources().getDrawable(R.drawable.white));
		mTextViews[focus].setTextColor(getResources().getColor(R.drawable.skyblue));
		mTextViews[focus].setBackgroundDrawable(getResources().getDrawable(R.drawable.top_tab_skyblue_bg));
		
		last = focus;
	}

}

/*
 * Shows a natural gas account for one month and year: the meter balance, that month's and that
 * year's consumption, and a list of top-up records. onCreateView runs initData, which records
 * today's year and month, loads the stored user and starts a user query, and then initView, which
 * binds views and attaches listeners. When the user reply arrives, the bill and yearly queries
 * start. The month wheel, the year popup and pull-to-refresh change currentYear and currentMonth
 * and query again. Results land in billList, which the list adapter shares, and in the summary
 * text views.
 */
package com.drabenia.ty.android.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.drabenia.ty.android.OrderActivity;
import com.drabenia.ty.android.R;
import com.drabenia.ty.android.adapter.TopupRecordListAdapter;
import com.drabenia.ty.android.bean.Bill;
import com.drabenia.ty.android.bean.User;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.monthpicker.AbstractWheel;
import com.drabenia.ty.android.monthpicker.adapter.NumericWheelAdapter;
import com.drabenia.ty.android.monthpicker.listener.OnWheelClickedListener;
import com.drabenia.ty.android.monthpicker.listener.OnWheelScrollListener;
import com.drabenia.ty.android.popupwindow.NotOpenedPopupWindow;
import com.drabenia.ty.android.refresh.PullToRefreshView;
import com.drabenia.ty.android.server.HttpAsyncTask;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/************************************************************************
 *
 *  天燃气-天然气
 *
 ************************************************************************/
@SuppressLint("InflateParams")
public class NaturalGasFragment extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private String TAG="NaturalGasFragment";
	private TextView tvAccountBalance,tvAccountBalanceC,tvYearMonth,tvMonthlyConsumption,tvMonthlyConsumptionC;
	private TextView tvYearConsumption,tvYearConsumptionC,tvYear,tvQuickTopup;
	private LinearLayout llYear;
	private RelativeLayout rlYear,rlMonthPicker;
	private View headView,footView;
	private LinearLayout llRecord,llBill,llDosage,llTopup;
	private TextView tvRecord,tvBill,tvDosage,tvDosageC,tvTopup,tvTopupC;
	private ListView recordListView;
	private TopupRecordListAdapter recordListAdapter;
	/**
	 * Same list object is handed to the adapter in setAdapter; QueryBill clears and refills it in
	 * place, so it must not be replaced by a new list.
	 */
	private ArrayList<Bill> billList=new ArrayList<Bill>();
	private ImageView ivTriangle,ivYearArrow;//三角形和年箭头
	//滚轮控件
    private AbstractWheel months;
  	//刷新控件
	private PullToRefreshView mPullToRefreshView;
	
	//--------年选择弹出窗口控件-----参数
	private PopupWindow popupWindow;
	/**
	 * Rebuilt on each popup open and read by textviewListener, so it always refers to the rows of
	 * the newest popup.
	 */
	private TextView[] text14sp;
	private int textsize;//字体大小
	private User user;//当前用户信息
	/**
	 * Changed only by the wheel (month) and the year popup (year); every query uses these.
	 */
	private int currentYear,currentMonth;//随着选择月改变而改变的月 年
	/**
	 * Set once in initData and never changed, so they mark today's period; refresh compares
	 * against cMonth to choose what to reload.
	 */
	private int cYear,cMonth;//当前年月
	private NotOpenedPopupWindow notopenPW;//用户暂无账单
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View v = inflater.inflate(R.layout.fragment_natural_gas, container, false);
		// Must run before initView: setData, setAdapter and the refresh checks read cYear and
		// cMonth.
		initData();
        initView(v);
        return v;
    }
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		Calendar c = Calendar.getInstance();  
        cYear=currentYear=c.get(Calendar.YEAR);    
        // Calendar.MONTH counts from 0, so adding 1 gives 1–12; March gives 2 + 1 = 3.
        cMonth=currentMonth=(c.get(Calendar.MONTH) + 1);    
		user=UserInfoUtil.getUserInfo(getActivity(), "DEFAULT_USER");
		// Preferred text size level; TextSizeUtil applies it in setTextsize and setPopupTextsize.
		textsize=UserInfoUtil.getTextSize(getActivity());
		// The stored user serves until UserInfoQuery.success replaces it with the server's, so the
		// wheel, the year and a refresh work even before, or without, that reply.
		queryUser(user);
	}
	
	/**
	 * 初始化控件 
	 * @param v 
	 */
	@SuppressLint("InflateParams")
	private void initView(View v){
		// Header and footer are inflated with no parent, so they get no list layout params until
		// setControls sets them.
		LayoutInflater infla = LayoutInflater.from(getActivity());
		tvAccountBalance=(TextView) v.findViewById(R.id.tv_account_balance);
		tvAccountBalanceC=(TextView) v.findViewById(R.id.tv_account_balance_content);
		tvQuickTopup=(TextView) v.findViewById(R.id.tv_quick_topup);
		rlYear=(RelativeLayout) v.findViewById(R.id.rl_year);
		tvYearMonth=(TextView) v.findViewById(R.id.tv_year_month);
		tvMonthlyConsumption=(TextView) v.findViewById(R.id.tv_monthly_consumption);
		tvMonthlyConsumptionC=(TextView) v.findViewById(R.id.tv_monthly_consumption_content);
		tvYearConsumption=(TextView) v.findViewById(R.id.tv_year_consumption);
		tvYearConsumptionC=(TextView) v.findViewById(R.id.tv_year_consumption_content);
		llYear=(LinearLayout) v.findViewById(R.id.ll_year);
		tvYear=(TextView) v.findViewById(R.id.tv_year);
		ivYearArrow=(ImageView) v.findViewById(R.id.iv_year_arrow);
		rlMonthPicker=(RelativeLayout) v.findViewById(R.id.rl_monthpicker);
		months = (AbstractWheel) v.findViewById(R.id.WheelHorizontal_month); 
		ivTriangle=(ImageView) v.findViewById(R.id.iv_triangle);
		
		/************************************** listview头部和尾部 view*******************************************/
		headView= infla.inflate(R.layout.topup_record_headlayout, null);// 充值记录头部view
		llRecord=(LinearLayout) headView.findViewById(R.id.ll_record);
		tvRecord=(TextView) headView.findViewById(R.id.tv_record);
		// The ListView is in the fragment layout; only the record title row comes from headView.
		recordListView=(ListView) v.findViewById(R.id.list_record);
		
		footView = infla.inflate(R.layout.topup_record_footlayout, null);// 充值记录尾部view
		// Footer rows hold the bill title, consumption and top-up totals that setBillData fills.
		llBill=(LinearLayout) footView.findViewById(R.id.ll_bill);
		tvBill=(TextView) footView.findViewById(R.id.tv_bill);
		llDosage=(LinearLayout) footView.findViewById(R.id.ll_dosage);
		tvDosage=(TextView) footView.findViewById(R.id.tv_dosage);
		tvDosageC=(TextView) footView.findViewById(R.id.tv_dosage_content);
		llTopup=(LinearLayout) footView.findViewById(R.id.ll_topup);
		tvTopup=(TextView) footView.findViewById(R.id.tv_topup);
		tvTopupC=(TextView) footView.findViewById(R.id.tv_topup_content);
		/************************************** listview头部和尾部 view*******************************************/
		//刷新控件
		mPullToRefreshView = (PullToRefreshView) v.findViewById(R.id.main_pull_refresh_view);
		// Pulling down and pulling up run the same reload; see onHeaderRefresh.
		mPullToRefreshView.setOnHeaderRefreshListener(this);//下拉刷新
		mPullToRefreshView.setOnFooterRefreshListener(this);//上拉刷新
		
		setData();//设置数据
		setTextsize();//设置字体大小
		// Must come after the views above are found: it adds headView and footView to the list and
		// creates the adapter.
		setAdapter();//设置Adapter
		setControls();//设置View位置
		//点击事件
		tvQuickTopup.setOnClickListener(new View.OnClickListener() {//充值
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getActivity(),OrderActivity.class);
				startActivity(i);
			    // Called right after startActivity so the new screen slides in from the right.
			    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		/************************************** 年弹出窗口 点击事件*******************************************/
		llYear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup positions itself against llYear, not against the tapped view.
				showPopupWindow(v,tvYear);
			}
		});
	}
	
	/**
	 * 设置数据
	 */
	private void setData(){
		// Shows today's period at start; the wheel and the popup later overwrite these labels.
		tvYearMonth.setText(cMonth+"月");
		tvYear.setText(cYear+"年");
	}
	
	/**
	 * 设置字体大小
	 */
	private void setTextsize(){
		TextView[] text12sp = {tvRecord,tvBill,tvDosage,tvDosageC,tvTopup,tvTopupC,tvAccountBalanceC};
		// Local array; it hides the field of the same name, which belongs to the year popup.
		TextView[] text14sp = { tvYearConsumptionC,tvMonthlyConsumptionC,tvQuickTopup};
		TextView[] text15sp ={tvYearMonth,tvYear};
		TextSizeUtil.setText12sp(getActivity(), textsize, text12sp);
		TextSizeUtil.setText14sp(getActivity(), textsize, text14sp);
		TextSizeUtil.setText15sp(getActivity(), textsize, text15sp);
	}
	
	/**
	 * 设置View位置
	 */
	private void setControls(){
		ViewLocationTool.setLinearLayoutH(tvAccountBalance,150,121,52);//账户余额
		ViewLocationTool.setLinearLayoutH(tvAccountBalanceC,394,121,0);//立方米
		ViewLocationTool.setLinearLayoutV(rlYear, 1080, 180, 35);//年份条
		ViewLocationTool.setRelativeLayout(tvYearMonth, 216, 180, 0,0);//条内月份
		ViewLocationTool.setRelativeLayout(tvMonthlyConsumption, 294, 90, 0,216);//本月消耗
		ViewLocationTool.setRelativeLayout(tvMonthlyConsumptionC, 300, 90, 0,510);//本月内容
		ViewLocationTool.setRelativeLayout(tvYearConsumption, 294, 90, 90,216);//本年消耗
		ViewLocationTool.setRelativeLayout(tvYearConsumptionC, 300, 90, 90,510);//本年内容
		ViewLocationTool.setRelativeLayout(llYear, 270, 180, 0,810);//年份
		ViewLocationTool.setLinearLayoutV(tvYear, 270, 123, 0);//年份
		ViewLocationTool.setLinearLayoutV(ivYearArrow, 45, 20, 0);//年份箭头
		ViewLocationTool.setLinearLayoutV(rlMonthPicker, 1080, 137, 0);//月份选择条
		ViewLocationTool.setRelativeLayout(months, 1080, 137, 15,0);//月份选择条
		ViewLocationTool.setRelativeLayout(ivTriangle, 45, 30, 0,86);//三角形选择条
		ViewLocationTool.setLinearLayoutV(recordListView,1080, 1136, 0);//ListView
		
		// Header height scales from a 1860-tall design; on a 1920-px-high app, 1920 * 165 / 1860 =
		// 170 after integer division.
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, StaticVariable.getAPP_HEIGHT() * 165 / 1860));
		ViewLocationTool.setLinearLayoutV(llRecord, 1080, 130, 35);
		ViewLocationTool.setLinearLayoutH(tvRecord, 540, 130, 52);
		
		// Footer height scales the same way: 1920 * 755 / 1860 = 779 px.
		footView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, StaticVariable.getAPP_HEIGHT() * 755 / 1860));
		ViewLocationTool.setLinearLayoutV(llBill, 1080, 130, 35);
		ViewLocationTool.setLinearLayoutH(tvBill, 810, 130, 52);
		ViewLocationTool.setLinearLayoutV(llDosage, 1080, 130, 3);
		ViewLocationTool.setLinearLayoutH(tvDosage, 306, 130, 52);
		ViewLocationTool.setLinearLayoutH(tvDosageC, 670, 130, 0);
		ViewLocationTool.setLinearLayoutV(llTopup, 1080, 130, 3);
		ViewLocationTool.setLinearLayoutH(tvTopup, 306, 130, 52);
		ViewLocationTool.setLinearLayoutH(tvTopupC, 670, 130, 0);
		
		ViewLocationTool.setLinearLayoutV(mPullToRefreshView, 1080, 1136, 0);//设置刷新
	}
	
	/**
	 * 设置Adapter
	 */
	private void setAdapter(){
		/***************************************滚轮适配器*****************************************/
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(getActivity(),1,12,"%d 月"); 
		monthAdapter.setItemResource(R.layout.wheel_text_centered);
		monthAdapter.setItemTextResource(R.id.text);
		// The wheel index and the month are linked by month = 12 - index in both directions; March
		// selects index 9, and reading index 9 back gives 12 - 9 = 3.
		months.setViewAdapter(monthAdapter);
		/***************************************滚轮适配器*****************************************/
		months.setCurrentItem(12-cMonth);//默认选中当前月份
		// Listeners are attached after the initial item is set.
		setPickerListener();//设置月份滚轮监听
		// Header and footer are added before setAdapter, which older ListView versions require.
		recordListView.addHeaderView(headView);//记录头部
		recordListView.addFooterView(footView);//记录尾部
		recordListAdapter=new TopupRecordListAdapter(getActivity(),billList);
		recordListView.setAdapter(recordListAdapter);
	}
	
	/**
	 * 设置月份滚轮监听
	 */
	private void setPickerListener(){
		// A tap only moves the wheel to the item; reloading happens in onScrollingFinished.
		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(AbstractWheel wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex, true);
			}
		};
		
		//添加点击事件
		months.addClickingListener(click);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel wheel) {
			}
			public void onScrollingFinished(AbstractWheel wheel) {
				// Reverses the index mapping set in setAdapter: index 0 is month 12 and index 11
				// is month 1.
				currentMonth=12-wheel.getCurrentItem();
				tvYearMonth.setText(currentMonth+"月");
				// Only the month bill is reloaded; the year did not change, so the yearly total
				// stays valid.
				queryBill(currentYear, currentMonth);//重新计算当前月值  查询账单
			}
		};
		months.addScrollingListener(scrollListener);
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits one second on the view's message queue, then starts the queries and closes the
		// indicator without waiting for any reply.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Compares only the month. In both branches bills load for currentYear and
				// currentMonth, because cMonth equals currentMonth here. The first branch also
				// reloads the user, and with it the meter balance.
				if (cMonth==currentMonth) {//当前月
					queryUser(user);
				}else{
					queryYearConsume(currentYear);
					queryBill(currentYear, currentMonth);
				}
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * 上拉刷新
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Does the same work as onHeaderRefresh but closes the footer indicator.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (cMonth==currentMonth) {//当前月
					queryUser(user);
				}else{
					queryYearConsume(currentYear);
					queryBill(currentYear, currentMonth);
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	/**
	 * 设置账单数据
	 */
	private void setBillData(float totalAmount,float totalStere,float totalDosage,float meterNumbe){
		 /*充值余额    tvAccountBalanceC*/
		 /*本月消耗  tvMonthlyConsumptionC */
		 tvAccountBalanceC.setText(meterNumbe+"立方米");//账户余额
		 // Consumption records sum to zero or less (see QueryBill), so abs shows a positive
		 // amount; -3.5 + -1.25 gives "4.75立方米".
		 tvMonthlyConsumptionC.setText(setFloat().format(Math.abs(totalDosage))+"立方米");//月消耗
		 tvDosageC.setText(setFloat().format(Math.abs(totalDosage))+"立方米");
         // Floats are joined as plain Float.toString without setFloat, so 50 shows as "50.0".
         tvTopupC.setText(totalAmount+"元|"+totalStere+"立方米");
	}
	
	/**
	 * 格式化float 保留两位小数
	 */
	public NumberFormat setFloat(){
		// Creates a new default-locale formatter on each call: at most two decimals and no
		// grouping, so 1234.567 becomes "1234.57".
		NumberFormat df=NumberFormat.getInstance();
		df.setMaximumFractionDigits(2);
		df.setGroupingUsed(false);
		return df;
	}
	
	/**
	 * 判断是否可以查询账单
	 * @param user
	 * @return
	 */
	private boolean isQueryBill(User user){
		// True only when both owner and meter exist; the user itself must not be null. Callers
		// skip their request when this is false.
		boolean isQuery=false;
		if (user.getOwner()!=null) {
			Log.i(TAG, "isQueryBill   user.getOwner()--->"+(user.getOwner()!=null));
			if (user.getOwner().getMeter()!=null) {
				isQuery=true;
			}else {
				isQuery=false;
			}
		}
		return isQuery;
	}
	
	
	/************************************** 年弹出窗口*******************************************/
	@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
	private void showPopupWindow(View view,TextView tvTitle) {
		//初始化 
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.year_select_popup_window, null);
		// A new array for each popup; it replaces the field that textviewListener reads.
		text14sp = new TextView[5];
		text14sp[0] = (TextView) contentView.findViewById(R.id.textView1);
		text14sp[1] = (TextView) contentView.findViewById(R.id.textView2);
		text14sp[2] = (TextView) contentView.findViewById(R.id.textView3);
		text14sp[3] = (TextView) contentView.findViewById(R.id.textView4);
		text14sp[4] = (TextView) contentView.findViewById(R.id.textView5);
		// Size scales from the 1080x1860 design; on 1080x1920 this is 270 by 1920 * 900 / 1860 =
		// 929 px. The focusable flag lets the popup take touches and close on an outside tap.
		popupWindow = new PopupWindow(contentView, StaticVariable.getAPP_WIDTH()*270/1080, StaticVariable.getAPP_HEIGHT()*900/1860, true);
		
		setPopupTextsize(text14sp);//设置popupwindow字体大小
		setPopupWindeData(text14sp);//设置popu里的数据
		for (int i = 0; i < text14sp.length; i++) {
			text14sp[i].setOnTouchListener(textviewListener);
		}
		// 设置SelectPicPopupWindow弹出窗体可点击
		popupWindow.setTouchable(true);
		// 设置SelectPicPopupWindow弹出窗体的触摸拦截
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		// 设置SelectPicPopupWindow弹出窗体的背景
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.year_select_bg));	
		// Shifts the popup right by 410/1080 of the app width, which is 410 px on a 1080-wide
		// screen.
		popupWindow.showAsDropDown(llYear,StaticVariable.getAPP_WIDTH()*410/1080,0);
	}


	/**
	 * 设置popupwindow字体大小
	 * @param text14sp
	 */
	private void setPopupTextsize(TextView[] text14sp) {
		TextSizeUtil.setText14sp(getActivity(), textsize, text14sp);
		for (int i = 0; i < text14sp.length; i++) {
			// Each of the five rows gets the same fixed size.
			ViewLocationTool.setLinearLayoutV(text14sp[i], 270, 180, 0);
		}
	}

	/**
	 * 设置popu里的数据
	 * @param texts
	 */
	private void setPopupWindeData(TextView[] texts){
		// With Y = cYear: when viewing Y, rows show Y-1 down to Y-5. When viewing Y-1, rows show Y
		// down to Y-4 and row 1 is highlighted. When viewing Y-2 or earlier, rows run from
		// currentYear+2 downward and row 2 is highlighted. No row ever exceeds cYear, so
		// currentYear never passes cYear and the three branches cover every reachable case.
		int yearpopu=currentYear;
		for (int i = 0; i < texts.length; i++) {
			if (cYear==currentYear) {
				texts[i].setText((yearpopu-1)+"年");
				yearpopu--;
			}else if(cYear-currentYear==1){
				texts[i].setText((yearpopu+1)+"年");
				setFocus(texts, 1);
				yearpopu--;
			}else if(cYear-currentYear>=2){
				texts[i].setText((yearpopu+2)+"年");
				setFocus(texts, 2);
				yearpopu--;
			}
		}
	}
	
	/**
	 * 设置焦点
	 * @param texts
	 * @param number
	 */
	private void setFocus(TextView[] texts,int number){
		// Highlights the row holding the viewed year by changing its background.
		texts[number].setBackgroundResource(R.drawable.skyblue);
	}
	
	
	/**
	 * Acts on the first touch event it gets without checking the action, so a press selects at
	 * once; returning true consumes the event.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public View.OnTouchListener textviewListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.textView1:
				setTextviewOnClick(text14sp, 0);
				break;
			case R.id.textView2:
				setTextviewOnClick(text14sp, 1);
				break;
			case R.id.textView3:
				setTextviewOnClick(text14sp, 2);
				break;
			case R.id.textView4:
				setTextviewOnClick(text14sp, 3);
				break;
			case R.id.textView5:
				setTextviewOnClick(text14sp, 4);
				break;
			}
			return true;
		}
	};
	
	/**
	 * 点击TextView的Item项
	 * @param text14sp 年份列表
	 * @param postion 
	 */
	private void setTextviewOnClick(TextView[] text14sp, int postion) {
		String tvStr=text14sp[postion].getText().toString();
		// Drops the one trailing "年" character, so "Y年" becomes "Y"; a row text of any other shape
		// makes parseInt throw.
		String tvStrYear=tvStr.substring(0, tvStr.length()-1);//截取00年
		tvYear.setText(tvStr);
		currentYear=Integer.parseInt(tvStrYear);
		// A new year changes both the month bill and the yearly total, so both are queried, and
		// currentMonth is kept.
		queryBill(currentYear, currentMonth);//年份改变 重新查询账单
		queryYearConsume(currentYear);
		popupWindow.dismiss();// 关闭PopupWindow
	}
	
	/************************************** 网络请求*******************************************/
	/**
	 * 从服务器请求当前登录用户的信息
	 * @param userInfo
	 */
	private void queryUser(User userInfo) {
		UserInfoQuery query = new UserInfoQuery("users/query.action", getActivity());
		// Only the username is sent; the reply replaces the cached user in UserInfoQuery.success.
		query.setParameter("username", userInfo.getUsername());
		query.execute();
	}
	
	/**
	 * 查询账单
	 * @param year 
	 * @param month 
	 */
	private void queryBill(int year,int month){
		// If the user has no owner or meter, nothing is sent and the views keep their old values.
		Log.i(TAG, "queryBill   当前查询年份year--->"+year+"    月份month--->"+month);
		if (isQueryBill(user)) {
			QueryBill query=new QueryBill("account/query.action", getActivity());
			query.setParameter("owner.id", user.getOwner().getId().intValue());
			query.setParameter("meter.id", user.getOwner().getMeter().getId().intValue());
			query.setParameter("limitDate.startYear", year);//起始年份
			query.setParameter("limitDate.startMonth", month);//起始月份
			// An offset of 1 limits the bill query to a single month from the start month.
			query.setParameter("limitDate.offsetMonth", 1);//偏移月份，1--表示一个月
			query.execute();
		}
	}
	
	/**
	 * 天然气年消费量   account/consume.action
	 * @param year 
	 */
	private void queryYearConsume(int year){
		Log.i(TAG, "queryYearConsume  查询年度消费的年份  year--->"+year);
		if (isQueryBill(user)) {
			QueryYearConsume query=new QueryYearConsume("account/consume.action", getActivity());
			query.setParameter("owner.id", user.getOwner().getId().intValue());
			query.setParameter("meter.id", user.getOwner().getMeter().getId().intValue());
			query.setParameter("limitDate.startYear", year);//起始年份
			// An offset of 1 limits the consumption query to the one start year.
			query.setParameter("limitDate.offsetYear", 1);//偏移年份
			query.execute();
		}
	}
	
	/**
	 * 查询账单
	 */
	public class QueryBill extends HttpAsyncTask
	{
		/**
		 * Posts to the given relative path; the parameters are set by queryBill before execute.
		 */
		public QueryBill(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object)
		{
			Toast.makeText(getActivity(), "数据加载完成", Toast.LENGTH_SHORT).show();
			Log.i(TAG, "QueryBill  查询账单数据  array---》" + array);		
			float totalAmount=0,totalStere=0,totalDosage=0;//总金额 总方数 总耗量
			boolean isConsume=false;//判断是否list消费信息集合为空
			// The balance shows the meter reading of the cached user, not a value from this reply.
			float meterNumbe=user.getOwner().getMeter().getNumber();//表读数
			// Clearing first keeps records from an earlier period out of the shared list.
			billList.clear();
			if (array.length()>0) {
				try {
					for (int i = 0; i < array.length(); i++)
					{
						JSONObject bill = new JSONObject(array.get(i).toString()); 
						Bill b = gson.fromJson(bill.toString(), Bill.class);
						// A record with price and number both at or below zero counts only as
						// consumption. Any other record adds to the amount and volume totals and
						// is listed. For (0, -2.5) and (100, 40): dosage -2.5, amount 100, volume
						// 40, one row.
						if (b.getPrice()<=0&&b.getNumber()<=0) {//值为0的不显示 值不为零的累计总和
							totalDosage=totalDosage+b.getNumber();//总消耗量
						}else{
							totalAmount=totalAmount+b.getPrice();//总金额
							totalStere=totalStere+b.getNumber();//总方数
							billList.add(b);//消费信息集合
						}
					}
					// isConsume is true when every record was consumption-only, leaving nothing to
					// list.
					if (billList.size()==0) {
						isConsume=true;
					}
					recordListAdapter.setNewData(billList, isConsume);//记录headlayout
					recordListAdapter.notifyDataSetChanged();
					headView.setVisibility(View.VISIBLE);
					footView.setVisibility(View.VISIBLE);
					setBillData(totalAmount, totalStere, totalDosage,meterNumbe);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// With no records, totals show zero but the balance still shows the meter reading,
				// and the header and footer are hidden.
				setBillData(0, 0, 0,meterNumbe);//账单数据
				recordListAdapter.setNewData(billList, isConsume);//记录headlayout  消费信息集合为空设置记录头部不显示
				recordListAdapter.notifyDataSetChanged();
				headView.setVisibility(View.GONE);
				footView.setVisibility(View.GONE);
			}
		}

		@Override
		protected void error(JSONObject resultObject)
		{
			try
			{
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(getActivity(), "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// On failure every summary value, the balance included, shows zero.
			setBillData(0, 0, 0,0);//账单数据设置为0
		}
		
	}
	
	/**
	 * 天然气年消费量  account/consume.action
	 */
	public class QueryYearConsume extends HttpAsyncTask
	{
		public QueryYearConsume(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object)
		{
			Log.i(TAG, "QueryYearConsume  查询年度消费  object--->" + object);		
			try {
				// The yearly total comes from the "number" field of the reply object, not from the
				// array.
				double yearTotalCount=object.getDouble("number");
				// Rounds to one decimal: -123.46 * 10 = -1234.6, Math.round gives -1235, then
				// -123.5, shown as 123.5.
				double yearTotalCounts= Math.round(yearTotalCount*10)/10.0;//保留一位小数
				tvYearConsumptionC.setText(Math.abs(yearTotalCounts)+"立方米");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void error(JSONObject resultObject)
		{
			try
			{
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				Toast.makeText(getActivity(), "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Uses the same "0.0" form as a rounded double so the text looks alike.
			tvYearConsumptionC.setText("0.0"+"立方米");
		}
		
	}

	/**
	 * 查询用户信息，成功后更新本地保存的用户信息
	 */
	public class UserInfoQuery extends HttpAsyncTask
	{
		public UserInfoQuery(String url, Context context) {
			super(url, context);
		}

		@Override
		protected void success(Gson gson, JSONArray array, JSONObject object)
		{
			Log.i(TAG, "UserInfoQuery 成功查询到用户信息   array--->" + array);
			try
			{
				// Only the first array element is read as the user.
				JSONObject userObject = new JSONObject(array.get(0).toString());
				user = gson.fromJson(userObject.toString(), User.class);
				UserInfoUtil.saveUserInfo(getActivity(), user,true);
				
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			// Runs even if parsing failed, using whatever user was last assigned (at first the stored one).
			if (isQueryBill(user)) {
				// cMonth equals currentMonth at each place queryUser is called, so this loads the
				// period being shown.
				queryBill(currentYear,cMonth);//用户信息更新完成后，开始查询账单
				queryYearConsume(currentYear);//用户信息更新完成后，开始查询年度消费量
			}else {
				//提示用户暂无账单
		    	notopenPW=new NotOpenedPopupWindow(getActivity());
		    	notopenPW.setData("提示", "用户暂无账单");
		    	// llTopup only supplies a window token; the popup appears at the bottom of the
		    	// screen.
		    	notopenPW.showAtLocation(llTopup, Gravity.BOTTOM, 0, 0);
			}
			
		}

		@Override
		protected void error(JSONObject resultObject)
		{
			try
			{
				int code = resultObject.getInt("code");
				String info = resultObject.getString("info");
				// Shows the server's error code and message; the cached user and the views stay
				// unchanged.
				Toast.makeText(getActivity(), "错误代码：" + code + "\n" + info, Toast.LENGTH_SHORT).show();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
	}
}

/*
 * A full-screen dimmed popup that lists four fixed fault types. Picking one animates the panel out
 * and posts the chosen label to the caller's Handler. getData builds a new list on each call, and
 * the click handler calls it again to turn a position into its text, so the adapter and the
 * handler rely on the same order. A tap above the panel's top also closes it.
 */
package com.drabenia.ty.android.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.adapter.TextViewAdapter;
import com.drabenia.ty.android.config.StaticVariable;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;
import com.drabenia.ty.android.tool.ViewLocationTool;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class FaultTypePopupWindow extends PopupWindow {
	private int textsize;
	private Context mContext;
	private LinearLayout ll_faulttype;
	private TextView tv_faulttype;
	private ListView listView;
	private TextViewAdapter adapter;
	private Handler mHandler;
	
	public FaultTypePopupWindow(Context context, Handler handler) {
		textsize = UserInfoUtil.getTextSize(context);
		mContext = context;
		mHandler = handler;
		initView();
	}
	
	// The order here sets each item's position; the click handler rebuilds this list and indexes
	// it by position, so position 0 maps to the first entry and 3 to the last.
	private List<String> getData() {
		List<String> data = new ArrayList<String>();

		data.add("无气");
		data.add("漏气");
		data.add("阀门关闭（一个月以上未使用）");
		data.add("其它");

		return data;
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.listview_popup_window, null);
		
		ll_faulttype = (LinearLayout)contentView.findViewById(R.id.ll_faulttype);
		tv_faulttype = (TextView)contentView.findViewById(R.id.tv_faulttype);
		listView = (ListView) contentView.findViewById(R.id.list);
		adapter = new TextViewAdapter(mContext, getData());
		listView.setAdapter(adapter);
		
		setTextsize();
		setControls();
		// The enter animation starts during construction, before the popup is shown.
		controlsShow();
		
		setContentView(contentView);
		// 1080/1080 gives the full app width.
		setWidth(StaticVariable.getAPP_WIDTH() * 1080 / 1080);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
		
		// The content view fills the screen. On ACTION_UP, a y above the panel's top closes the
		// popup, while taps on or below it do nothing here. Returning true consumes every event.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top is read on each touch, so it reflects the panel's current position after
				// layout.
				int height = contentView.findViewById(R.id.ll_faulttype).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						controlsHide();
					}
				}
				return true;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The exit animation starts first, but the message (what = 1, label under
				// "faulttype") is sent at once; dismissal happens later, when the animation ends.
				controlsHide();
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("faulttype", getData().get(position));
				msg.setData(bundle);
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	private void setTextsize() {
		TextView[] text14sp = { tv_faulttype };
		TextSizeUtil.setText14sp(mContext, textsize, text14sp);
	}
	
	private void setControls() {
		ViewLocationTool.setLinearLayoutV(tv_faulttype, 976, 120, 0);
	}
	
	private void controlsShow() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
		ll_faulttype.startAnimation(animation);
	}
	
	// The listener is attached before the animation's first frame runs, so dismiss happens only
	// after the panel has slid out.
	private void controlsHide() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
		ll_faulttype.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				dismiss();
			}
		});
	}
	
}

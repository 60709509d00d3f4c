/*
 * A dropdown list of accounts, built from the caller's list of maps through AccountPopupAdapter,
 * that reports the tapped row to the caller's Handler. A row tap sends a message with what = 1 and
 * the row position under "selIndex". The popup does not close itself, so the caller must call
 * controlsHide, which animates the list out and then dismisses. Only showAsDropDown(View) starts
 * the enter animation after showing.
 */
package com.drabenia.ty.android.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.adapter.AccountPopupAdapter;
import com.drabenia.ty.android.config.StaticVariable;

import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class AccountLoginPopupWindow extends PopupWindow {
	private Context mContext;
	private View contentView;
	private ListView listView;
	private Handler handler;
	private List<Map<String, Object>> oList;
	private AccountPopupAdapter adapter;

	public AccountLoginPopupWindow(Context context, Handler handler, List<Map<String, Object>> oList) {
		super(context);
		
		this.mContext = context;
		this.oList = oList;
		this.handler = handler;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.listview_account_popupwindow, null);

		listView = (ListView) contentView.findViewById(R.id.list);
		listView.setDivider(null);
		adapter = new AccountPopupAdapter(mContext, oList);
		listView.setAdapter(adapter);
		

		setContentView(contentView);
		// The width is 1000/1080 of the app width; for example, 1080 gives 1000 px and 720 gives
		// 666 px after truncation.
		setWidth(StaticVariable.getAPP_WIDTH() * 1000 / 1080);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("selIndex", position);
				msg.setData(data);
				msg.what = 1;
				// The handler must be non-null, and it receives the position unchanged, so it must
				// index the same list passed to the constructor.
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Only this one-argument overload is overridden, so the other show methods display the list
	 * without the enter animation.
	 */
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		controlsShow();
	}
	
	private void controlsShow() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_in);
		listView.startAnimation(animation);
	}
	
	public void controlsHide() {
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		listView.startAnimation(animation);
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

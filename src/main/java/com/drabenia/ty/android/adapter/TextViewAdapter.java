/*
 * List adapter that shows one string per row using the list_item_textview layout. getView reuses
 * recycled rows when the list offers them, sets the row's text, and applies the user's text size
 * setting at the 14sp level.
 */
package com.drabenia.ty.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabenia.ty.android.R;
import com.drabenia.ty.android.tool.TextSizeUtil;
import com.drabenia.ty.android.tool.UserInfoUtil;

import java.util.List;

/**
 * 每行一个文字的列表
 */
public class TextViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;

	public TextViewAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when no recycled view is offered; attachToRoot is false
		// because the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_textview, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textview);
		textView.setText(mList.get(position));
		// The size setting is read again on every bind, so a changed setting shows up as rows are
		// redrawn.
		TextSizeUtil.setText14sp(mContext, UserInfoUtil.getTextSize(mContext), new TextView[] { textView });
		return convertView;
	}
}

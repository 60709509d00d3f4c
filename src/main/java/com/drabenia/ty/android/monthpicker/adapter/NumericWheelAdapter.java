/*
 * Supplies a wheel with whole numbers that count down from maxValue at index 0 to minValue at the
 * last index. getItem inflates or reuses a row, puts the number into its text view through the
 * format string, and returns the row. setItemResource and setItemTextResource must be called
 * before getItem, because both ids start at 0.
 */
package com.drabenia.ty.android.monthpicker.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 数字滚轮适配器：第 0 项为 maxValue，逐项减一到 minValue，按 format 显示在 itemResource 布局的 itemTextResource 文本中
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;
	private int itemResourceId;
	private int itemTextResourceId;
	private final List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	@Override
	public int getItemsCount() {
		// The range includes both ends, so min 1 and max 12 give 12 items; min equal to max gives
		// 1.
		return maxValue - minValue + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with attachToRoot false takes the parent's layout params without adding
			// the row, and a passed-in row skips inflation.
			convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(itemTextResourceId);
		// Index 0 shows maxValue: with max 12, index 3 shows 9, which a format of "%02d" prints as
		// "09"; the format must accept one int.
		text.setText(String.format(format, maxValue - index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// No empty row is built here, so a null convertView comes back as null.
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}

package com.drabenia.ty.android.monthpicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter.
 */
public interface WheelViewAdapter {

    /** 获取滚轮元素的数目　*/
    public int getItemsCount();

    /** 获取当前滚轮的具体View */
    public View getItem(int index, View convertView, ViewGroup parent);

    /** 获取空元素的View */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /** 注册一个观察者，监听滚轮的数据变化 */
    public void registerDataSetObserver(DataSetObserver observer);

    /** 去掉一个观察者 */
    public void unregisterDataSetObserver(DataSetObserver observer);
}

package com.drabenia.ty.android.monthpicker.listener;

import com.drabenia.ty.android.monthpicker.AbstractWheel;

/**
 * 滚轮点击监听事件——就是当你点击某个滚轮后要做什么的时间
 */
public interface OnWheelClickedListener {
    
    /**
     * 其实这里写着是点击了哪个滚轮项
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
     void onItemClicked(AbstractWheel wheel, int itemIndex);

}

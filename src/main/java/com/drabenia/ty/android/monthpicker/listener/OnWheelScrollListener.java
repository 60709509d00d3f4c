package com.drabenia.ty.android.monthpicker.listener;

import com.drabenia.ty.android.monthpicker.AbstractWheel;

/**
 * 滚轮滚动监听事件——就是当这个滚轮开始滚动或者滚完后要做什么的事件
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时调用
     * @param wheel the wheel view
     */
    void onScrollingStarted(AbstractWheel wheel);
    
    /**
     * 滚动结束时调用
     * @param wheel the wheel view
     */
    void onScrollingFinished(AbstractWheel wheel);
}

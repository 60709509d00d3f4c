package com.drabenia.ty.android.monthpicker.listener;

import com.drabenia.ty.android.monthpicker.AbstractWheel;

/**
 * 滚轮改变监听器
 */
public interface OnWheelChangedListener {
    
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}

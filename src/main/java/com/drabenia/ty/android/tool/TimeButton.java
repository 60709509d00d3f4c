/*
 * Counts down 60 seconds on the button after setStart: it is disabled, shows the remaining seconds
 * each second, and then gets its saved text back and is enabled again.
 */
package com.drabenia.ty.android.tool;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮：setStart 后不可点击，按秒显示剩余时间，结束后恢复原来的文字
 */
public class TimeButton extends Button {

	private static final int SECONDS = 60;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStart() {
		// The text is saved before the countdown label replaces it; a second setStart during a
		// countdown would save "60秒" style text instead.
		final CharSequence text = getText();
		setEnabled(false);
		setText(SECONDS + "秒");
		new CountDownTimer(SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounding up shows 59 for 58,001 ms to 59,000 ms and 58 at exactly 58,000 ms.
				setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				setText(text);
				setEnabled(true);
			}
		}.start();
	}
}

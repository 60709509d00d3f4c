/*
 * Lays the wheel out horizontally by giving the base class the x axis for every axis question:
 * width as the base dimension, x as the touch position and distance, and a fling along x only.
 * drawItem sizes each item to one item width and the full height, then shifts it from the centre.
 */
package com.drabenia.ty.android.monthpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 横向滚轮：各项左右排列，当前项在正中
 */
public class WheelHorizontalView extends AbstractWheel {

	public WheelHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getBaseDimension() {
		return getWidth();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getX();
	}

	@Override
	protected float getMotionDistance(float x, float y) {
		return x;
	}

	@Override
	protected void flingScroller(Scroller scroller, int velocity, int min, int max) {
		// The y velocity and both y bounds are 0, so the fling moves only along x between min and
		// max.
		scroller.fling(0, 0, velocity, 0, min, max, 0, 0);
	}

	@Override
	protected int getScrollerPosition(Scroller scroller) {
		return scroller.getCurrX();
	}

	@Override
	protected void drawItem(Canvas canvas, View item, int shift) {
		int width = getItemDimension();
		item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
		item.layout(0, 0, width, getHeight());
		// Saving and restoring the canvas keeps this item's translation from moving the next item
		// drawn.
		canvas.save();
		// Centring plus shift: a 300 wide view with a 100 wide item and shift -100 gives (300 -
		// 100) / 2 - 100 = 0, so the item starts at the left edge.
		canvas.translate((getWidth() - width) / 2f + shift, 0);
		item.draw(canvas);
		canvas.restore();
	}
}

/*
 * Draws a scrollable wheel of adapter items around a current index and turns drags, flings and
 * taps into scrolling and click callbacks. Its pixel position is mCurrentItemIdx * item size +
 * mScrollingOffset, and every movement, whether from a drag or from mScroller, goes through
 * doScroll, which clamps that position and splits it back into index and offset. After a fling or
 * release, mScrollStep runs every frame until the scroller stops, then scrolls by the leftover
 * offset to land exactly on an item. Scroll listeners hear start and finish once per scroll
 * session. Subclasses choose the axis by supplying the size, touch position, motion distance and
 * scroller position.
 */
package com.drabenia.ty.android.monthpicker;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.drabenia.ty.android.monthpicker.adapter.WheelViewAdapter;
import com.drabenia.ty.android.monthpicker.listener.OnWheelClickedListener;
import com.drabenia.ty.android.monthpicker.listener.OnWheelScrollListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：当前项居中，拖动和甩动滚动，停下时对齐到一项，并通知滚动和点击的监听器。
 * 子类给出滚动方向上的尺寸和位置。
 */
public abstract class AbstractWheel extends View {

	/**
	 * Duration in milliseconds of the programmatic scrolls started by startScrolling, including
	 * the final snap.
	 */
	private static final int SCROLL_DURATION = 400;
	/**
	 * Delay in milliseconds between scroll steps, about one frame at 60 per second.
	 */
	private static final int FRAME = 16;

	/**
	 * Number of items that share the base dimension; 5 gives each item a fifth of the view's
	 * length.
	 */
	protected int mVisibleItems = 5;
	private WheelViewAdapter mViewAdapter;
	/**
	 * Index of the item nearest the centre, kept between 0 and count − 1 by doScroll and
	 * setCurrentItem.
	 */
	private int mCurrentItemIdx;
	/** 当前项之外多滚动的像素 */
	private int mScrollingOffset;
	/**
	 * True from the first scroll movement until finishScrolling, so the started and finished
	 * callbacks fire once per session.
	 */
	private boolean mIsScrollingPerformed;
	/**
	 * Last scroller position already applied, so each step passes only the change since the
	 * previous step to doScroll.
	 */
	private int mLastScrollPosition;
	private final Scroller mScroller;
	private final GestureDetector mGestureDetector;
	/**
	 * Passed to the adapter as the parent when item views are requested; it is never added to the
	 * screen.
	 */
	private final LinearLayout mItemsLayout;

	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new LinkedList<OnWheelClickedListener>();

	/**
	 * Any change in the adapter's data triggers a redraw.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidate();
		}
	};

	/**
	 * One animation step: read the scroller, apply the delta and reschedule itself while running.
	 * When the scroller stops off-centre it starts a snap of −mScrollingOffset; when the wheel is
	 * centred it ends the session. For example, with an offset of −40 the snap scrolls +40 and
	 * lands on the item.
	 */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			boolean running = mScroller.computeScrollOffset();
			int position = getScrollerPosition(mScroller);
			doScroll(position - mLastScrollPosition);
			mLastScrollPosition = position;
			if (running && !mScroller.isFinished()) {
				postDelayed(this, FRAME);
			} else if (mScrollingOffset != 0) {
				startScrolling(-mScrollingOffset);
			} else {
				finishScrolling();
			}
		}
	};

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mItemsLayout = new LinearLayout(context);
		// GestureDetector reports onScroll distance as old position minus new, so dragging toward
		// the start of the axis gives a positive distance and moves to later items.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrollingNotify();
				doScroll((int) getMotionDistance(distanceX, distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling limits are relative to the current position, since mLastScrollPosition
				// restarts at 0. From position 230 with 100-pixel items and 12 items, the fling
				// may move from −230 to 870, i.e. from the first item to the last.
				int position = getCurrentPosition();
				mLastScrollPosition = 0;
				flingScroller(mScroller, (int) -getMotionDistance(velocityX, velocityY),
						-position, getItemDimension() * (getItemsCount() - 1) - position);
				startScrollingNotify();
				post(mScrollStep);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Converts the tap into an item shift from the centre. With a base of 500 and
				// items of 100, a tap at 380 gives round(1.3) = 1, so the item after the current
				// one is reported, and only if it exists.
				int shift = Math.round((getMotionEventPosition(e) - getBaseDimension() / 2f) / getItemDimension());
				int item = mCurrentItemIdx + shift;
				if (item >= 0 && item < getItemsCount()) {
					for (OnWheelClickedListener listener : clickingListeners) {
						listener.onItemClicked(AbstractWheel.this, item);
					}
				}
				return true;
			}
		});
	}

	/** 滚动方向上的尺寸 */
	protected abstract int getBaseDimension();

	/** 触点在滚动方向上的位置 */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** 从两个方向的量中取滚动方向上的量 */
	protected abstract float getMotionDistance(float x, float y);

	/**
	 * Receives a velocity already negated for the wheel's direction, and min and max bounds
	 * relative to the current position.
	 */
	protected abstract void flingScroller(Scroller scroller, int velocity, int min, int max);

	/**
	 * Must read the same axis that flingScroller and startScroll drive.
	 */
	protected abstract int getScrollerPosition(Scroller scroller);

	/** 把第 index 项画在离中心 shift 像素处 */
	protected abstract void drawItem(Canvas canvas, View item, int shift);

	/**
	 * Clamped to at least 1 so the divisions in doScroll and onSingleTapUp never divide by zero,
	 * e.g. before layout when the base size is 0.
	 */
	protected int getItemDimension() {
		return Math.max(1, getBaseDimension() / mVisibleItems);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// The old adapter is unregistered so its data changes stop redrawing this wheel.
		if (mViewAdapter != null) {
			mViewAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mViewAdapter = viewAdapter;
		mViewAdapter.registerDataSetObserver(mDataObserver);
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItemIdx;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * The index is clamped, e.g. 15 with 12 items becomes 11, and with no items becomes 0. The
	 * animated path scrolls by (index − current) × item size − offset so that it ends centred:
	 * from index 2, offset 30 and target 5 with 100-pixel items, it scrolls 270, from 230 to 500.
	 */
	public void setCurrentItem(int index, boolean animated) {
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		if (animated) {
			startScrolling((index - mCurrentItemIdx) * getItemDimension() - mScrollingOffset);
		} else {
			mCurrentItemIdx = index;
			mScrollingOffset = 0;
			invalidate();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		// With no adapter the count is 0, which makes touch input ignored and draws nothing.
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private int getCurrentPosition() {
		return mCurrentItemIdx * getItemDimension() + mScrollingOffset;
	}

	/**
	 * Any running scroll is stopped first. The distance is given on both axes so that either
	 * subclass's getScrollerPosition sees it.
	 */
	private void startScrolling(int distance) {
		mScroller.forceFinished(true);
		mLastScrollPosition = 0;
		mScroller.startScroll(0, 0, distance, distance, SCROLL_DURATION);
		startScrollingNotify();
		post(mScrollStep);
	}

	private void startScrollingNotify() {
		if (!mIsScrollingPerformed) {
			mIsScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (mIsScrollingPerformed) {
			mIsScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** 滚动 delta 像素，越过半项时换到下一项，不超出首尾两项 */
	private void doScroll(int delta) {
		int itemDimension = getItemDimension();
		int position = Math.max(0, Math.min(getCurrentPosition() + delta, itemDimension * (getItemsCount() - 1)));
		mCurrentItemIdx = Math.round((float) position / itemDimension);
		mScrollingOffset = position - mCurrentItemIdx * itemDimension;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel consumes touches without moving.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		// A new touch stops any running scroll and drops the pending step so the drag controls the
		// position.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mScroller.forceFinished(true);
			removeCallbacks(mScrollStep);
		}
		// On a release that the detector did not treat as a fling or tap, and with no scroll
		// running, the wheel snaps to the nearest item or ends the session if already centred.
		if (!mGestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& mScroller.isFinished()) {
			if (mScrollingOffset != 0) {
				startScrolling(-mScrollingOffset);
			} else {
				finishScrolling();
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemDimension = getItemDimension();
		// Draws half the visible count plus one on each side of the current item; with 5 visible
		// items that is 3 each side, 7 in all, so items sliding in at the edges are drawn too.
		int half = mVisibleItems / 2 + 1;
		for (int i = mCurrentItemIdx - half; i <= mCurrentItemIdx + half; i++) {
			if (i >= 0 && i < getItemsCount()) {
				// Null is passed as the reuse view, so the adapter supplies a view for each item
				// on every draw.
				View item = mViewAdapter.getItem(i, null, mItemsLayout);
				drawItem(canvas, item, (i - mCurrentItemIdx) * itemDimension - mScrollingOffset);
			}
		}
	}
}

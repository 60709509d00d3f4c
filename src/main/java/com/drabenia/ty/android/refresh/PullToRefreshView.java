/*
 * Pull-to-refresh layout that stacks a header, the content and a footer vertically, and shows the
 * header or the footer by changing only the header's top margin. At -headerHeight the header is
 * hidden, 0 shows it fully, and values below -headerHeight push the content up to show the footer.
 * onInterceptTouchEvent claims a vertical drag once isRefreshViewScroll finds the content at the
 * matching edge with a listener set. onTouchEvent then moves the margin by half the finger travel,
 * and on release it either starts a refresh or snaps back. While mRefreshing is set no new pull
 * starts, so the caller must end each refresh with the matching complete method.
 */
package com.drabenia.ty.android.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabenia.ty.android.R;

/**
 * 上下拉刷新：内容在顶部时下拉超过头部调用 onHeaderRefresh，在底部时上拉超过尾部调用 onFooterRefresh；
 * 刷新文字一直显示到 onHeaderRefreshComplete 或 onFooterRefreshComplete
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * The two values of mPullState, set in isRefreshViewScroll and read on move and release.
	 */
	private static final int PULL_UP = 0;
	private static final int PULL_DOWN = 1;

	private View mHeaderView, mFooterView;
	private TextView mHeaderTextView, mFooterTextView;
	private View mContentView;
	private int mHeaderViewHeight, mFooterViewHeight;
	/**
	 * Raw screen y, so the header margin moving the layout under the finger does not shift the
	 * measured movement.
	 */
	private int mLastMotionY;
	private int mPullState;
	/**
	 * True once the current drag has been claimed for the header or footer; it is cleared on
	 * release or cancel.
	 */
	private boolean mPulling;
	private boolean mRefreshing;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		// The header layout must give a fixed pixel height, because MATCH_PARENT or WRAP_CONTENT
		// are negative values and would break the margin arithmetic below.
		mHeaderViewHeight = mHeaderView.getLayoutParams().height;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative margin equal to the header height keeps the header just above the visible
		// area.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The header added in the constructor is child 0, so the first child from XML is at index
		// 1; isRefreshViewScroll casts it to AdapterView or ScrollView.
		mContentView = getChildAt(1);
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = mFooterView.getLayoutParams().height;
		// The footer is appended last, after the content, so it comes into view only when the
		// header margin drops below -headerHeight.
		addView(mFooterView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture away from the content; the delta is
			// measured from the down position.
			mPulling = isRefreshViewScroll(y - mLastMotionY);
			return mPulling;
		}
		return false;
	}

	/** 内容在顶部时可以下拉，在底部时可以上拉 */
	private boolean isRefreshViewScroll(int deltaY) {
		// A delta of 0 gives no direction, and an ongoing refresh blocks new pulls.
		if (mRefreshing || deltaY == 0) {
			return false;
		}
		boolean atTop, atBottom;
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View first = list.getChildAt(0);
			View last = list.getChildAt(list.getChildCount() - 1);
			// An empty list counts as both at the top and at the bottom; otherwise the first row
			// must be position 0 and not above the top padding.
			atTop = first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
			atBottom = last == null || (list.getLastVisiblePosition() == list.getCount() - 1
					&& last.getBottom() <= list.getHeight());
		} else {
			ScrollView scroll = (ScrollView) mContentView;
			View child = scroll.getChildAt(0);
			atTop = scroll.getScrollY() == 0;
			// A ScrollView without a child counts as at the bottom; otherwise the child's bottom
			// must be within the scrolled view.
			atBottom = child == null || child.getMeasuredHeight() <= scroll.getHeight() + scroll.getScrollY();
		}
		// A direction is accepted only when its listener is set, which lets the release code call
		// that listener without a null check.
		if (deltaY > 0 && atTop && mOnHeaderRefreshListener != null) {
			mPullState = PULL_DOWN;
			return true;
		}
		if (deltaY < 0 && atBottom && mOnFooterRefreshListener != null) {
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false while refreshing leaves all touches unconsumed.
		if (mRefreshing) {
			return false;
		}
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			// Consuming the down event keeps the rest of the gesture coming here when no child
			// takes it.
			return true;
		case MotionEvent.ACTION_MOVE:
			// If the drag is not yet claimed, the check runs again with this delta; if it still
			// fails, the move is consumed without moving anything.
			if (!mPulling && !(mPulling = isRefreshViewScroll(y - mLastMotionY))) {
				return true;
			}
			// Half the finger movement is applied: with a 100 px header at -100, moving 60 px down
			// gives -70, so the release label appears after 200 px.
			int topMargin = getHeaderTopMargin() + (y - mLastMotionY) / 2;
			mLastMotionY = y;
			if (mPullState == PULL_DOWN) {
				// The clamp keeps a downward pull that comes back up from raising the content
				// above its resting place.
				setHeaderTopMargin(Math.max(topMargin, -mHeaderViewHeight));
				mHeaderTextView.setText(topMargin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else {
				// With a 100 px header and an 80 px footer, the release label appears at -180,
				// after 160 px of upward pull.
				setHeaderTopMargin(Math.min(topMargin, -mHeaderViewHeight));
				mFooterTextView.setText(topMargin <= -(mHeaderViewHeight + mFooterViewHeight)
						? R.string.pull_to_refresh_footer_release_label : R.string.pull_to_refresh_footer_pull_label);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The margin is read before the mPulling check so the branches below use the released
			// position.
			topMargin = getHeaderTopMargin();
			if (!mPulling) {
				return true;
			}
			mPulling = false;
			if (mPullState == PULL_DOWN && topMargin >= 0) {
				mRefreshing = true;
				// Holding the margin at 0 keeps the whole header visible with the refreshing label
				// until onHeaderRefreshComplete.
				setHeaderTopMargin(0);
				mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP && topMargin <= -(mHeaderViewHeight + mFooterViewHeight)) {
				mRefreshing = true;
				// The content stays raised by the footer height so the footer stays visible with
				// its refreshing label until onFooterRefreshComplete.
				setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
				mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				// A pull that did not reach its threshold snaps back to the resting margin.
				setHeaderTopMargin(-mHeaderViewHeight);
			}
			return true;
		}
		// Other actions go to the default LinearLayout handling.
		return super.onTouchEvent(e);
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		// Setting the params again requests a new layout, so the new margin takes effect.
		mHeaderView.setLayoutParams(params);
	}

	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		// Both complete methods reset the header margin, because a footer pull is shown by moving
		// the header too.
		setHeaderTopMargin(-mHeaderViewHeight);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
	}

	public void onFooterRefreshComplete() {
		mRefreshing = false;
		setHeaderTopMargin(-mHeaderViewHeight);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}

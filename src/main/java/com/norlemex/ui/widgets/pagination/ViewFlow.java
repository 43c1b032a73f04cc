/*
 * Lays the adapter's views side by side, each measured to exactly this view's size, and shows one
 * by scrolling the whole view to a multiple of its width. Touches are handled here. A drag past
 * the touch slop scrolls with the finger, and lifting the finger snaps to the current, next or
 * previous view. Each snap that changes the view tells the flow indicator and the switch listener.
 * Each scroll change is also forwarded to the indicator, so it follows the drag. All child views
 * are created at once when the adapter is set.
 */
package com.norlemex.ui.widgets.pagination;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's views one at a time, each as wide as this view, side by side. A horizontal
 * swipe of a quarter of the width or more moves to the next or previous view.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	/**
	 * Index of the child in front; each layout scrolls to currentScreen × width, so the value
	 * decides which child shows.
	 */
	private int currentScreen;
	private FlowIndicator indicator;
	private ViewSwitchListener viewSwitchListener;
	private float downX;
	/**
	 * Scroll position at ACTION_DOWN; a drag scrolls relative to this, not to the current
	 * position.
	 */
	private int downScrollX;
	private boolean dragging;
	private final int touchSlop;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	/**
	 * Every view is created up front with no view passed in to reuse. The initial position takes
	 * effect at the next layout, which scrolls to it.
	 */
	public void setAdapter(Adapter adapter, int initialPosition) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Children without layout params get match-parent ones; their size is fixed in
			// onMeasure in any case.
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// Passing true adds each child without its own layout request; the single
			// requestLayout below lays them all out.
			addViewInLayout(child, -1, params, true);
		}
		currentScreen = initialPosition;
		requestLayout();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		viewSwitchListener = listener;
	}

	@Override
	public View getSelectedView() {
		// Returns null when there are no children or when the position is past the last one.
		return currentScreen < getChildCount() ? getChildAt(currentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		snapToScreen(position);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured to exactly this view's measured size, so every page fills the
		// view.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans x = i × width to (i + 1) × width. With width 480, the third child
			// spans 960 to 1440, which scrolling to 2 × 480 brings into view.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Events seen while intercepting go through the same handler, so the down position is
		// recorded even when a child gets the gesture. Once a move passes the slop, returning true
		// takes the gesture from the child.
		onTouchEvent(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downScrollX = getScrollX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = downX - ev.getX();
			if (Math.abs(deltaX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// The scroll is clamped between the first and the last child; three children 480
				// wide allow 0 to 960.
				int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
				scrollTo(Math.max(0, Math.min(maxScroll, downScrollX + (int) deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float moved = downX - ev.getX();
			int screen = currentScreen;
			// The threshold is a quarter of the width, by integer division. With width 480, a
			// release after the finger moved more than 120 pixels left goes to the next view, more
			// than 120 right to the previous one, and anything less stays.
			if (moved > getWidth() / 4) {
				screen++;
			} else if (moved < -getWidth() / 4) {
				screen--;
			}
			dragging = false;
			snapToScreen(screen);
			break;
		}
		// Returning true for every action keeps the rest of the gesture coming here.
		return true;
	}

	private void snapToScreen(int screen) {
		// With no children the bounds give max(0, −1), so the target becomes 0.
		screen = Math.max(0, Math.min(getChildCount() - 1, screen));
		boolean switched = screen != currentScreen;
		currentScreen = screen;
		// The scroll happens even when the screen is unchanged, which is what moves a short drag
		// back into place.
		scrollTo(screen * getWidth(), 0);
		if (switched) {
			View view = getChildAt(screen);
			if (indicator != null) {
				indicator.onSwitched(view, screen);
			}
			if (viewSwitchListener != null) {
				viewSwitchListener.onSwitched(view, screen);
			}
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		// Called for drags and snaps alike, so the indicator's active circle moves with the
		// finger.
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			indicator.onScrolled(h, v, oldh, oldv);
		}
	}

	public interface ViewSwitchListener {

		/**
		 * @param view the view now shown
		 * @param position its position in the adapter
		 */
		void onSwitched(View view, int position);
	}
}

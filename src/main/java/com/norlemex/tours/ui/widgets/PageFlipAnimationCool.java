/*
 * Shows a book whose pages are all stacked as children of this layout, with only the current page
 * visible, plus one neighbour while a flip runs. Touches on each page go to a GestureDetector
 * whose listener keeps the current index. A horizontal fling starts a Y-axis 3D rotation plus fade
 * on the bookPage sub-view of the outgoing or incoming page, and the animation listener hides the
 * old page when it ends. setAdapter must run before any gesture or update, since both read the
 * adapter and page count it stores.
 */
package com.norlemex.tours.ui.widgets;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.R;
import com.norlemex.tours.Tours;
import com.norlemex.tours.adapters.RepudosBookAdapter;

public class PageFlipAnimationCool extends PageFlipAnimation {

	final SwipeGestureDetector swipeGestureDetector = new SwipeGestureDetector();
	final GestureDetector gestureDetector = new GestureDetector(Tours.getContext(), swipeGestureDetector);

	public PageFlipAnimationCool(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(final View v, final MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	};

	@Override
	public void update() {
		this.swipeGestureDetector.update();
	}

	@Override
	public void setAdapter(final RepudosBookAdapter repudosBookAdapter) {
		// A null or empty adapter leaves the widget untouched, with no children and no adapter.
		if (repudosBookAdapter == null || repudosBookAdapter.getCount() == 0) {
			return;
		}
		this.repudosBookAdapter = repudosBookAdapter;
		max_numPages = repudosBookAdapter.getCount();
		// Inserting each page at index 0 leaves page 0 as the last child, drawn on top, with page
		// i+1 just below page i; with three pages the child order is 2, 1, 0. The flips rely on
		// this order and on getView returning these same view instances later.
		for (int i = 0; i < max_numPages; i++) {
			final View page = repudosBookAdapter.getView(i);
			page.setVisibility(View.GONE);
			page.setOnTouchListener(this.onTouchListener);
			addView(page, 0);
		}
		final View firstPage = repudosBookAdapter.getView(0);
		firstPage.setVisibility(View.VISIBLE);
		final Norlemex norlemex = (Norlemex) repudosBookAdapter.getItem(0);
		View imageOnPage;
		if (norlemex != null && norlemex.isLandscape()) {
			imageOnPage = firstPage.findViewById(R.id.bookPageImageView3Landscape);
		} else {
			imageOnPage = firstPage.findViewById(R.id.bookPageImageView3Portrait);
		}
		// Keeps the image from consuming touches, so they reach the page's touch listener and the
		// gesture detector.
		imageOnPage.setClickable(false);
	}

	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		static final int SWIPE_MIN_DISTANCE = 120;
		static final int SWIPE_MAX_OFF_PATH = 250;
		static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * Zero-based index of the visible page, kept within 0 to max_numPages-1 by the bounds
		 * checks in onFling.
		 */
		private Integer pageNum = 0;

		public void update() {
			PageFlipAnimationCool.this.repudosBookAdapter.getView(pageNum).setVisibility(View.VISIBLE);
		}

		public SwipeGestureDetector() {
		}

		/**
		 * Returning true on down makes the detector report the touch as handled, so the page keeps
		 * receiving the move and up events that a fling needs.
		 */
		@Override
		public boolean onDown(final MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			try {
				// A fling that drifts more than 250 pixels vertically is not a page turn.
				// Otherwise a turn needs over 120 pixels of horizontal travel at more than 200
				// pixels per second.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					synchronized (pageNum) {
						// Turning forward makes the next page, lying beneath, visible. The current
						// page's bookPage then swings from 0 to -180 degrees about its left edge
						// at half height, uncovering the next page. On the last page nothing
						// happens.
						if (pageNum < PageFlipAnimationCool.this.max_numPages - 1) {
							final View actualPage = PageFlipAnimationCool.this.repudosBookAdapter.getView(pageNum);
							final View actualSubPage = actualPage.findViewById(R.id.bookPage);
							final View nextPage = PageFlipAnimationCool.this.repudosBookAdapter.getView(pageNum + 1);
							nextPage.setVisibility(View.VISIBLE);
							final AlphaAnimation alpha = new AlphaAnimation(2F, 0.0F);
							alpha.setDuration(500);
							final SubPageFlipAnimation rotation = new SubPageFlipAnimation(0.0F, -180.0F, 0.0F, actualSubPage.getHeight() / 2.0F);
							rotation.setDuration(500);
							rotation.setInterpolator(new AccelerateInterpolator());
							final AnimationSet as = new AnimationSet(false);
							as.addAnimation(alpha);
							as.addAnimation(rotation);
							as.setFillAfter(false);
							as.setAnimationListener(new SubPageFlipAnimationListener(actualPage, nextPage, (Norlemex) PageFlipAnimationCool.this.repudosBookAdapter
									.getItem(pageNum + 1)));
							actualSubPage.startAnimation(as);
							// Advanced when the animation starts, so the listener gets the new
							// 1-based page; from index 0 it reports onSwipeLeft(count, 2).
							pageNum++;
							if (PageFlipAnimationCool.this.pageFlipAnimationOnSwipeListener != null) {
								PageFlipAnimationCool.this.pageFlipAnimationOnSwipeListener.onSwipeLeft(PageFlipAnimationCool.this.repudosBookAdapter.getCount(),
										pageNum + 1);
							}
						}
					}
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					synchronized (pageNum) {
						// Turning back makes the previous page, stacked above, visible. Its
						// bookPage swings from -180 to 0 degrees, covering the current page, which
						// the animation listener then hides.
						if (pageNum > 0) {
							final View actualPage = PageFlipAnimationCool.this.repudosBookAdapter.getView(pageNum);
							final View previousPage = PageFlipAnimationCool.this.repudosBookAdapter.getView(pageNum - 1);
							final View previousSubPage = previousPage.findViewById(R.id.bookPage);
							previousPage.setVisibility(View.VISIBLE);
							final AlphaAnimation alpha = new AlphaAnimation(0.0F, 2F);
							alpha.setDuration(500);
							final SubPageFlipAnimation rotation = new SubPageFlipAnimation(-180.0F, 0.0F, 0.0F, previousSubPage.getHeight() / 2.0F);
							rotation.setDuration(500);
							rotation.setInterpolator(new DecelerateInterpolator());
							final AnimationSet as = new AnimationSet(false);
							as.addAnimation(alpha);
							as.addAnimation(rotation);
							as.setFillAfter(false);
							as.setAnimationListener(new SubPageFlipAnimationListener(actualPage, previousPage, (Norlemex) PageFlipAnimationCool.this.repudosBookAdapter
									.getItem(pageNum - 1)));
							previousSubPage.startAnimation(as);
							// Called before the decrement, so pageNum here already equals the new
							// 1-based page; moving from index 3 to 2 reports 3.
							if (PageFlipAnimationCool.this.pageFlipAnimationOnSwipeListener != null) {
								PageFlipAnimationCool.this.pageFlipAnimationOnSwipeListener.onSwipeRight(PageFlipAnimationCool.this.repudosBookAdapter.getCount(),
										pageNum);
							}
							pageNum--;
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// Returns true for any fling not rejected as off path, even if no page changed or an
			// exception was logged.
			return true;
		}

		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			if (PageFlipAnimationCool.this.pageFlipAnimationOnClickListener != null) {
				PageFlipAnimationCool.this.pageFlipAnimationOnClickListener.onClick((Norlemex) PageFlipAnimationCool.this.repudosBookAdapter.getItem(pageNum),
						PageFlipAnimationCool.this.repudosBookAdapter.getView(pageNum));
			}
			return true;
		}
	}

	/**
	 * Used for both directions. actualPage is the page hidden when the flip ends, nextPage is the
	 * page being revealed, and norlemex is its item, which picks its landscape or portrait image.
	 */
	class SubPageFlipAnimationListener implements Animation.AnimationListener {

		private View actualPage;
		private View nextPage;
		private Norlemex norlemex;

		public SubPageFlipAnimationListener(final View actualPage, final View nextPage, final Norlemex norlemex) {
			this.actualPage = actualPage;
			this.nextPage = nextPage;
			this.norlemex = norlemex;
		}

		@Override
		public void onAnimationEnd(final Animation animation) {
			this.actualPage.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}

		@Override
		public void onAnimationStart(final Animation animation) {
			this.actualPage.findViewById(R.id.bookPageImageView3Landscape).setOnClickListener(null);
			this.actualPage.findViewById(R.id.bookPageImageView3Portrait).setOnClickListener(null);

			View imageOnPage;
			if (norlemex != null && norlemex.isLandscape() ) {
				imageOnPage = this.nextPage.findViewById(R.id.bookPageImageView3Landscape);
			} else {
				imageOnPage = this.nextPage.findViewById(R.id.bookPageImageView3Portrait);
			}

			imageOnPage.setClickable(false);
		}
	}

	/**
	 * Rotates a view about the Y axis with camera perspective around (centerX, centerY). The
	 * Camera is created in initialize, which the framework calls before any transformation.
	 */
	class SubPageFlipAnimation extends Animation {
		private final float mFromDegrees;
		private final float mToDegrees;
		private final float mCenterX;
		private final float mCenterY;

		private Camera mCamera;

		public SubPageFlipAnimation(final float fromDegrees, final float toDegrees, final float centerX, final float centerY) {
			this.mFromDegrees = fromDegrees;
			this.mToDegrees = toDegrees;
			this.mCenterX = centerX;
			this.mCenterY = centerY;
		}

		@Override
		public void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			this.mCamera = new Camera();
		}

		@Override
		protected void applyTransformation(final float interpolatedTime, final Transformation t) {
			final float fromDegrees = this.mFromDegrees;
			// Interpolates linearly in time; from 0 to -180 at time 0.5 this gives -90 degrees,
			// where the page is seen edge on.
			final float degrees = fromDegrees + (this.mToDegrees - fromDegrees) * interpolatedTime;

			final float centerX = this.mCenterX;
			final float centerY = this.mCenterY;
			final Camera camera = this.mCamera;

			final Matrix matrix = t.getMatrix();

			camera.save();
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();

			// Shifting the pivot to the origin before the camera matrix and back after it makes
			// the turn happen about (centerX, centerY) instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}

}

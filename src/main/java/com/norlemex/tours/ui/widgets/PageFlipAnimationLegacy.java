/*
 * Shows a book one page at a time, with no animation. setAdapter adds only the first page, and
 * each horizontal fling recycles the current page's image bitmap, removes all children and adds
 * the neighbouring page fetched from the adapter. A GestureDetector attached to the single page
 * holds the current index and passes flings and taps to the optional listeners. setAdapter must be
 * called before touches or update reach the detector.
 */
package com.norlemex.tours.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.R;
import com.norlemex.tours.Tours;
import com.norlemex.tours.adapters.RepudosBookAdapter;

public class PageFlipAnimationLegacy extends PageFlipAnimation {

	private final static String TAG = PageFlipAnimationLegacy.class.getCanonicalName();

	final SwipeGestureDetector swipeGestureDetector = new SwipeGestureDetector();
	final GestureDetector gestureDetector = new GestureDetector(Tours.getContext(), swipeGestureDetector);

	public PageFlipAnimationLegacy(final Context context, final AttributeSet attrs) {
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
		// A null or empty adapter leaves the widget with no child and no adapter.
		if (repudosBookAdapter == null || repudosBookAdapter.getCount() == 0) {
			return;
		}
		this.repudosBookAdapter = repudosBookAdapter;
		max_numPages = repudosBookAdapter.getCount();
		final View firstPage = repudosBookAdapter.getView(0);
		firstPage.setOnTouchListener(this.onTouchListener);
		addView(firstPage, 0);
		repudosBookAdapter.getView(0);
		final Norlemex norlemex = (Norlemex) repudosBookAdapter.getItem(0);
		View imageOnPage;
		if (norlemex != null && norlemex.isLandscape()) {
			imageOnPage = firstPage.findViewById(R.id.bookPageImageView3Landscape);
		} else {
			imageOnPage = firstPage.findViewById(R.id.bookPageImageView3Portrait);
		}
		// Keeps the image from consuming touches, so they reach the page's touch listener.
		imageOnPage.setClickable(false);
	}

	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		static final int SWIPE_MIN_DISTANCE = 120;
		static final int SWIPE_MAX_OFF_PATH = 250;
		static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * Zero-based index of the only page added as a child; onFling keeps it between 0 and
		 * max_numPages-1.
		 */
		private Integer pageNum = 0;

		public void update() {
			PageFlipAnimationLegacy.this.repudosBookAdapter.getView(pageNum).setVisibility(View.VISIBLE);
		}

		@Override
		public boolean onDown(final MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
			try {
				// Same thresholds as the animated viewer: at most 250 pixels of vertical drift,
				// and over 120 pixels of horizontal travel at over 200 pixels per second.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
					return false;
				}
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					synchronized (pageNum) {
						if (pageNum < PageFlipAnimationLegacy.this.max_numPages - 1) {
							final View norlemexPage = PageFlipAnimationLegacy.this.repudosBookAdapter.getView(pageNum);

							final Norlemex norlemex = (Norlemex) PageFlipAnimationLegacy.this.repudosBookAdapter.getItem(pageNum);

							ImageView image;
							// The landscape flag of the page's item decides which of the two image
							// views holds the bitmap to free.
							if (norlemex.isLandscape()) {
								image = (ImageView) norlemexPage.findViewById(R.id.bookPageImageView3Landscape);
							} else {
								image = (ImageView) norlemexPage.findViewById(R.id.bookPageImageView3Portrait);
							}

							// A failure here, such as a drawable that is not a BitmapDrawable, is
							// only logged, and the page still changes.
							try {
								((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
								Log.d(TAG, "************ bitmap cleaned from PageFlipAnimationLegacy");

							} catch (final Exception e) {
								e.printStackTrace();
							}

							// Only one page is ever a child, so removing all views drops just the
							// outgoing page before its neighbour is added.
							PageFlipAnimationLegacy.this.removeAllViews();

							final View nextPage = PageFlipAnimationLegacy.this.repudosBookAdapter.getView(pageNum + 1, true);
							pageNum++;

							nextPage.setOnTouchListener(PageFlipAnimationLegacy.this.onTouchListener);
							addView(nextPage, 0);

							if (PageFlipAnimationLegacy.this.pageFlipAnimationOnSwipeListener != null) {
								// pageNum was already incremented, so the reported position is the
								// new page's 1-based number; moving from index 0 reports 2.
								PageFlipAnimationLegacy.this.pageFlipAnimationOnSwipeListener.onSwipeLeft(PageFlipAnimationLegacy.this.repudosBookAdapter.getCount(),
										pageNum + 1);
							}
						}
					}
				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					synchronized (pageNum) {
						if (pageNum > 0) {
							final View norlemexPage = PageFlipAnimationLegacy.this.repudosBookAdapter.getView(pageNum);

							final Norlemex norlemex = (Norlemex) PageFlipAnimationLegacy.this.repudosBookAdapter.getItem(pageNum);
							ImageView image;
							if (norlemex.isLandscape()) {
								image = (ImageView) norlemexPage.findViewById(R.id.bookPageImageView3Landscape);
							} else {
								image = (ImageView) norlemexPage.findViewById(R.id.bookPageImageView3Portrait);
							}
							try {
								((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
								Log.d(TAG, "************ bitmap cleaned from PageFlipAnimationLegacy");

							} catch (final Exception e) {
								e.printStackTrace();
							}
							PageFlipAnimationLegacy.this.removeAllViews();

							final View previousPage = PageFlipAnimationLegacy.this.repudosBookAdapter.getView(pageNum - 1, true);

							pageNum--;

							previousPage.setOnTouchListener(PageFlipAnimationLegacy.this.onTouchListener);
							addView(previousPage, 0);

							if (PageFlipAnimationLegacy.this.pageFlipAnimationOnSwipeListener != null) {
								// Also reports the new page's 1-based number; moving from index 2
								// to 1 reports 2.
								PageFlipAnimationLegacy.this.pageFlipAnimationOnSwipeListener.onSwipeRight(PageFlipAnimationLegacy.this.repudosBookAdapter.getCount(),
										pageNum + 1);
							}
						}
					}
				}
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// Returns true for every fling not rejected as off path, whether or not the page
			// changed.
			return true;
		}

		/**
		 * A single tap anywhere on the page reports the item and view at the current index.
		 */
		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			if (PageFlipAnimationLegacy.this.pageFlipAnimationOnClickListener != null) {
				PageFlipAnimationLegacy.this.pageFlipAnimationOnClickListener.onClick((Norlemex) PageFlipAnimationLegacy.this.repudosBookAdapter.getItem(pageNum),
						PageFlipAnimationLegacy.this.repudosBookAdapter.getView(pageNum));
			}
			return true;
		}
	}

}

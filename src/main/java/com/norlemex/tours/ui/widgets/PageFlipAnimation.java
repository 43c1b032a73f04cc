/*
 * Abstract FrameLayout base for the book-page viewers. Subclasses load pages from a
 * RepudosBookAdapter in setAdapter, record the page count in max_numPages, and report taps and
 * horizontal flings through the two optional listener interfaces held here. update asks the
 * subclass to show the current page again.
 */
package com.norlemex.tours.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norlemex.repudos.Norlemex;
import com.norlemex.tours.adapters.RepudosBookAdapter;

public abstract class PageFlipAnimation extends FrameLayout {
	/**
	 * Set by setAdapter to the adapter's count, and the subclasses keep their current index below
	 * it.
	 */
	protected int max_numPages;
	protected RepudosBookAdapter repudosBookAdapter;

	protected PageFlipAnimationOnClickListener pageFlipAnimationOnClickListener;
	protected PageFlipAnimationOnSwipeListener pageFlipAnimationOnSwipeListener;

	public PageFlipAnimation(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void update();

	public abstract void setAdapter(RepudosBookAdapter adapter);

	// Exceptions thrown while drawing the children are ignored
	@Override
	protected void dispatchDraw(final Canvas canvas) {
		try {
			super.dispatchDraw(canvas);
		} catch (final Exception e) {
		}
	}

	public void setPageFlipAnimationOnClickListener(final PageFlipAnimationOnClickListener pageFlipAnimationOnClickListener) {
		this.pageFlipAnimationOnClickListener = pageFlipAnimationOnClickListener;
	}

	public void setPageFlipAnimationOnSwipeListener(final PageFlipAnimationOnSwipeListener pageFlipAnimationOnSwipeListener) {
		this.pageFlipAnimationOnSwipeListener = pageFlipAnimationOnSwipeListener;
	}

	public interface PageFlipAnimationOnSwipeListener {

		/**
		 * In the subclasses, pages is the adapter's count and position is the 1-based number of
		 * the page shown after the flip.
		 */
		public void onSwipeLeft(int pages, int position);

		public void onSwipeRight(int pages, int position);
	}

	public interface PageFlipAnimationOnClickListener {

		public void onClick(Norlemex element, View view);
	}

}

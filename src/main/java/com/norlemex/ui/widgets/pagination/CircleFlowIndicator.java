/*
 * Draws one circle per adapter item of a ViewFlow, then one more circle in the active paint on
 * top, placed in proportion to the flow's horizontal scroll. The flow hands itself in through
 * setViewFlow and then reports each scroll and switch. Every report only invalidates, so onDraw
 * recomputes all positions from the item count, the stored scroll and the flow's width. Size,
 * colours and styles come from styled attributes read once in the constructor.
 */
package com.norlemex.ui.widgets.pagination;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.norlemex.tours.R;

/**
 * One circle per view of a ViewFlow; the circle of the view in front is drawn in the active colour
 * and style and follows the flow while it scrolls.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * A type attribute equal to this draws an outlined circle; any other value draws a filled one,
	 * so the active default of 1 is filled.
	 */
	private static final int STYLE_STROKE = 0;

	private final float radius;
	private final boolean centered;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// The default of 4 is taken as pixels, since getDimension returns pixels.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		setPaint(activePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, Color.WHITE),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, 1));
		setPaint(inactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		a.recycle();
	}

	private static void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	private int getCount() {
		return viewFlow != null && viewFlow.getAdapter() != null ? viewFlow.getAdapter().getCount() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// Circle centres are four radii apart, which leaves a gap of two radii between
		// neighbouring circles.
		float spacing = 4 * radius;
		float left = getPaddingLeft() + radius;
		if (centered) {
			// Centring places the middle of the row at half the view's width. With width 100,
			// radius 4 and 3 circles, spacing is 16 and left = (100 − 32) / 2 = 34, giving centres
			// at 34, 50 and 66.
			left = (getWidth() - (count - 1) * spacing) / 2;
		}
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, radius, inactivePaint);
		}
		int flowWidth = viewFlow != null ? viewFlow.getWidth() : 0;
		// Scrolling one full flow width moves the active circle by one spacing. With radius 4,
		// flow width 480 and scroll 720, the offset is 720 × 16 / 480 = 24, halfway between the
		// second circle (16) and the third (32).
		float offset = flowWidth > 0 ? currentScroll * spacing / flowWidth : 0;
		if (count > 0) {
			canvas.drawCircle(left + offset, y, radius, activePaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Two radii cover the first circle, one spacing each further circle, plus padding and one
		// pixel for truncation. For example, radius 4 and 3 items give 8 + 32 + 1 = 41 pixels
		// without padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * radius + Math.max(0, count - 1) * 4 * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// The item count comes from the new flow, so the view is measured again as well as
		// redrawn.
		requestLayout();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}
}

/*
 * ImageView that skips drawing while its bitmap is recycled, since drawing a recycled bitmap
 * throws at draw time.
 */
package com.norlemex.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewToRecycle extends ImageView {

    public ImageViewToRecycle(Context context, AttributeSet att) {
        super(context, att);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cast assumes a BitmapDrawable; a null drawable still draws normally.
        BitmapDrawable dw = (BitmapDrawable) getDrawable();
        if (dw == null || !dw.getBitmap().isRecycled()) {
            super.onDraw(canvas);
        }
    }
}

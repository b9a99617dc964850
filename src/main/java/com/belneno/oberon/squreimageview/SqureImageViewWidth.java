/*
 * Measures like a normal ImageView, then forces the height to equal the measured width.
 */
package com.belneno.oberon.squreimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView as tall as it is wide, for the square cells of the gallery grid.
 */
public class SqureImageViewWidth extends ImageView {

	public SqureImageViewWidth(Context context) {
		super(context);
	}

	public SqureImageViewWidth(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SqureImageViewWidth(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so that getMeasuredWidth holds this pass's width; a cell 180 px wide
		// then measures 180 by 180, whatever height the parent offered.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

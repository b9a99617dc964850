/*
 * Wraps ViewPager's intercept step so a failure inside it is swallowed; every other touch
 * behaviour is inherited unchanged.
 */
package com.belneno.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable PhotoView pages. A page that is zoomed takes part of a gesture, which
 * can leave the pager with a pointer index it no longer has; such a touch is dropped instead of
 * crashing the pager.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false means the pager does not take over this event, so the event stays
			// with the page's own view.
			return false;
		}
	}
}

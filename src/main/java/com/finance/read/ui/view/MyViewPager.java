/*
 * A ViewPager that catches IllegalArgumentException during touch dispatch and interception. It
 * prints the exception and reports the event as unhandled (false) instead of letting it propagate.
 * mCurrentView is a public field with a getter.
 */
package com.finance.read.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	public TouchImageBetaView mCurrentView ;
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Any other exception type still propagates.
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}

		return false;
	}

	public TouchImageBetaView getmCurrentView() {
		return mCurrentView;
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}

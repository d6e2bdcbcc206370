/*
 * A ViewPager with a flag that blocks touch paging. While slide is false, both touch hooks return
 * false, so the pager neither takes drags from its children nor handles its own.
 */
package com.solbeto.sunshine.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be kept from being swiped (setSlide(false)); setCurrentItem still
 * turns them.
 */
public class ViewPagerSlide extends ViewPager {

    private boolean slide = true;

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because of the short-circuit, the super call and its drag tracking are skipped entirely
        // while sliding is off.
        return slide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slide && super.onTouchEvent(ev);
    }
}

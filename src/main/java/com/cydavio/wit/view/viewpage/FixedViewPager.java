/*
 * A ViewPager that catches the IllegalArgumentException its touch handling can throw during
 * multi-touch over zoomable pages. Instead of crashing, it reports the event as not handled; all
 * other behavior is the stock ViewPager.
 */
package com.cydavio.wit.view.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager 内有可缩放的图片时，多指触摸会让 ViewPager 抛出 "pointerIndex out of range"，此处吞掉该异常
 */
public class FixedViewPager extends ViewPager {

    public FixedViewPager(Context context) {
        super(context);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the touch is not consumed, so the gesture is dropped rather
            // than crashing the app.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // When interception fails, the pager does not take the event, so the child page, such
            // as a zoomable image, keeps receiving it.
            return false;
        }
    }
}

/*
 * Draws a horizontal bar filled in proportion to a progress from 0 to 100. setNormalProgress
 * follows the page's reported progress directly. setCurProgress animates from the current value to
 * 100 over a given time and then calls its listener once. While that animation runs, normal
 * updates are ignored so the bar does not jump backwards.
 */
package com.cydavio.wit.view.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 网页加载进度条：按进度绘制，setCurProgress 在给定时长内走完
 */
public class WebProgressBarView extends View {

    public interface OnProgressFinishListener {
        void onFinish();
    }

    /**
     * Progress is kept in whole numbers from 0 to MAX, and onDraw fills that fraction of the
     * width.
     */
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private ValueAnimator animator;

    public WebProgressBarView(Context context) {
        this(context, null);
    }

    public WebProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar color is fixed here; the view has no attribute or setter to change it.
        paint.setColor(Color.parseColor("#1E90FF"));
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 普通进度
     */
    public void setNormalProgress(int newProgress) {
        // Once the finishing animation is running, later page progress values are dropped so they
        // cannot pull the bar back.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Values are clamped to 0 through 100; for example 130 draws a full bar and -5 draws
        // nothing.
        progress = Math.max(0, Math.min(MAX, newProgress));
        invalidate();
    }

    /**
     * 在 duration 毫秒内走到 100，结束时回调
     */
    public void setCurProgress(long duration, final OnProgressFinishListener listener) {
        if (animator != null) {
            // Cancelling stops the earlier animation's updates, so two animators never write
            // progress at the same time.
            animator.cancel();
        }
        // Starting from the current value continues the bar from where it is; at 60 with 1000 ms
        // it covers the remaining 40 units in that time.
        animator = ValueAnimator.ofInt(progress, MAX);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            progress = (int) animation.getAnimatedValue();
            invalidate();
            // Listeners are removed before onFinish so the callback runs exactly once, even if
            // another update frame arrives.
            if (progress >= MAX && listener != null) {
                animation.removeAllUpdateListeners();
                listener.onFinish();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width times progress is divided as a float; a 1080 px wide view at 37 fills 399.6
        // px.
        canvas.drawRect(0, 0, getWidth() * progress / (float) MAX, getHeight(), paint);
    }
}

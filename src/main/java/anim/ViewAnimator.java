/*
 * Wraps a View so that start runs a 300 ms ObjectAnimator on its rotationY property, going from
 * the first angle to the second.
 */
package anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 控件入场动画：绕 Y 轴从 from 度转到 to 度
 */
public class ViewAnimator {

    private final View view;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator with(View view) {
        return new ViewAnimator(view);
    }

    public void start(float from, float to) {
        ObjectAnimator.ofFloat(view, "rotationY", from, to).setDuration(300).start();
    }
}

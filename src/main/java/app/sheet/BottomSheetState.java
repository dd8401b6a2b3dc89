/*
 * Tracks a bottom sheet's expanded flag and an id hint, and saves and restores both in a Bundle
 * under the keys expanded and expandedComponentIdHint. Restoring an expanded state tells the
 * parent CoordinatorLayout, so views depending on the sheet can update.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * 记录展开状态
 */
public final class BottomSheetState {

    /**
     * 展开状态
     */
    private boolean expanded = false;

    @IdRes
    private int expandedComponentIdHint = 0;

    @NonNull
    private final View view;

    /**
     * The argument is cast to View, so it must be a View subclass or a ClassCastException is
     * thrown.
     */
    public BottomSheetState(BottomSheetView bottomSheetView) {
        view = (View) bottomSheetView;
    }

    @IdRes
    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Missing keys fall back to false and 0, and the parent is notified only when the restored
     * flag is true.
     */
    public void restoreState(@NonNull Bundle state) {
        expanded = state.getBoolean("expanded", false);
        expandedComponentIdHint = state.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            notifyParentLayout();
        }
    }

    @NonNull
    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putBoolean("expanded", expanded);
        state.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return state;
    }

    /**
     * 通知父 CoordinatorLayout
     */
    private void notifyParentLayout() {
        // With a null parent, or any parent other than CoordinatorLayout, nothing is notified.
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(view);
        }
    }

    public void setExpandedComponentIdHint(@IdRes int expandedComponentIdHint) {
        this.expandedComponentIdHint = expandedComponentIdHint;
    }
}

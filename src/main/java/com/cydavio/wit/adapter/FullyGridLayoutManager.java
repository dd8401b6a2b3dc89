/*
 * Sizes a RecyclerView grid to wrap its content. When a dimension is not EXACTLY constrained,
 * onMeasure adds one item size per row or column of spanCount items and reports that total. Each
 * item size comes from measureChild, which gets a view from the recycler, measures it, writes its
 * size into the shared childSize array and hands the view back.
 */
package com.cydavio.wit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 封装GridLayoutManager为item个数固定宽高时
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    /**
     * Scratch width and height pair, margins included, overwritten by each measureChild call; if
     * measuring throws, it keeps the previous values, which start at 0.
     */
    private int[] childSize = new int[2];
    final RecyclerView.State state = new RecyclerView.State();

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0,height = 0;
        // With no items the loop is skipped and both computed sizes stay 0.
        int childCount = getItemCount();
        int column = getSpanCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            // A horizontal grid stacks spanCount items per column, so width grows once per column
            // while height is taken from the first item alone.
            if (getOrientation() == HORIZONTAL) {//通过方向获取width的值
                if (i % column == 0) {
                    width += childSize[0];
                }
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                // Vertical example: 5 items, spanCount 2, item height 100; i = 0, 2 and 4 each
                // start a row, so height = 300, and width is the first item's width only.
                if (i % column == 0) {
                    height += childSize[1];
                }
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }

        // An EXACTLY spec wins over the computed size; AT_MOST and UNSPECIFIED both take the
        // computed total, even beyond the AT_MOST bound.
        setMeasuredDimension(widthMode != View.MeasureSpec.EXACTLY ? width : widthSize, heightMode != View.MeasureSpec.EXACTLY ? height : heightSize);
    }

    private void measureChild(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] childDimensions) {
        if (i < getItemCount()) {
            try {
                // Uses the view for adapter position 0 whatever i is, so every row or column is
                // sized like the first item.
                View childView = recycler.getViewForPosition(0);
                if (childView != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)childView.getLayoutParams();
                    // This layout manager's padding is taken off the given spec before the child's
                    // own layout width and height are applied.
                    childView.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height));

                    childDimensions[0] = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    childDimensions[1] = childView.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

                    // Returns the view to the recycler so it can be reused.
                    recycler.recycleView(childView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

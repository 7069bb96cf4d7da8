/*
 * LinearLayoutManager that sizes the RecyclerView to its content. onMeasure gets every adapter
 * item from the recycler, measures it with measureScrapChild, and adds the sizes along the layout
 * orientation, while the cross-axis size comes from the first item only. A dimension whose spec is
 * EXACTLY keeps the size the parent asked for; AT_MOST and UNSPECIFIED keep the summed content
 * size, even beyond an AT_MOST limit. mMeasuredDimension is a shared scratch array that
 * measureScrapChild writes and onMeasure reads after each call.
 */
package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyLayoutManager extends LinearLayoutManager {

    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private boolean isFirst = false;

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int desiredWidth = View.MeasureSpec.getSize(widthSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        // Example, vertical, three items measuring 200x50, 180x60 and 220x40 with margins
        // included: height becomes 150 and width 200, the first item's width.
        for (int i = 0; i < getItemCount(); ++i) {
            measureScrapChild(recycler, i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    mMeasuredDimension);
            if (getOrientation() == HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = desiredWidth;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = desiredHeight;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }
        setMeasuredDimension(width, height);
    }

    private int[] mMeasuredDimension = new int[2];

    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                   int heightSpec, int[] measuredDimension) {
        // An exception while getting or measuring a position is printed and swallowed, and
        // mMeasuredDimension then still holds the previous item's size, which onMeasure adds
        // again.
        try {
            View view = recycler.getViewForPosition(position);
            if (view != null) {
                final RecyclerView.LayoutParams p =
                        (RecyclerView.LayoutParams) view.getLayoutParams();

                // getChildMeasureSpec combines the given spec, the layout manager's padding and
                // the child's requested size from its params.
                final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        getPaddingLeft() + getPaddingRight(), p.width);
                final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        getPaddingTop() + getPaddingBottom(), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                // Handing the view back lets the following layout pass reuse it instead of binding
                // a new one.
                recycler.recycleView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMeasureHeightListener(MeasureHeightListener measureHeightListener) {
        this.measureHeightListener = measureHeightListener;
    }

    private MeasureHeightListener measureHeightListener;

    public interface MeasureHeightListener {
        void measureHeight(int height);
    }
}

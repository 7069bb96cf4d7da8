package com.daltatec.health.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its listener, on each scroll, whether its content is at the top, at the
 * bottom, in between, or short enough to be shown whole.
 */
public class BorderScrollView extends ScrollView {
    private OnBorderListener onBorderListener;

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        this.onBorderListener = onBorderListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        if (onBorderListener == null || content == null) {
            return;
        }
        if (content.getMeasuredHeight() <= getHeight()) {
            onBorderListener.onFullShown();
        } else if (getScrollY() == 0) {
            onBorderListener.onTop();
        } else if (getScrollY() + getHeight() >= content.getMeasuredHeight()) {
            onBorderListener.onBottom();
        } else {
            onBorderListener.onCenter();
        }
    }

    public interface OnBorderListener {
        void onTop();

        void onBottom();

        void onCenter();

        void onFullShown();
    }
}

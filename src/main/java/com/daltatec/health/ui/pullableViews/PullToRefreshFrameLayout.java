/*
 * Pull-to-refresh frame that installs a MoHeaderView as both its header and its UI handler, so the
 * header gets the refresh callbacks. It requires a pull of 1.3 times the header height before a
 * release refreshes. It also records where each touch gesture went down, for callers to read
 * through getTouchX and getTouchY.
 */
package com.daltatec.health.ui.pullableViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class PullToRefreshFrameLayout extends PtrFrameLayout {
    private Context mContext;

    public PullToRefreshFrameLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PullToRefreshFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        MoHeaderView headerView = new MoHeaderView(mContext);
        setBackgroundColor(Color.parseColor("#e5e5e5"));
        setHeaderView(headerView);
        addPtrUIHandler(headerView);
        setRatioOfHeaderHeightToRefresh(1.3f);
    }

    protected float touchX;
    protected float touchY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                Log.d("touch", "x=" + touchX + " y=" + touchY);
                break;
        }
        // Returns false without calling super, so this method never takes the gesture from the
        // children and only records the down position.
        return false;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }
}

/*
 * Pull-to-refresh header that keeps a two-value state, PULL_TO_REFRESH or RELEASE_TO_LOAD, in
 * currentStatus, updated from PtrUIHandler callbacks. Reset, refresh-prepare and completion return
 * it to PULL_TO_REFRESH, while position changes during the prepare phase flip it according to how
 * far the header has been pulled. initView inflates the header layout into this view and starts an
 * endless one-second rotation of the icon, so it spins from creation on whatever the state.
 */
package com.daltatec.health.ui.pullableViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatec.health.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class MoHeaderView extends LinearLayout implements PtrUIHandler {

    public static final int PULL_TO_REFRESH = 0x01;
    public static final int RELEASE_TO_LOAD = 0x02;

    private Context mContext;

    private RotateAnimation rotateAnimation;
    private ImageView icon;
    private TextView status;

    public MoHeaderView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Starts at 0, which matches neither constant, until the first reset or prepare callback sets
     * it.
     */
    private int currentStatus = 0;

    private void beforeLoading() {
        currentStatus = PULL_TO_REFRESH;
    }

    private void prepare() {
        currentStatus = RELEASE_TO_LOAD;
    }

    private void loading() {

    }

    private void loadFinished() {
        currentStatus = PULL_TO_REFRESH;
    }

    private void initView() {
    	setBackgroundColor(Color.parseColor("#e5e5e5"));
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.ptr_head_mc, this);
        setPadding(0, 10, 0, 10);
        icon = (ImageView) headerView.findViewById(R.id.refresh_icon);
        status = (TextView) headerView.findViewById(R.id.refresh_status);

        // Pivots at half the icon's own width and height, so the icon turns about its center.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        icon.startAnimation(rotateAnimation);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        beforeLoading();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        beforeLoading();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        loading();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        loadFinished();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // 1.3f matches the refresh ratio set in PullToRefreshFrameLayout
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            // Example: a pull percent going from 0.8 to 1.4 flips to RELEASE_TO_LOAD; then 1.4 to
            // 1.2 changes nothing because the last percent was not below 1.3; the next move, 1.2
            // to 1.1, flips back to PULL_TO_REFRESH.
            if (ptrIndicator.getCurrentPercent() >= 1.3f) {
                // The state check makes each transition happen once per crossing rather than on
                // every move event.
                if (this.currentStatus == PULL_TO_REFRESH) {
                    prepare();
                }
            } else if (ptrIndicator.getLastPercent() < 1.3f) {
                if (this.currentStatus == RELEASE_TO_LOAD) {
                    beforeLoading();
                }
            }
        }
    }
}

/*
 * Load-more footer built entirely in code: a spinner followed by a text label, centered on a grey
 * strip, and switched between failure, loading and no-more-data looks by the three status setters.
 * Unlike the inflated footer, every setter leaves the footer visible, including the no-more-data
 * state. Only the loading state shows the spinner.
 */
package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingMoreFooter extends LoadMoreFooterBase {

    private ProgressBar progressCon;

    private TextView mText;

    private final static String LOAD_FAIL = "重新加载";
    private final static String LOADING = "正在加载";
    private final static String NO_DATA = "已经到底啦";

    public LoadingMoreFooter(Context context) {
        this(context, null);
    }

    public LoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    //设置加载更多失败的样式
    @Override
    public void setLoadFailureStatus() {
        mText.setText(LOAD_FAIL);
        progressCon.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    //设置正在加载更多的样式
    @Override
    public void setLoadingStatus() {
        progressCon.setVisibility(View.VISIBLE);
        mText.setText(LOADING);
        setVisibility(View.VISIBLE);
    }

    @Override
    public void setNoHasMoreStatus() {
        mText.setText(NO_DATA);
        progressCon.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * Must run once before any status setter, since the setters dereference progressCon and mText;
     * a second call would add another spinner and label.
     */
    public void initView(Context context) {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#cccccc"));
        // The height is 120 raw pixels, not density-scaled, and these params replace any the
        // footer had.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
        setLayoutParams(params);
        progressCon = new ProgressBar(context);
        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressCon.setLayoutParams(progressParams);
        addView(progressCon);
        mText = new TextView(context);
        mText.setText("正在加载...");
        mText.setTextColor(Color.parseColor("#000000"));
        // The single-argument setTextSize takes scaled pixels, so this is 24sp.
        mText.setTextSize(24);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mText.setLayoutParams(textParams);
        addView(mText);
    }
}

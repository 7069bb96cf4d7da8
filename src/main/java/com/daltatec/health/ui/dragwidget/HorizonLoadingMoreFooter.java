/*
 * Load-more footer whose content comes from an inflated layout holding a circular progress bar and
 * a text label, switched between failure, loading and no-more-data looks by the overridden status
 * setters. The constructor inflates and attaches the content once. Each setter then changes the
 * label text, the spinner visibility and the visibility of both this footer and the inflated
 * content, so the last setter called decides what shows. setHeight resizes the inflated content
 * rather than the footer itself.
 */
package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltatec.health.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class HorizonLoadingMoreFooter extends LoadMoreFooterBase {

    private CircularProgressBar progressCon;

    private TextView mText;

    View view;

    private final static String LOAD_FAIL = "重新加载";
    private final static String LOADING = "正在加载";
    private final static String NO_DATA = "已经到底啦";

    public HorizonLoadingMoreFooter(Context context) {
        this(context, null);
    }

    public HorizonLoadingMoreFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as root with attachToRoot false turns the XML root's layout attributes into
        // layout params without attaching; addView below does the attaching, and setHeight relies
        // on those params.
        view = LayoutInflater.from(context).inflate(R.layout.horizon_layout_load_more, this, false);
        progressCon = (CircularProgressBar) view.findViewById(R.id.layout_load_more_progressbar);
        mText = (TextView) view.findViewById(R.id.layout_load_more_text);

        addView(view);
    }

    //设置加载更多失败的样式
    @Override
    public void setLoadFailureStatus() {
        mText.setText(LOAD_FAIL);
        progressCon.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    //设置正在加载更多的样式
    @Override
    public void setLoadingStatus() {
        progressCon.setVisibility(View.VISIBLE);
        mText.setText(LOADING);
        setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

    }

    @Override
    public void setNoHasMoreStatus() {
        mText.setText(NO_DATA);
        progressCon.setVisibility(View.GONE);
        setVisibility(View.GONE);

        // Hides both the footer and the inflated content. The other two setters show both again.
        view.setVisibility(View.GONE);

    }

    public void setHeight(int height) {
        // Casts the params made at inflation, so it throws ClassCastException unless they are
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }
}

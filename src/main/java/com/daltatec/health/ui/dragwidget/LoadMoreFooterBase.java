package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Footer of a LoadMoreRecycleview: it shows one of three states.
 */
public abstract class LoadMoreFooterBase extends LinearLayout {

    public LoadMoreFooterBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setLoadFailureStatus();

    public abstract void setLoadingStatus();

    public abstract void setNoHasMoreStatus();
}

package com.daltatec.health.ui.dragwidget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Title of one channel tab; the selected tab is drawn in blue.
 */
public class TabIndicatorView extends TextView {

    public TabIndicatorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTabHintColor(false);
        setTabHintSize(14);
    }

    public void setTabHint(String hint) {
        setText(hint);
    }

    public void setTabHintColor(boolean selected) {
        setTextColor(selected ? Color.parseColor("#00a0e9") : Color.parseColor("#262626"));
    }

    /**
     * size is in sp.
     */
    public void setTabHintSize(int size) {
        setTextSize(size);
    }
}

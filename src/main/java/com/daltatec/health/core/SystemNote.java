package com.daltatec.health.core;

import android.app.Activity;

import com.daltatec.health.ui.IntentFactory;

/**
 * A jump to a page: type 1 opens the news detail of param, type 2 the special of param. Other
 * types do nothing.
 */
public class SystemNote {
    private int type;
    private String param;

    public void setType(int type) {
        this.type = type;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void runAction(Activity activity) {
        if (type == 1) {
            activity.startActivity(IntentFactory.createNewDetailIntent(activity, param));
        } else if (type == 2) {
            activity.startActivity(IntentFactory.createSpecialIntent(activity, param));
        }
    }
}

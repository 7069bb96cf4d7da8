package com.daltatec.health.model;

import android.content.Context;

/**
 * Carries the tag and its subscribed flag for one subscribe action, along with the context it came
 * from.
 */
public class TagSubscribeEvent {
    private boolean subscribed = false;
    private Context context;
    private String tag;

    public TagSubscribeEvent(Context context, String tag, boolean subscribed) {
        this.context = context;
        this.subscribed = subscribed;

        this.tag = tag;
    }

    public Context getContext() {
        return context;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    public String getTag() {
        return tag;
    }

}

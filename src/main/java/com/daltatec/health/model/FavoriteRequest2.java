package com.daltatec.health.model;

import android.content.Context;

/**
 * Carries the text and collected flag for one favorite action, along with the context it came
 * from.
 */
public class FavoriteRequest2 {
    private boolean collected = false;
    private Context context;
    private String text;

    public FavoriteRequest2(Context context, String text, boolean collected) {
        this.context = context;
        this.collected = collected;

        this.text = text;
    }

    public Context getContext() {
        return context;
    }

    public boolean getCollected() {
        return collected;
    }

    public String getText() {
        return text;
    }

}

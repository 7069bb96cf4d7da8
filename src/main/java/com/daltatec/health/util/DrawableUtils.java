/*
 * Builds backgrounds in code: a filled rectangle with 5 dp corners, and a selector that shows one
 * drawable while pressed and another otherwise.
 */
package com.daltatec.health.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    public static Drawable createRoundedDrawable(Context context, int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(ViewUtils.dpToPx(context, 5));
        shape.setColor(color);
        return shape;
    }

    public static Drawable createStateDrawable(Drawable pressState, Drawable normalState) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressState);
        // The empty state set matches every state, so it must come after the pressed entry,
        // because the first matching entry wins.
        drawable.addState(new int[]{}, normalState);
        return drawable;
    }
}

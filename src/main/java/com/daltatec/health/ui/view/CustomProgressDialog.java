package com.daltatec.health.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.daltatec.health.R;

/**
 * Small dialog holding only a spinning progress bar, shown while a screen loads.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dialog);
        dialog.setContentView(new ProgressBar(context));
        return dialog;
    }
}

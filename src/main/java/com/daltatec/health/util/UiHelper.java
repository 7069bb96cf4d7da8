/*
 * Shows a brief collect or uncollect indicator and compares dates. showCollectDialog builds a
 * dimmed, centered dialog from the custom_collected layout, picks the collected or uncollected
 * icon from the boolean, shows it, and posts a DismissTask that closes it one second later.
 * isSameDay compares two dates by calendar day.
 */
package com.daltatec.health.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltatec.health.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiHelper {

    public static void showCollectDialog(Context context, String message, boolean collectedState) {

        final Dialog collectedDialog = new Dialog(context, R.style.dialog);
        int res = collectedState ? R.mipmap.collected : R.mipmap.uncollected;

        View layout = LayoutInflater.from(context).inflate(R.layout.custom_collected, null);

        ImageView imageToast = (ImageView) layout.findViewById(R.id.tvImageToast);
        imageToast.setImageResource(res);

        TextView textToast = (TextView) layout.findViewById(R.id.tvTitleToast);
        textToast.setText(message);

        LinearLayout.LayoutParams custom_params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        collectedDialog.setContentView(layout, custom_params);

        // The dim amount of 0.2 darkens what lies behind the dialog only because FLAG_DIM_BEHIND
        // is added below.
        WindowManager.LayoutParams lp = collectedDialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        collectedDialog.getWindow().setAttributes(lp);
        collectedDialog.getWindow().setGravity(Gravity.CENTER);
        collectedDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The Handler created next binds to the calling thread's Looper, so this method must run
        // on a thread that has one, normally the main thread; the DismissTask fires 1000 ms after
        // show().
        collectedDialog.show();

        // 定时自动关闭
        new Handler().postDelayed(new DismissTask(collectedDialog), 1000);
    }

    /**
     * Same view and icon choice as showCollectDialog, but shown as a centered custom Toast for
     * LENGTH_LONG instead of a timed dialog.
     */
    private void showCollectToast(Context context, String message, boolean collectedState) {
        int res = collectedState ? R.mipmap.collected : R.mipmap.uncollected;

        View layout = LayoutInflater.from(context).inflate(R.layout.custom_collected, null);

        ImageView imageToast = (ImageView) layout.findViewById(R.id.tvImageToast);
        imageToast.setImageResource(res);

        TextView textToast = (TextView) layout.findViewById(R.id.tvTitleToast);
        textToast.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static boolean isSameDay(Date a, Date b) {
        // Both dates are formatted as year-month-day in the default time zone, so instants such as
        // 00:10 and 23:50 of one local day compare equal.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(a).equals(sdf.format(b));
    }

}

/*
 * Runnable that dismisses the dialog it was given; UiHelper posts it with a delay.
 */
package com.daltatec.health.util;

import android.app.Dialog;

final class DismissTask implements Runnable {
    final Dialog dialog;

    DismissTask(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}

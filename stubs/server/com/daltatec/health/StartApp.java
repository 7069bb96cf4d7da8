/*
 * Drives a fresh install through the splash screen and into the main screen under Robolectric,
 * printing what each shows: it denies the permissions, confirms the splash dialog, grants whatever
 * the splash then requests, advances the main looper three seconds, opens the started activity,
 * waits for the first tab's list to fill, then prints the title, tabs and up to eight rows.
 */
package com.daltatec.health;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltatec.health.ui.MainActivity;
import com.daltatec.health.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host here, as the launcher does, against the API
 * server stand-in, and prints what the screen shows. Run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // a new install: none of the permissions is granted yet
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        System.out.println("API server stand-in at " + server.getUrl());
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("Splash dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText() + " [OK]");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(splash).getNextStartedActivity();
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("Splash countdown: " + ((TextView) splash.findViewById(R.id.splash_sec)).getText());
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());
        splashController.pause();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        splashController.stop().destroy();
        final TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() > 0 && pageList(main, 0) != null && pageList(main, 0).getAdapter().getCount() > 1);
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title)).getText());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.append(i == tabs.getSelectedTabPosition() ? "[" : " ")
                    .append(((TextView) tabs.getTabAt(i).getCustomView()).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : " ");
        }
        System.out.println("Channel tabs:" + names);
        ListView list = pageList(main, 0);
        for (int i = 0; i < Math.min(8, list.getAdapter().getCount()); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = (TextView) row.findViewById(R.id.title);
            if (title != null) {
                View special = row.findViewById(R.id.specialRe);
                System.out.println("  " + (special != null && special.getVisibility() == View.VISIBLE ? "[专题] " : "") + title.getText());
            }
        }
    }
}

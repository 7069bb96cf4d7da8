/*
 * Checks app start-up under Robolectric: the splash screen's permission prompt, its countdown and
 * skip button, and the application's device info and Realm setup. The helper
 * splashAskingPermissions denies the four permissions in ASKED, drives the splash through its
 * explanation dialog and the permission request, and returns the activity with the
 * started-activity queue drained. Each permission test then only feeds onRequestPermissionsResult
 * and checks what the splash starts afterward.
 */
package com.daltatec.health;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.daltatec.health.core.Channel;
import com.daltatec.health.ui.MainActivity;
import com.daltatec.health.ui.SplashActivity;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch and app start-up.
 */
public class LaunchTest extends AppTestBase {
    /**
     * The order must match both the dialog wording and the array the splash requests, since
     * assertArrayEquals compares the two arrays position by position.
     */
    private static final String[] ASKED = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private SplashActivity splashAskingPermissions() {
        // Denying all four first is what makes the splash show its explanation dialog;
        // skipOpensMainAtOnce, which skips this denial, expects no dialog at all.
        shadowOf(app).denyPermissions(ASKED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to PHONE, Write Storage, Read Storage, GPS",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the request posted by the button click run before the last
        // requested permissions are inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(ASKED, shadowOf(splash).getLastRequestedPermission().requestedPermissions);
        // Draining the queue here means later assertNull checks only see activities caused by the
        // permission result.
        shadowOf(splash).getNextStartedActivity();
        return splash;
    }

    @Test
    public void splashAsksForPermissionsCountsDownAndOpensMain() {
        SplashActivity splash = splashAskingPermissions();
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Request code 1 with all four permissions granted lets the countdown begin.
        splash.onRequestPermissionsResult(1, ASKED, granted);
        // onKeyDown must return false for back while the countdown runs.
        assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Nothing may start by 2600 ms; after 500 more, 3100 ms in total, the label must read 0s
        // and the main screen must have started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("0s", ((TextView) splash.findViewById(R.id.splash_sec)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionClosesSplash() {
        SplashActivity splash = splashAskingPermissions();
        // A single denied result, here for location alone, is enough to finish the splash with a
        // toast; idling four seconds then shows no countdown is left to open the main screen.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void skipOpensMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without the helper's denial, no permission dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
        splash.findViewById(R.id.splash_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Idling past any countdown shows that skipping leaves no second start of the main screen
        // behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void appConfiguresRealmAndCollectsDeviceInfo() {
        // The collected device uuid must equal the base class's DEVICE_ID, and the default Realm
        // must open with no Channel rows.
        assertEquals(DEVICE_ID, App.collectDeviceInfo(app).getDevice_uuid());
        assertEquals("1.0", App.getVersionName(app));
        assertEquals(0, Realm.getDefaultInstance().where(Channel.class).findAll().size());
    }
}

/*
 * Runs the launch screen: it starts a 3-second countdown that opens the main screen, with a skip
 * button that cancels the timer and jumps at once. On Android M and later, it asks for the
 * phone-state, storage and fine-location permissions when the screen opens, and closes the app if
 * any of them is denied. It also starts an update check on Wi-Fi only and sets push quiet hours.
 * The back key is swallowed so the countdown cannot be left by pressing back.
 */
package com.daltatec.health.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.daltatec.health.App;
import com.daltatec.health.R;
import com.daltatec.health.core.HealthMigration;
import com.xiaomi.market.sdk.XiaomiUpdateAgent;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    /**
     * Request code shared by both permission-request paths and matched in
     * onRequestPermissionsResult.
     */
    private final static int MY_READ_PHONE_STATE = 1;

    CountDownTimer timer;
    TextView timeTv;

    private ImageView splashImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        checkPermissions();
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(true);
        XiaomiUpdateAgent.update(this);
        // Sets push notification quiet hours from 22:00 to 08:30.
        JPushInterface.setSilenceTime(getApplicationContext(), 22, 0, 8, 30);

        splashImg = (ImageView) this.findViewById(R.id.splash_image);

        //3秒后自动跳转到首页
        timeTv = (TextView) this.findViewById(R.id.splash_sec);
        LinearLayout skipLL = (LinearLayout) this.findViewById(R.id.splash_skip);
        // Ticks every 500 ms for 3000 ms. Integer division shows whole seconds, so 1500 ms left
        // displays "1s".
        timer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(final long millisUntilFinished) {
                timeTv.setText("" + millisUntilFinished/1000 + "s");
            }

            @Override
            public void onFinish() {
                timeTv.setText("0" + "s");
                jumpToHome();
            }
        };
        timer.start();

        //手动跳转到首页
        skipLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is cancelled before jumping, so onFinish cannot start the main screen
                // a second time.
                timer.cancel();
                jumpToHome();
            }
        });
    }

    final void jumpToHome() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case MY_READ_PHONE_STATE: {
                // Every permission starts as granted, so those left out of the request because
                // they were already granted pass the check. Only the returned results overwrite
                // these defaults.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    // Cancels the countdown before finishing, so a denied permission does not
                    // still lead to the main screen.
                    timer.cancel();
                    finish();
                }
            } break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // 拦截back事件，不调用父类
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super means the default back handling never starts.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Collects the permissions that are not yet granted. If any of them also has no rationale to
     * show, it first shows an OK/Cancel dialog listing them and asks only on OK; otherwise it asks
     * at once. Below M, nothing is requested.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, Manifest.permission.READ_PHONE_STATE)) {
                permissionsNeeded.add("PHONE");
            }
            if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Write Storage");
            }
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionsNeeded.add("Read Storage");
            }
            if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionsNeeded.add("GPS");
            }
            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    String message = "You need to grant access to " + permissionsNeeded.get(0);
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);
                    showMessageOKCancel(message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(Build.VERSION_CODES.M)
                                public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), MY_READ_PHONE_STATE);
                                    }
                                });
                    return;
                }
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), MY_READ_PHONE_STATE);
                return;
            }
        }

        return;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }

        return true;

    }

    /**
     * Cancel has no listener, so declining makes no request and the countdown carries on.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    private void initConfigInfo() {
        if (Realm.getDefaultInstance() == null) {
            RealmConfiguration config = new RealmConfiguration.Builder(this)
                    .name("health_" + App.collectDeviceInfo(this).getDevice_uuid() + ".realm")
                    .schemaVersion(0L)
                    .migration(new HealthMigration())
                    .build();
            Realm.setDefaultConfiguration(config);
        }
    }
}

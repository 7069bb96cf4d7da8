/*
 * Sets up app-wide services when the process starts: it stores itself in a static singleton,
 * registers the social share platforms, makes "health.realm" the default Realm database and starts
 * JPush push messaging. JPush debug logging is turned on only when Config reports debug mode. It
 * also holds a SpiceManager that other code must supply, plus static helpers that read device
 * details and the version name.
 */
package com.daltatec.health;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.daltatec.health.util.Logger;
import com.daltatec.health.core.Config;
import com.daltatec.health.core.DeviceInfo;
import com.daltatec.health.core.HealthMigration;
import com.umeng.socialize.PlatformConfig;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class App extends Application {
    /**
     * Set in onCreate, so getInstance returns null until the application object has been created.
     */
    private static App instance;
    /**
     * Never created here; it stays null until setSpiceManager is called.
     */
    private com.octo.android.robospice.SpiceManager spiceManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        configureShareSdks();

        // After this, default Realm instances open this file at schema version 0, with
        // HealthMigration given for upgrading existing data.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(this)
                .name("health.realm")
                .schemaVersion(0L)
                .migration(new HealthMigration())
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);

        if (Config.isDebugMode()) {
            JPushInterface.setDebugMode(true);
        }
        // Any Throwable from push setup is swallowed, so a push failure cannot abort app startup.
        try {
            JPushInterface.init(this);
            JPushInterface.setLatestNotificationNumber(getApplicationContext(), 3);
        } catch (Throwable ignored) {
            //do nothing
        }

    }

    public static App getInstance() {
        return instance;
    }

    public com.octo.android.robospice.SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public void setSpiceManager(com.octo.android.robospice.SpiceManager spiceManager) {
        this.spiceManager = spiceManager;
    }

    public static DeviceInfo collectDeviceInfo(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String androidVersion = Build.VERSION.RELEASE;
        // Brand and model are joined with no separator, e.g. "Samsung" plus "SM-G900" gives
        // "SamsungSM-G900".
        String device = Build.BRAND + Build.MODEL;
        String device_uuid = telephonyManager.getDeviceId();

        Logger.debug("deviceInfo", androidVersion + " /device:" + device + " /uuid:" + device_uuid);

        DeviceInfo info = new DeviceInfo();
        info.setOs_version(androidVersion);
        info.setDevice(device);
        info.setDevice_uuid(device_uuid);
        return info;
    }

    /**
     * 设置第三方平台的AppId、AppKey等信息
     */
    private void configureShareSdks() {
        //微信
        PlatformConfig.setWeixin("", "");
        //新浪微博
        PlatformConfig.setSinaWeibo("", "");
        //QQ、QQ空间
        PlatformConfig.setQQZone("", "");
    }


    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // Any lookup failure yields an empty string instead of an exception.
            return "";
        }
    }
}

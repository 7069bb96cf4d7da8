package com.xiaomi.market.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi market update SDK. There is no market to ask, so no update is found.
 */
public class XiaomiUpdateAgent {
    public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}

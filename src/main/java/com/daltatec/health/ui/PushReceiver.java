/*
 * When a push notification is opened, reroutes that same intent, extras included, to MainActivity,
 * which reads them in openInformActivity. Other broadcast actions skip both this and the
 * superclass handler.
 */
package com.daltatec.health.ui;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收消息的广播接收器
 */
public class PushReceiver extends cn.jpush.android.service.PushReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            intent.setClass(context, MainActivity.class);   //自定义打开的界面
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            super.onReceive(context, intent);
        }
    }
}

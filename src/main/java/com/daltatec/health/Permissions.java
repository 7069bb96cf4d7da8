package com.daltatec.health;

public final class Permissions {
    public static final class JPushPermission {
        public static final String JPUSH_MESSAGE_PERMISSION = "com.daltatec.health.permission.JPUSH_MESSAGE";
    }
}

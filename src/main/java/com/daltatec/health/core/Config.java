package com.daltatec.health.core;

import com.daltatec.health.BuildConfig;

public class Config {
    /**
     * Logger writes only while this is true.
     */
    public static boolean isDebug = BuildConfig.DEBUG;
    /**
     * True makes the requests return their built-in sample data instead of calling the server.
     */
    public static boolean isFake = false;
    /**
     * Base URL of the API server that RoboSpiceService sends the requests to.
     */
    public static String serverUrl = "http://localhost:8080";

    public static boolean isDebugMode() {
        return isDebug;
    }
}

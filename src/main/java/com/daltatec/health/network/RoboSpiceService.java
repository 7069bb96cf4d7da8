/*
 * Background service that executes the BaseRequest subclasses. It gives them RetrofitService and
 * takes the server address from Config.
 */
package com.daltatec.health.network;

import com.daltatec.health.core.Config;
import com.octo.android.robospice.retrofit.RetrofitGsonSpiceService;

/**
 * Runs the requests against the API server at Config.serverUrl.
 */
public class RoboSpiceService extends RetrofitGsonSpiceService {

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(RetrofitService.class);
    }

    @Override
    protected String getServerUrl() {
        return Config.serverUrl;
    }
}

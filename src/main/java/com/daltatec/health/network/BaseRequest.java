package com.daltatec.health.network;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * A request of type T that calls the server through the Retrofit interface R.
 */
public abstract class BaseRequest<T, R> extends RetrofitSpiceRequest<T, R> {

    public BaseRequest(Class<T> clazz, Class<R> retrofitedInterfaceClass) {
        super(clazz, retrofitedInterfaceClass);
    }
}

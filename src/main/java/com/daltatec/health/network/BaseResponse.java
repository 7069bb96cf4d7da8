package com.daltatec.health.network;

/**
 * Envelope of every server answer: code 0 means success, otherwise message says why not.
 */
public class BaseResponse {
    private int code;
    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}

package com.lge.upnp.uda.service;

/**
 * The result of a UPnP library call: 0 for success, a negative code for a failure.
 */
public class Result {
    private int mResultCode;

    public Result() {
    }

    public Result(int resultCode) {
        mResultCode = resultCode;
    }

    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }
}

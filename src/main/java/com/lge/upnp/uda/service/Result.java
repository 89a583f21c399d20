package com.lge.upnp.uda.service;

/**
 * The result of a UPnP library call: 0 for success, a negative code for a failure. A Result made
 * without a code is a failure (-1): nothing was done.
 */
public class Result {
    private int mResultCode;

    public Result() {
        this(-1);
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

package com.lge.friendsmanager.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries AppDownloaderService results back to the screen that started the download. The service
 * reads it as a plain ResultReceiver; results arrive on the given Handler and go to the Receiver
 * set here, and are dropped once none is set.
 */
public class AppDownloadResultReceiver extends ResultReceiver {

    public interface Receiver {
        void OnReceiveResult(int resultCode, Bundle resultData);
    }

    private Receiver mReceiver;

    public AppDownloadResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        mReceiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mReceiver != null) {
            mReceiver.OnReceiveResult(resultCode, resultData);
        }
    }
}

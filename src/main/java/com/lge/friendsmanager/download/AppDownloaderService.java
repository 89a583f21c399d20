/*
 * Fetches, downloads and installs one app package per request through a self-update delegate, and
 * reports every stage as a numbered result code to the ResultReceiver carried by the intent.
 * onHandleIntent stores the package and key, may wait for a friends-list download to end, then
 * bindAndGetAppList binds, waits for the connection, asks for the app list and blocks until
 * mIsRunning is cleared. Results arrive on iSelfUpdateServiceCallback, and startDownload is called
 * from outside after RESULT_DOWNLOAD_READY. sendResult calls finish for ending codes; finish
 * releases the delegate and binder, then frees the waiting worker thread. Most state is static and
 * is shared by the worker thread, the callbacks and outside callers.
 */
package com.lge.friendsmanager.download;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lge.friendsmanager.blecontrol.BLEController;
import com.lge.friendsmanager.utils.Utils;
import com.lge.lginstallservies.updateproxy.support.AppInfo;
import com.lge.lginstallservies.updateproxy.support.AppList;
import com.lge.lginstallservies.updateproxy.support.Delegate;
import com.lge.lginstallservies.updateproxy.support.ISelfUpdateServiceCallback;
import com.lge.lginstallservies.updateproxy.support.RequestForm;
import com.lge.lginstallservies.updateproxy.support.SelfUpdateBinder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppDownloaderService extends IntentService {

    private static final String TAG = AppDownloaderService.class.getSimpleName();
    /**
     * Set in onCreate; the static callbacks, finish and sendReadyFail read preferences through it,
     * so they depend on onCreate having run.
     */
    private static Context mContext = null;
    /**
     * Holds the single offered app; set only when the list has exactly one entry and cleared first
     * thing in finish.
     */
    private static AppInfo mCurrentAppInfo = null;
    private static SelfUpdateBinder selfupdateBinder;
    private static Delegate selfupdateDelegate = null;

    /**
     * True from onConnected until a disconnect or finish; bindAndGetAppList spins until it turns
     * true.
     */
    private static AtomicBoolean mIsBonded = new AtomicBoolean(false);
    /**
     * Set at the start of onHandleIntent and cleared last in finish; the worker thread spins on it
     * so the service keeps running until the request ends.
     */
    private static AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * Starts true; mFriendsListReceiver clears it when the friends list is done, and
     * onHandleIntent sets it back after each wait.
     */
    private static AtomicBoolean mIsPending = new AtomicBoolean(true);

    /**
     * These codes go to mReceiver; the ones listed in sendResult also end the request.
     */
    public static final int RESULT_SERVICE_CREATE = 9001;
    public static final int RESULT_SERVICE_DESTROY = 9002;
    public static final int RESULT_DOWNLOAD_READY = 9004;
    public static final int RESULT_DOWNLOAD_READY_FAIL = 9005;
    public static final int RESULT_DOWNLOAD_START = 9006;
    public static final int RESULT_DOWNLOAD_FAIL = 9007;
    public static final int RESULT_DOWNLOAD_PROGRESS = 9008;
    public static final int RESULT_DOWNLOAD_SUCCESS = 9009;
    public static final int RESULT_INSTALL_START = 9010;
    public static final int RESULT_INSTALL_COMPLETE = 9011;
    public static final int RESULT_INSTALL_FAIL = 9012;

    public static final int RESULT_DOWNLOAD_CANCEL = 9013;
    public static final int RESULT_SELF_UPDATE_SERVICE_BIND_FAIL = 90003;

    /**
     * Replaced by each handled intent; because it is static, callbacks report to the receiver of
     * the latest request.
     */
    private static ResultReceiver mReceiver;

    public AppDownloaderService() {
        super(AppDownloaderService.class.getSimpleName());
    }

    private Map<String, Integer> mInstallStatus = new HashMap<String, Integer>();


    /**
     * Registered on the delegate in onConnected and unregistered in finish; every method reads
     * package and key from preferences saved in onHandleIntent.
     */
    static ISelfUpdateServiceCallback iSelfUpdateServiceCallback = new ISelfUpdateServiceCallback() {
        @Override
        public void onReceiveAppList(AppList appList) throws RemoteException {
            // Only a successful list with exactly one entry becomes ready; a null list, a failure,
            // zero entries or two or more entries all send READY_FAIL, which ends the request
            // through sendResult.
            if (appList != null && appList.isSuccess()) {
                Log.d(TAG, "onReceiveAppList success : " + appList.isSuccess());
                Log.d(TAG, "onReceiveAppList appList.size()=" + appList.size());

                for (AppInfo appInfo : appList) {
                    Log.d(TAG, "onReceiveAppList appInfo " + appInfo);
                }

                if (appList.size() == 1) {
                    Log.d(TAG, "downloadAndInstallAppAsync " + appList.getAppInfo(0));
                    mCurrentAppInfo = appList.getAppInfo(0);

                    Bundle b = new Bundle();
                    b.putString("EXTRA_DOWNLOAD_APK_SIZE", mCurrentAppInfo.mAppSize);
                    b.putString("EXTRA_DOWNLOAD_PACKAGE", getCurrentPackage(mContext));
                    b.putString("EXTRA_DOWNLOAD_KEY", getKey(mContext));
                    // The size is also stored in preferences so it outlives this request's static
                    // state.
                    Utils.setDownloadSize(mContext, mCurrentAppInfo.mAppSize);

                    sendResult(RESULT_DOWNLOAD_READY, b);
                } else {
                    sendReadyFail();
                }
            } else {
                if (appList != null) {
                    Log.e(TAG, "onReceiveAppList fail : " + appList.isSuccess());
                } else {
                    Log.e(TAG, "onReceiveAppList is null");
                }
                sendReadyFail();
            }
        }

        @Override
        public void onInstallStatus(String appId, int resultCode, int reasonUid) throws RemoteException {
            Log.d(TAG, "appId : " + appId + ", resultCode : " + resultCode);

            Bundle b = new Bundle();
            b.putString("EXTRA_DOWNLOAD_PACKAGE", getCurrentPackage(mContext));
            b.putString("EXTRA_DOWNLOAD_KEY", getKey(mContext));

            // Code 10000 sets the installing flag and 10001 and 10002 clear it; complete and fail
            // are ending codes in sendResult, and any other code sends nothing.
            switch (resultCode) {
                case 10000:
                    Log.d(TAG, "onInstallStatus() : ResultCode.Install.STATUS_START");
                    Utils.setIsInstalling(mContext, true);
                    sendResult(RESULT_INSTALL_START, b);
                    break;
                case 10001:
                    Log.d(TAG, "onInstallStatus() : ResultCode.Install.STATUS_SUCCESSFUL");
                    Utils.setIsInstalling(mContext, false);
                    sendResult(RESULT_INSTALL_COMPLETE, b);
                    break;
                case 10002:
                    Log.d(TAG, "onInstallStatus() : ResultCode.Install.STATUS_FAIL");
                    Utils.setIsInstalling(mContext, false);
                    sendResult(RESULT_INSTALL_FAIL, b);
                    break;
            }
        }

        @Override
        public void onDownloadStatus(String appId, int resultCode, int resultUid, long nProgress, long nTotal) throws RemoteException {
            Log.d(TAG, "DownloadStatus appId : " + appId + ", resultCode : " + resultCode + ", progress : " + nProgress + ", total : " + nTotal);

            Bundle b = new Bundle();
            b.putString("EXTRA_DOWNLOAD_PACKAGE", getCurrentPackage(mContext));
            b.putString("EXTRA_DOWNLOAD_KEY", getKey(mContext));

            // Read once: finish() may clear it on another thread.
            AppInfo current = mCurrentAppInfo;
            b.putString("EXTRA_DOWNLOAD_APK_SIZE", current != null ? current.mAppSize : null);
            b.putLong("EXTRA_DOWNLOAD_APK_TOT", nTotal);

            // Codes 1, 2 and 4 are all reported as PROGRESS with nProgress. Code 8 is not an
            // ending code, so the request stays open until an install status arrives. Codes -1 and
            // 16 end it, and any other code sends nothing.
            switch (resultCode) {
                case -1:
                    Log.d(TAG, "onDownloadStatus() : ResultCode.Download.STATUS_CANCEL");
                    sendResult(RESULT_DOWNLOAD_CANCEL, b);
                    break;
                case 1:
                    Log.d(TAG, "onDownloadStatus() : ResultCode.Download.STATUS_PENDING");
                    b.putLong("EXTRA_DOWNLOAD_APK_PROGRESS", nProgress);
                    sendResult(RESULT_DOWNLOAD_PROGRESS, b);
                    break;
                case 2:
                    Log.d(TAG, "onDownloadStatus() : ResultCode.Download.STATUS_RUNNING");
                    b.putLong("EXTRA_DOWNLOAD_APK_PROGRESS", nProgress);
                    sendResult(RESULT_DOWNLOAD_PROGRESS, b);
                    break;
                case 4:
                    Log.d(TAG, "onDownloadStatus() : ResultCode.Download.STATUS_PAUSED");
                    b.putLong("EXTRA_DOWNLOAD_APK_PROGRESS", nProgress);
                    sendResult(RESULT_DOWNLOAD_PROGRESS, b);
                    break;
                case 8:
                    Log.d(TAG, "onDownloadStatus() : ResultCode.Download.STATUS_SUCCESSFUL");
                    b.putLong("EXTRA_DOWNLOAD_APK_PROGRESS", nProgress);
                    sendResult(RESULT_DOWNLOAD_SUCCESS, b);
                    break;
                case 16:
                    Log.d(TAG, "onDownloadStatus() : ResultCode.Download.STATUS_FAILED");
                    sendResult(RESULT_DOWNLOAD_FAIL, b);
                    break;
            }
        }
    };

    /**
     * Needs a stored app, a connected delegate and a target package equal to the offered one;
     * failing any check ends the request. For example, a null targetPkg or a different package
     * calls finish without downloading.
     */
    public static void startDownload(Context context, String targetPkg) {

        if (mCurrentAppInfo == null) {
            Log.e(TAG, "startDownload mCurrentAppInfo is null");
            finish();
        } else if (selfupdateDelegate == null) {
            Log.e(TAG, "startDownload selfupdateDelegate is null");
            finish();
        } else if (targetPkg == null || !targetPkg.equals(mCurrentAppInfo.mAppPkgName)) {
            Log.e(TAG, "startDownload : not same pkg :: " + targetPkg + " : mAppPkgName:" + mCurrentAppInfo.mAppPkgName);
            finish();
        } else {
            Log.d(TAG, "startDownload: " + mCurrentAppInfo.mAppPkgName);
            Utils.setIsDownloading(context, true);

            Bundle b = new Bundle();
            b.putString("EXTRA_DOWNLOAD_PACKAGE", getCurrentPackage(context.getApplicationContext()));
            b.putString("EXTRA_DOWNLOAD_KEY", getKey(context.getApplicationContext()));
            b.putString("EXTRA_DOWNLOAD_APK_SIZE", mCurrentAppInfo.mAppSize);
            // START is sent only after the async call returns normally; an exception sends
            // DOWNLOAD_FAIL, which also calls finish.
            try {
                selfupdateDelegate.downloadAndInstallAppAsync(mCurrentAppInfo);
                sendResult(RESULT_DOWNLOAD_START, b);
            } catch (Exception e) {
                Log.e(TAG, "startDownload error : " + e);
                sendResult(RESULT_DOWNLOAD_FAIL, b);
            }
        }
    }

    /**
     * Returns false when no app is stored, and also for a null target, because equals(null) is
     * false.
     */
    public static boolean isDownloadReady(String targetPkg) {
        if (mCurrentAppInfo != null && mCurrentAppInfo.mAppPkgName != null) {
            if (mCurrentAppInfo.mAppPkgName.equals(targetPkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks mIsRunning first, so a call made while no request is running leaves the stored state
     * alone.
     */
    public static void stopAppDownloaderService() {
        if (mIsRunning.get()) {
            Log.d(TAG, "stopAppDownloaderService");
            finish();
        } else {
            Log.d(TAG, "already finish");
        }
    }

    /**
     * READY_FAIL is an ending code, so this also runs finish.
     */
    private static void sendReadyFail() {
        Bundle b = new Bundle();
        b.putString("EXTRA_DOWNLOAD_PACKAGE", getCurrentPackage(mContext));
        b.putString("EXTRA_DOWNLOAD_KEY", getKey(mContext));
        sendResult(RESULT_DOWNLOAD_READY_FAIL, b);
    }

    public static String getKey(Context c) {
        return Utils.getCurrentDownloadKey(c);
    }

    public static String getCurrentPackage(Context c) {
        return Utils.getCurrentPackage(c);
    }

    /**
     * The BLE controller stays stopped while the service lives and is restarted in onDestroy; the
     * local receiver registered here is unregistered there.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "AppDownloaderService onCreate");
        mContext = getApplicationContext();
        selfupdateBinder = SelfUpdateBinder.getInstance(mContext);
        BLEController.getInstance(getApplicationContext()).stop();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lge.friendsmanager.ACTION_DOWNLOAD_FRIENDS_LIST_FINISH");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mFriendsListReceiver, filter);
    }

    /**
     * Written on the worker thread in onHandleIntent; the friends-list receiver acts only once
     * both are set, that is, after a request has been read.
     */
    String current_pkg = null;
    String current_key = null;

    private BroadcastReceiver mFriendsListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.lge.friendsmanager.ACTION_DOWNLOAD_FRIENDS_LIST_FINISH".equals(intent.getAction())) {
                Log.d(TAG, "mFriendsListReceiver ACTION_DOWNLOAD_FRIENDS_LIST_FINISH");

                // Clearing mIsPending frees the worker thread spinning in onHandleIntent, which
                // then goes on to bindAndGetAppList.
                if (current_pkg != null && current_key != null) {
                    Log.d(TAG, "mFriendsListReceiver bindAndGetAppList");
                    mIsPending.set(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        Log.d(TAG, "AppDownloaderService onDestroy");
        mIsBonded.set(false);
        BLEController.getInstance(getApplicationContext()).start();

        // SERVICE_DESTROY is sent with a null bundle to whichever receiver the last request
        // stored.
        sendResult(RESULT_SERVICE_DESTROY, null);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mFriendsListReceiver);
        super.onDestroy();
    }

    public static boolean getIsBonded() {
        return mIsBonded.get();
    }

    public static boolean getIsRunning() {
        return mIsRunning.get();
    }

    /**
     * Returns false when the install service could not be bound, so nothing will connect.
     */
    private boolean bindSelfUpdate() {
        Log.d(TAG, "bindSelfUpdate");
        // finish() let go of the binder, so a later request to this service instance takes it
        // again.
        selfupdateBinder = SelfUpdateBinder.getInstance(mContext);
        if (selfupdateBinder != null) {
            return selfupdateBinder.bind(new SelfUpdateBinder.ISelfupdateConnection() {
                @Override
                public void onDisConnected() {
                    Log.d(TAG, "selfupdateBinder onDisConnected");
                    selfupdateDelegate = null;
                    mIsBonded.set(false);
                    finish();
                }

                @Override
                public void onConnected(Delegate service) {
                    Log.d(TAG, "selfupdateBinder onConnected");
                    selfupdateDelegate = service;
                    selfupdateDelegate.registeSelfUpdateCallback(iSelfUpdateServiceCallback);
                    mIsBonded.set(true);
                }
            });
        }
        return true;
    }

    /**
     * Asks the delegate for the app list of packageName, with a download notification enabled; the
     * answer arrives in onReceiveAppList. If the delegate is null the call throws a
     * NullPointerException, which the catch turns into BIND_FAIL and finish.
     */
    public void readyForDownload(String packageName, String key) {
        Log.d(TAG, "readyForDownload");

        Log.d(TAG, "readyForDownload packageName:" + packageName);
        Log.d(TAG, "readyForDownload key:" + key);

        RequestForm form = new RequestForm.RequestFormBuilder(mContext.getApplicationContext())
                .setRequestModel("LG-H1")
                .setDebugMode(false)
                .setRequestPackage(packageName)
                .setShowNotiForDownload(true)
                .build();

        try {
            Log.d(TAG, "selfupdateDelegate.retrieveAppListAsync(form)");
            selfupdateDelegate.retrieveAppListAsync(form);
        } catch (Exception e) {
            Log.e(TAG, "selfupdateDelegate or selfupdateBinder exception :" + e);
            Bundle b = new Bundle();
            b.putString("EXTRA_DOWNLOAD_PACKAGE", packageName);
            b.putString("EXTRA_DOWNLOAD_KEY", key);
            sendResult(RESULT_SELF_UPDATE_SERVICE_BIND_FAIL, b);
        }

    }

    /**
     * Acts only while an app is stored, and not when the saved package is "default"; the
     * cancellation then comes back as status -1 in onDownloadStatus, which ends the request.
     * Exceptions are logged and dropped.
     */
    public static void cancelDownload() {
        if (mCurrentAppInfo != null) {
            try {
                Log.d(TAG, "cancelDownload");
                if (!"default".equals(getCurrentPackage(mContext))) {
                    Log.d(TAG, "cancelAppDownload : " + mCurrentAppInfo);
                    selfupdateDelegate.cancelAppDownload(mCurrentAppInfo);
                } else {
                    Log.d(TAG, "cancelDownload cancel");
                }
            } catch (Exception e) {
                Log.d(TAG, "cancelDownload exception : " + e);
            } finally {
                Log.d(TAG, "cancelDownload finish");
            }
        }
    }

    /**
     * Safe to call more than once, because every step checks for null first. mIsRunning is cleared
     * last, so the worker thread leaves its wait only after the callback is unregistered and the
     * binder is released. The next request binds again: bindSelfUpdate obtains the binder anew, and
     * mIsBonded is cleared here.
     */
    public static void finish() {
        Log.d(TAG, "finish() called");
        mCurrentAppInfo = null;
        Utils.resetDownloadValue(mContext);
        try {
            // The callback is unregistered only when both delegate and binder are set; the binder
            // is unbound only if it ever connected, and is dropped either way.
            if (selfupdateDelegate != null && selfupdateBinder != null) {
                Log.d(TAG, "finish() unregisteSelfUpdateCallback");
                selfupdateDelegate.unregisteSelfUpdateCallback(iSelfUpdateServiceCallback);
            }
        } catch (Exception e) {
            Log.d(TAG, "finish exception :" + e);
        } finally {
            if (selfupdateBinder != null) {
                if (mIsBonded.get()) {
                    Log.d(TAG, "finish() selfupdateBinder.unbind()");
                    selfupdateBinder.unbind();
                } else {
                    Log.d(TAG, "finish() already unbind");
                }
                selfupdateBinder = null;
                selfupdateDelegate = null;
                mIsBonded.set(false);
            }
            mIsRunning.set(false);
        }
    }

    private int getTotal() {
        return mInstallStatus.size();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent");
        mIsRunning.set(true);

        Bundle b;

        mReceiver = intent.getParcelableExtra("EXTRA_DOWNLOAD_RECEIVER");

        current_pkg = intent.getStringExtra("EXTRA_DOWNLOAD_PACKAGE");
        current_key = intent.getStringExtra("EXTRA_DOWNLOAD_KEY");

        Log.e(TAG, "onHandleIntent current_pkg : " + current_pkg);
        Log.e(TAG, "onHandleIntent current_key : " + current_key);


        b = new Bundle();
        b.putString("EXTRA_DOWNLOAD_PACKAGE", current_pkg);
        b.putString("EXTRA_DOWNLOAD_KEY", current_key);
        // CREATE is sent before the extras are checked, so a receiver sees it even when the
        // package or key is missing.
        sendResult(RESULT_SERVICE_CREATE, b);

        if (mReceiver != null && current_pkg != null && current_key != null) {
            Log.d(TAG, "onHandleIntent pkg:" + current_pkg + " // key:" + current_key);
            // Package and key go to preferences because the static callbacks and finish read them
            // back from there.
            Utils.saveCurrentPackage(mContext, current_pkg);
            Utils.saveCurrentDownloadKey(mContext, current_key);

            // While a friends-list download is marked as running, the worker spins until
            // mFriendsListReceiver reports it finished.
            if (Utils.getIsDownFriendsList(getApplicationContext())) {
                Log.e(TAG, "current DownFriendsList");
                while (mIsPending.get()) {
                    // Wait
                }
                // The next friends-list download is waited for again.
                mIsPending.set(true);
            }

            bindAndGetAppList(current_pkg, current_key);
        } else {
            Log.d(TAG, "extra has null mReceiver :" + mReceiver + "// pkg:" + current_pkg + " // key:" + current_key);
        }
    }






    private void bindAndGetAppList(String currentPkg, String currentKey) {
        Log.e(TAG, "bindAndGetAppList pkg : " + currentPkg + " // key : " + currentKey);

        // When binding fails there is nothing to wait for: readyForDownload then reports the bind
        // failure.
        boolean binding = bindSelfUpdate();
        while (binding && !mIsBonded.get()) {
            // Wait
        }
        Log.e(TAG, "Connect selfupdate serivce!!");
        readyForDownload(currentPkg, currentKey);

        // Keeps onHandleIntent from returning, and the service from being destroyed, until finish
        // clears mIsRunning after an ending result, a disconnect or a stop.
        while (mIsRunning.get()) {
            // Wait
        }
    }

    /**
     * Forwards the code to the stored receiver if there is one, then ends the request for terminal
     * codes. For example, DOWNLOAD_FAIL calls finish, which clears mIsRunning, so
     * bindAndGetAppList returns; PROGRESS is only forwarded.
     */
    private static void sendResult(int result, Bundle b) {
        if (mReceiver != null) {
            mReceiver.send(result, b);
        }

        switch (result) {
            case AppDownloaderService.RESULT_INSTALL_COMPLETE:
            case AppDownloaderService.RESULT_DOWNLOAD_FAIL:
            case AppDownloaderService.RESULT_INSTALL_FAIL:
            case AppDownloaderService.RESULT_DOWNLOAD_CANCEL:
            case AppDownloaderService.RESULT_DOWNLOAD_READY_FAIL:
            case AppDownloaderService.RESULT_SELF_UPDATE_SERVICE_BIND_FAIL:
                finish();
                break;


        }
    }

}

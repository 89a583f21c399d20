/*
 * Runs one friends-list download per start intent by binding to a self-update service, asking it
 * for the app list of a single package, then downloading and installing the first entry. The
 * service instance, the binder connection callbacks and the static callback object share static
 * state: the delegate, the binder, the context and the two flags mIsBonded and mIsRunning.
 * onHandleIntent blocks its worker thread until the connection sets mIsBonded, issues the list
 * request, then blocks again until mIsRunning is cleared. Results arrive through the callback in
 * order (list, download status, install status), and an empty list, failure, cancel or install
 * success each ends the run through finishFriendsListDownload, which clears the flag, broadcasts
 * locally, unregisters and unbinds.
 */
package com.lge.friendsmanager.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lge.friendsmanager.utils.Utils;
import com.lge.lginstallservies.updateproxy.support.AppList;
import com.lge.lginstallservies.updateproxy.support.Delegate;
import com.lge.lginstallservies.updateproxy.support.ISelfUpdateServiceCallback;
import com.lge.lginstallservies.updateproxy.support.RequestForm;
import com.lge.lginstallservies.updateproxy.support.SelfUpdateBinder;

import java.util.concurrent.atomic.AtomicBoolean;

public class FriendsListDownloaderService extends IntentService {
    private final static String TAG = FriendsListDownloaderService.class.getSimpleName();

    /**
     * Application context saved in onCreate; it is static so the static callback object can hand
     * it to finishFriendsListDownload, and it stays null until an instance has been created.
     */
    private static Context mContext = null;
    private static SelfUpdateBinder selfupdateBinderForFriendsList;
    private static Delegate selfupdateDelegateForFriendsList = null;
    /**
     * Set true in onConnected and false on disconnect or destroy; onHandleIntent waits on it
     * before sending the request.
     */
    private static AtomicBoolean mIsBonded = new AtomicBoolean(false);
    /**
     * True while a run is in progress; cleared by finishFriendsListDownload both directly and
     * through friendsListHandler, which releases the second wait loop in onHandleIntent.
     */
    private static AtomicBoolean mIsRunning = new AtomicBoolean(false);

    /**
     * Its only work is clearing mIsRunning when finishFriendsListDownload posts message 0.
     */
    static Handler friendsListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mIsRunning.set(false);
        }
    };

    public FriendsListDownloaderService() {
        super(FriendsListDownloaderService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "AppDownloaderService onCreate");
        // Binding starts here, before onHandleIntent runs on the worker thread, so the connection
        // can arrive while that thread waits on mIsBonded.
        mContext = this.getApplicationContext();
        selfupdateBinderForFriendsList = SelfUpdateBinder.getInstance(mContext);
        bindSelfUpdate();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "AppDownloaderService onDestroy");
        // Resetting mIsBonded makes a later instance wait for its own connection, and the download
        // flag is cleared even when no finish ran.
        mIsBonded.set(false);
        Utils.setIsDownFriendsList(this.getApplicationContext(), false);
        super.onDestroy();
    }

    private void bindSelfUpdate() {
        Log.d(TAG, "bindSelfUpdate");
        selfupdateBinderForFriendsList.bind(new SelfUpdateBinder.ISelfupdateConnection() {

            @Override
            public void onDisConnected() {
                Log.d(TAG, "selfupdateBinder onDisConnected");
                // Dropping the delegate and then finishing releases onHandleIntent; otherwise a
                // lost connection would leave its wait loop spinning.
                selfupdateDelegateForFriendsList = null;
                mIsBonded.set(false);
                finishFriendsListDownload(mContext);
            }

            @Override
            public void onConnected(Delegate service) {
                Log.d(TAG, "selfupdateBinder onConnected");
                selfupdateDelegateForFriendsList = service;
                // The callback is registered before mIsBonded becomes true, so it is already in
                // place when onHandleIntent sends the request and the list comes back.
                selfupdateDelegateForFriendsList.registeSelfUpdateCallback(iSelfUpdateServiceCallbackForFriends);
                mIsBonded.set(true);
            }

        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding gives no interface; work arrives only as start intents in
        // onHandleIntent.
        return null;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.e(TAG, "onHandleIntent");
        Utils.setIsDownFriendsList(this.getApplicationContext(), true);

        // Set before the first wait so that a finish during binding, for example from
        // onDisConnected, clears it and the second loop exits at once.
        mIsRunning.set(true);
        while(!mIsBonded.get()){
            //wait binding
        }
        Log.e(TAG, "Connect selfupdate serivce!!");
        startFriendsListDownload(mContext);
        // Keeping onHandleIntent from returning keeps the IntentService alive until the download
        // and install end.
        while (mIsRunning.get()) {
            // Wait Downloading the FRIENDS list file
        }
    }

    /**
     * Sends the list request for one package; the reply comes back asynchronously in
     * onReceiveAppList.
     */
    public void startFriendsListDownload(Context context) {
        Log.d(TAG, "startFriendsListDownload start");

        RequestForm form = new RequestForm.RequestFormBuilder(context.getApplicationContext()).setRequestModel("LG-H1")
                .setDebugMode(false).setRequestPackage("com.lge.friendslist").setShowNotiForDownload(false)
                .build();

        // Both are null after a finish, so a request made after teardown takes the else branch and
        // finishes again.
        if (selfupdateDelegateForFriendsList != null && selfupdateBinderForFriendsList != null) {
            Log.d(TAG, "startFriendsListDownload retrieveAppListAsync");
            try {
                selfupdateDelegateForFriendsList.retrieveAppListAsync(form);
            } catch (IllegalStateException e) {
                // No list will come.
                Log.e(TAG, "startFriendsListDownload retrieveAppListAsync failed", e);
                finishFriendsListDownload(context);
            }
        } else {
            Log.e(TAG, "startFriendsListDownload selfupdateDelegate null");
            // Without a delegate no callback will ever arrive, so the run is ended here to release
            // onHandleIntent.
            finishFriendsListDownload(context);
        }

    }

    /**
     * Static so the static callbacks can call it; a second call in the same run skips unregister
     * and unbind because the delegate and binder are already null.
     */
    public static void finishFriendsListDownload(Context context) {
        Log.d(TAG, "finish() finishFriendsListDownload");

        if (context != null) {
            Utils.setIsDownFriendsList(context.getApplicationContext(), false);
        }

        Intent intent = new Intent();
        intent.setAction("com.lge.friendsmanager.ACTION_DOWNLOAD_FRIENDS_LIST_FINISH");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Clears mIsRunning on the handler's thread as well; the direct set at the end clears it
        // regardless.
        friendsListHandler.sendEmptyMessage(0);

        if (selfupdateDelegateForFriendsList != null) {
            Log.d(TAG, "finish() unregisteSelfUpdateCallback");
            selfupdateDelegateForFriendsList.unregisteSelfUpdateCallback(iSelfUpdateServiceCallbackForFriends);
        }
        if (selfupdateBinderForFriendsList != null) {
            selfupdateBinderForFriendsList.unbind();
        }
        // Nulling the binder means a new instance fetches it again through getInstance in
        // onCreate.
        selfupdateDelegateForFriendsList = null;
        selfupdateBinderForFriendsList = null;
        mIsRunning.set(false);
    }

    static ISelfUpdateServiceCallback iSelfUpdateServiceCallbackForFriends = new ISelfUpdateServiceCallback() {

        @Override
        public void onReceiveAppList(AppList appList) throws RemoteException {
            Log.d(TAG, "startFriendsListDownload get finish applist");

            // Only the first entry is used; an empty list ends the run because nothing will be
            // downloaded.
            if (appList.size() > 0) {
                Log.d(TAG, "startFriendsListDownload friends app info: " + appList.getAppInfo(0));
                //get friends app info from app list
                //async download and install
                selfupdateDelegateForFriendsList.downloadAndInstallAppAsync(appList.getAppInfo(0));
            } else {
                Log.e(TAG, "startFriendsListDownload app list 0");
                finishFriendsListDownload(mContext);
            }

        }

        @Override
        public void onDownloadStatus(String appId, int resultCode, int reasonCode, long progress, long total)
                throws RemoteException {
            Log.d(TAG, "startFriendsListDownload DownloadStatus"
                    + " appId : " + appId + ", resultCode : " + resultCode + ", progress : " + progress + ", total : "
                    + total);

            // Only the codes logged as failed and cancel end the run; a successful download leaves
            // it open until the install result arrives.
            switch (resultCode) {
                case 1:
                    Log.d(TAG, "startFriendsListDownload " + "onDownloadStatus() : ResultCode.Download.STATUS_PENDING");
                    break;
                case 2:
                    Log.d(TAG, "startFriendsListDownload " + "onDownloadStatus() : ResultCode.Download.STATUS_RUNNING");
                    break;
                case 4:
                    Log.d(TAG, "startFriendsListDownload " + "onDownloadStatus() : ResultCode.Download.STATUS_PAUSED");
                    break;
                case 8:
                    Log.d(TAG, "startFriendsListDownload " + "onDownloadStatus() : ResultCode.Download.STATUS_SUCCESSFUL");
                    break;
                case 16:
                    Log.d(TAG, "startFriendsListDownload " + "onDownloadStatus() : ResultCode.Download.STATUS_FAILED");
                    finishFriendsListDownload(mContext);
                    break;
                case -1:
                    Log.d(TAG, "startFriendsListDownload " + "onDownloadStatus() : ResultCode.Download.STATUS_CANCEL");
                    finishFriendsListDownload(mContext);
                    break;
                default:

            }
        }

        @Override
        public void onInstallStatus(String appId, int resultCode, int reasonCode) throws RemoteException {
            Log.d(TAG, "startFriendsListDownload onInstallStatus" + " appId : " + appId + ", resultCode : " + resultCode);

            // The codes logged as install success and install fail end the run; start and unknown
            // codes only log.
            switch (resultCode) {
                case 10000:
                    Log.d(TAG, "startFriendsListDownload " + "onInstallStatus() : ResultCode.Install.STATUS_START");
                    break;
                case 10001:
                    Log.d(TAG, "startFriendsListDownload " + "onInstallStatus() : ResultCode.Install.STATUS_SUCCESSFUL");
                    // Ends the run first, then announces the new list to the device list, which
                    // listens for it locally.
                    finishFriendsListDownload(mContext);
                    // mContext is static and null until onCreate has run, so the update broadcast
                    // is skipped in that case.
                    if(mContext != null) {
                        Intent intent = new Intent("com.lge.friendsmanager.ACTION_UPDATED_FRIENDS_LIST");
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                    break;
                case 10002:
                    Log.d(TAG, "startFriendsListDownload " + "onInstallStatus() : ResultCode.Install.STATUS_FAIL");
                    finishFriendsListDownload(mContext);
                    break;
                default:

            }

        }
    };
}

/*
 * Connects an app to the update service through one process-wide instance: bind() starts and binds
 * the service, and when the connection arrives mSrvConn wraps the remote interface in a
 * SelfUpdateDelegate and hands it to the registered ISelfupdateConnection. Binder, delegate,
 * callback and package name are fields of that single instance, so every getInstance, bind and
 * unbind call acts on the same state. The delegate forwards requests with the package name
 * captured at connection time and refuses work once its binder is cleared.
 */
package com.lge.lginstallservies.updateproxy.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class SelfUpdateBinder {
    protected static final String LOGTAG = "SelfUpdate::SelfUpdateBinder";
    protected Context mContext;
    protected ISelfUpdateService mBinder;
    protected SelfUpdateDelegate mDeletate;
    protected ISelfupdateConnection mCallback;
    protected String mPackageName;

    /**
     * Holder class: the instance is created when the holder is first used, and class
     * initialisation makes that creation happen once.
     */
    private static class SelfUpdateBinderSingleton {
        private final static SelfUpdateBinder instance = new SelfUpdateBinder();
    }

    private SelfUpdateBinder() {
    }

    /**
     * Each call re-initializes the shared instance, replacing its context with the application's
     * (so binding and unbinding use the same one, whichever context each caller has) and resetting
     * the package name to that context's package.
     */
    public static SelfUpdateBinder getInstance(Context context) {
        return SelfUpdateBinderSingleton.instance.init(context);
    }

    SelfUpdateBinder init(Context context) {
        this.mContext = context.getApplicationContext();
        // Overwrites any name given earlier through setPackageName, so that call must come after
        // getInstance.
        this.mPackageName= context.getPackageName();
        return this;
    }

    protected ServiceConnection mSrvConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = ISelfUpdateService.Stub.asInterface(service);
            // Without a registered callback no delegate is made, and the binder sits in mBinder
            // unused.
            if (mCallback != null) {
                // The delegate takes mPackageName as it is now; a later setPackageName does not
                // reach an existing delegate.
                mDeletate = new SelfUpdateDelegate(mContext, mPackageName, mBinder);
                mCallback.onConnected(mDeletate);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
            // The dead service's delegate no longer counts as bound, so the next bind binds again.
            if (mDeletate != null) {
                mDeletate.unbind();
            }
            mCallback.onDisConnected();
        }
    };
    
	/**
	 * Takes effect for the next delegate, so call it after getInstance and before the service
	 * connects.
	 */
	public void setPackageName(String packageName){
		mPackageName = packageName;
		
	}

    /**
     * @param callback
     *            notified when the service connects or disconnects. A null
     *            value is rejected and makes this method return false.
     */
    public boolean bind(ISelfupdateConnection callback) {
        if (callback == null) {
            Log.e(LOGTAG, "ISelfupdateConnection can not be null.");
            return false;
        }
        mCallback = callback;
        // A still-bound delegate is handed to the new callback at once, without binding again;
        // onConnected runs before this returns true.
        if (mDeletate != null && mDeletate.isBinded()) {
            Log.e(LOGTAG, "rebind!");
            mCallback.onConnected(mDeletate);
            return true;
        } else {
        	
            Intent intent = new Intent();
            intent.setAction(Constant.IntentActions.BINDING_ACTION);
            // Setting the package makes the service intent explicit, which bindService requires on
            // current Android versions.
            intent.setPackage("com.lge.lginstallservies");
            // Starting as well as binding keeps the service running after unbindService until it
            // is stopped.
            mContext.startService(intent);
            // True only means the bind was requested; onConnected arrives later through mSrvConn.
            return mContext.bindService(intent, mSrvConn, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Clears the delegate's binder, so any Delegate already handed out throws
     * IllegalStateException on later use. The connection is released whenever bind() ran, even
     * before the service connected.
     */
    public void unbind() {
        // mCallback is set only by bind(), so it marks that a binding request was made;
        // unbindService on a connection never bound throws IllegalArgumentException.
        if (mCallback != null) {
            mContext.unbindService(mSrvConn);
            mBinder = null;
        }
        if (mDeletate != null) {
        	mDeletate.unbind();
        	mDeletate = null;
        }
        mCallback = null;
    }

    private class SelfUpdateDelegate implements Delegate{
        protected static final String LOGTAG = "SelfUpdateDelegate";
        /**
         * Kept apart from the outer mBinder so each delegate can be invalidated on its own through
         * unbind().
         */
        protected ISelfUpdateService mBinder;
        protected String mPackName;

        public SelfUpdateDelegate(Context context, String packageName, ISelfUpdateService service) {
            mContext = context;
            mBinder = service;
            mPackName = packageName;
        }

        void unbind() {
            mBinder = null;
        }

        public boolean isBinded() {
            return mBinder != null;
        }

        @Override
        public void registeSelfUpdateCallback(ISelfUpdateServiceCallback callback) {
            validateBinder();
            validateParams(callback);
            if(callback != null) {
                try {
                    mBinder.registeSelfUpdateCallback(mPackName, callback);
                } catch (RemoteException e) {
                	Log.e(LOGTAG, "registeSelfUpdateCallback occurs RemoteException", e);
                }
            }
        }

        @Override
        public void unregisteSelfUpdateCallback(ISelfUpdateServiceCallback callback) {
            validateBinder();
            validateParams(callback);
            if(callback != null) {
                try {
                    // The service is told only the package name; the callback argument is checked
                    // for null but not sent.
                    mBinder.unregisteSelfUpdateCallback(mPackName);
                } catch (RemoteException e) {
                	Log.e(LOGTAG, "unregisteSelfUpdateCallback occurs RemoteException", e);
                }
            }
        }
        
        @Override
        public void retrieveAppListAsync(RequestForm requestForm) {
        	Log.d(LOGTAG, "call retrieveAppListAsync");
	        validateBinder();
	        validateParams(requestForm);
	        // A RemoteException is logged and rethrown as IllegalStateException, since no list
	        // will come for the caller to wait for.
	        try {
	        	mBinder.retrieveAppListAsync(requestForm);
	        } catch (RemoteException e) {
	        	Log.e(LOGTAG, "retrieveAppListAsync occurs RemoteException", e);
	        	throw new IllegalStateException(e);
	        }
	        
        }

        @Override
        public void downloadAndInstallAppAsync(AppInfo appInfo) {
        	Log.d(LOGTAG, "call downloadAppAsync");
	        validateBinder();
	        validateParams(appInfo);
	        // Unlike retrieveAppListAsync, a RemoteException here and in cancelAppDownload is only
	        // logged, so the caller gets no error.
	        try {
	        	mBinder.downloadAndInstallAppAsync(appInfo);
				} catch (RemoteException e) {
					Log.e(LOGTAG, "downloadAndInstallAppAsync occurs RemoteException", e);
				}
        }

        @Override
        public void cancelAppDownload(AppInfo appInfo) {
        	Log.d(LOGTAG, "call cancelAppDownload");
	        validateBinder();
	        validateParams(appInfo);
	    		try {
						mBinder.cancelAppDownload(appInfo);
					} catch (RemoteException e) {
						Log.e(LOGTAG, "cancelAppDownload occurs RemoteException", e);
					}
        }

        /**
         * Reached after unbind() or a service disconnect, both of which clear this binder.
         */
        private void validateBinder() {
            if (mBinder == null) {
                throw new IllegalStateException("After unbinding selfupdate service Delegate instance do not be used!!");
            }
        }

        private void validateParams(Object obj) {
            if (obj == null) {
                throw new IllegalArgumentException("parameter is null!!");
            }
        }
    }

    /**
     * onDisConnected is called from onServiceDisconnected only; unbind() does not call it.
     */
    public interface ISelfupdateConnection {
        public void onConnected(Delegate delegate);
        public void onDisConnected();
    }
}

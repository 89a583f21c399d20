/*
 * Stand-in for the LG install service (package com.lge.lginstallservies, bound with
 * com.lge.updateproxy.ACTION_BINDING), which no registry serves. Its catalogue is a folder of APK
 * files named <package>.apk, given by the system property lge.lginstallservies.catalog; a
 * download copies the APK a chunk at a time, reporting progress, and hands it to the platform's
 * PackageInstaller. Every request is answered later, on the service's main thread.
 */
package com.lge.lginstallservies;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.lge.lginstallservies.updateproxy.support.AppInfo;
import com.lge.lginstallservies.updateproxy.support.AppList;
import com.lge.lginstallservies.updateproxy.support.ISelfUpdateService;
import com.lge.lginstallservies.updateproxy.support.ISelfUpdateServiceCallbackAIDL;
import com.lge.lginstallservies.updateproxy.support.RequestForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each binder call is posted to the Handler made in onCreate, so the callback, cancel and session
 * maps are touched only on that thread. A download copies one 1 MiB chunk per posted step, so a
 * cancel posted in between is seen before the next chunk. At end of file the copy is written into
 * a PackageInstaller session. The session callback, matched by session id, then reports success or
 * failure to the calling package's callback. A callback that throws RemoteException is dropped
 * from the map.
 */
public class SelfUpdateService extends Service {
    public static final String CATALOG_PROPERTY = "lge.lginstallservies.catalog";
    static final int DOWNLOAD_CANCEL = -1, DOWNLOAD_RUNNING = 2, DOWNLOAD_SUCCESSFUL = 8, DOWNLOAD_FAILED = 16;
    static final int INSTALL_START = 10000, INSTALL_SUCCESSFUL = 10001, INSTALL_FAIL = 10002;
    private static final int CHUNK = 1 << 20;

    private final Map<String, ISelfUpdateServiceCallbackAIDL> mCallbacks = new HashMap<>();
    private final Set<String> mCancelled = new HashSet<>();
    private final Map<Integer, AppInfo> mInstalling = new HashMap<>();
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        getPackageManager().getPackageInstaller().registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
            }

            @Override
            public void onBadgingChanged(int sessionId) {
            }

            @Override
            public void onActiveChanged(int sessionId, boolean active) {
            }

            @Override
            public void onProgressChanged(int sessionId, float progress) {
            }

            @Override
            public void onFinished(int sessionId, boolean success) {
                AppInfo app = mInstalling.remove(sessionId);
                if (app != null) {
                    installStatus(app, success ? INSTALL_SUCCESSFUL : INSTALL_FAIL);
                }
            }
        }, mHandler);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private final ISelfUpdateService.Stub mBinder = new ISelfUpdateService.Stub() {
        @Override
        public void registeSelfUpdateCallback(final String packageName, final ISelfUpdateServiceCallbackAIDL callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.put(packageName, callback);
                }
            });
        }

        @Override
        public void unregisteSelfUpdateCallback(final String packageName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCallbacks.remove(packageName);
                }
            });
        }

        @Override
        public void retrieveAppListAsync(final RequestForm requestForm) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    File apk = catalogued(requestForm.packageName());
                    AppList list;
                    if (apk.isFile()) {
                        list = new AppList(AppList.SUCCESS, "OK");
                        AppInfo app = new AppInfo(requestForm.packageName(), apk.getName(), String.valueOf(apk.length()),
                                "", "", requestForm.packageName(), "", "", "0");
                        app.mCallingPackageName = requestForm.calligPackage();
                        list.addAppInfo(app);
                    } else {
                        list = new AppList(AppList.LIST_NOT_FOUND, requestForm.packageName() + " is not in the catalogue");
                    }
                    ISelfUpdateServiceCallbackAIDL callback = mCallbacks.get(requestForm.calligPackage());
                    try {
                        if (callback != null) {
                            callback.onReceiveAppList(list);
                        }
                    } catch (RemoteException e) {
                        mCallbacks.remove(requestForm.calligPackage());
                    }
                }
            });
        }

        @Override
        public void downloadAndInstallAppAsync(final AppInfo appInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCancelled.remove(appInfo.mAppPkgName);
                    File download = new File(getFilesDir(), appInfo.mAppPkgName + ".apk");
                    try {
                        copyChunks(appInfo, new FileInputStream(catalogued(appInfo.mAppPkgName)),
                                new FileOutputStream(download), download, 0);
                    } catch (IOException e) {
                        downloadStatus(appInfo, DOWNLOAD_FAILED, 0, 0);
                    }
                }
            });
        }

        @Override
        public void cancelAppDownload(final AppInfo appInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCancelled.add(appInfo.mAppPkgName);
                }
            });
        }
    };

    private static File catalogued(String packageName) {
        return new File(SystemProperties.get(CATALOG_PROPERTY, ""), packageName + ".apk");
    }

    /** Copies one chunk, reports it, and posts the next one, until the end or a cancel. */
    private void copyChunks(final AppInfo app, final InputStream in, final OutputStream out, final File download,
            final long copied) {
        long total = Long.parseLong(app.mAppSize);
        try {
            if (mCancelled.remove(app.mAppPkgName)) {
                in.close();
                out.close();
                download.delete();
                downloadStatus(app, DOWNLOAD_CANCEL, copied, total);
                return;
            }
            byte[] buffer = new byte[CHUNK];
            int read = in.read(buffer);
            if (read < 0) {
                in.close();
                out.close();
                downloadStatus(app, DOWNLOAD_SUCCESSFUL, copied, total);
                install(app, download);
                return;
            }
            out.write(buffer, 0, read);
            final long now = copied + read;
            downloadStatus(app, DOWNLOAD_RUNNING, now, total);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    copyChunks(app, in, out, download, now);
                }
            });
        } catch (IOException e) {
            download.delete();
            downloadStatus(app, DOWNLOAD_FAILED, copied, total);
        }
    }

    /** Writes the APK into an install session and commits it; the session's end is reported. */
    private void install(AppInfo app, File apk) {
        installStatus(app, INSTALL_START);
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(app.mAppPkgName);
        try {
            int sessionId = installer.createSession(params);
            PackageInstaller.Session session = installer.openSession(sessionId);
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buffer = new byte[CHUNK];
                for (int read; (read = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            }
            mInstalling.put(sessionId, app);
            Intent status = new Intent("com.lge.lginstallservies.INSTALL_STATUS").setPackage(getPackageName());
            session.commit(PendingIntent.getBroadcast(this, sessionId, status, 0).getIntentSender());
            session.close();
        } catch (IOException e) {
            installStatus(app, INSTALL_FAIL);
        } finally {
            apk.delete();
        }
    }

    private void downloadStatus(AppInfo app, int status, long progress, long total) {
        ISelfUpdateServiceCallbackAIDL callback = mCallbacks.get(app.mCallingPackageName);
        try {
            if (callback != null) {
                callback.onDownloadStatus(app.mAppPkgName, status, 0, progress, total);
            }
        } catch (RemoteException e) {
            mCallbacks.remove(app.mCallingPackageName);
        }
    }

    private void installStatus(AppInfo app, int status) {
        ISelfUpdateServiceCallbackAIDL callback = mCallbacks.get(app.mCallingPackageName);
        try {
            if (callback != null) {
                callback.onInstallStatus(app.mAppPkgName, status, 0);
            }
        } catch (RemoteException e) {
            mCallbacks.remove(app.mCallingPackageName);
        }
    }
}

package com.lge.friendsmanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.lge.friendsmanager.blecontrol.BLEController;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.device.DeviceInfoController;
import com.lge.friendsmanager.download.AppDownloaderService;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.lginstallservies.SelfUpdateService;
import com.lge.lginstallservies.updateproxy.support.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The host's part for the app's tests: what Android and the user would do. */
public final class Host {
    public static final String[] INSTALL_TIME = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN};

    private Host() {
    }

    /**
     * Forgets what an earlier test left in the app's singletons, and grants the install-time
     * permissions, as the installer does.
     */
    public static void reset() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL_TIME);
        // a new process waits for the friends list the first time (AppDownloaderService.mIsPending)
        ReflectionHelpers.setStaticField(AppDownloaderService.class, "mIsPending", new AtomicBoolean(true));
        BLEController.sINSTANCE = null;
        DeviceInfoController.sINSTANCE = null;
        FriendsHelper.resetAllFriendsData();
    }

    /**
     * The main screen with every permission granted, after the scan has started. Bluetooth is on,
     * as the splash leaves it: Robolectric turns it on at once, where a phone takes a while.
     */
    public static ActivityController<MainActivity> mainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    public static SearchListFragment deviceList(MainActivity main) {
        Fragment mainPage = main.getSupportFragmentManager().findFragmentById(R.id.main);
        for (Fragment f : mainPage.getChildFragmentManager().getFragments()) {
            if (f instanceof SearchListFragment) {
                return (SearchListFragment) f;
            }
        }
        throw new AssertionError("no device list");
    }

    /** The user taps the list's row for this key. */
    public static void tap(SearchListFragment list, String key) {
        ListView rows = list.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) == list.findPreference(key)) {
                rows.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Installs an app with a launcher activity, as the package installer would. */
    public static void installApp(String pkg) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
    }

    /** Installs an app whose files are the given apk, as the package installer would. */
    public static void installApk(String pkg, File apk) {
        installApp(pkg);
        ApplicationInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
    }

    /** Writes a friends-list package: an apk holding only its assets/friendsInfoList.xml. */
    public static File friendsListApk(File apk, String catalogue) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/friendsInfoList.xml"));
            zip.write(catalogue.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return apk;
    }

    /** Installs the friends-list package with its own catalogue. */
    public static void installFriendsList(String catalogue) throws IOException {
        File apk = friendsListApk(new File(RuntimeEnvironment.getApplication().getCacheDir(), "friendslist.apk"), catalogue);
        installApk("com.lge.friendslist", apk);
    }

    /**
     * Starts the LG install service stand-in over the given catalogue folder and lets the app's
     * binding reach it; the package manager then installs each app whose install session
     * succeeds, from the catalogue's apk.
     */
    public static void installService(final File catalogue) {
        final Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override(SelfUpdateService.CATALOG_PROPERTY, catalogue.getPath());
        final PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        final Map<Integer, String> sessions = new HashMap<>();
        installer.registerSessionCallback(new PackageInstaller.SessionCallback() {
            @Override
            public void onCreated(int sessionId) {
                sessions.put(sessionId, installer.getSessionInfo(sessionId).getAppPackageName());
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
                String pkg = sessions.remove(sessionId);
                if (success) {
                    installApk(pkg, new File(catalogue, pkg + ".apk"));
                }
            }
        }, new Handler(Looper.getMainLooper()));
        Intent binding = new Intent(Constant.IntentActions.BINDING_ACTION).setPackage("com.lge.lginstallservies");
        IBinder service = Robolectric.buildService(SelfUpdateService.class).create().get().onBind(binding);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(binding,
                new ComponentName("com.lge.lginstallservies", SelfUpdateService.class.getName()), service);
        // a phone tells a connection nothing when it unbinds it
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** Runs the service of this type the app last started, as Android would. */
    public static <T extends Service> ServiceController<T> runStartedService(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /**
     * Lets the main thread (a frame at a time, so the screen is laid out) and the app's worker
     * threads run until the condition holds.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The binder as another process sees it: each call crosses in a Parcel to its onTransact. */
    public static IBinder remote(final IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }

            @Override
            public String getInterfaceDescriptor() {
                try {
                    return local.getInterfaceDescriptor();
                } catch (RemoteException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** A device advertising its name, and the Transport Discovery Service when tds is set, seen by every running scan. */
    public static void advertise(String name, String address, boolean tds) {
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        byte[] bytes = name.getBytes();
        adv.write(bytes.length + 1);
        adv.write(0x09);
        adv.write(bytes, 0, bytes.length);
        if (tds) {
            adv.write(3);
            adv.write(0x03);
            adv.write(0x24);
            adv.write(0x18);
        }
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        ScanResult result = new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(adv.toByteArray()), -50, 0);
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        ShadowLooper.idleMainLooper();
    }
}

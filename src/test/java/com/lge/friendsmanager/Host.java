package com.lge.friendsmanager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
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
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import com.lge.friendsmanager.blecontrol.BLEController;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.device.DeviceInfoController;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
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

    /**
     * Installs the friends-list package with its own catalogue asset (an apk holding only
     * assets/friendsInfoList.xml), as the package installer would.
     */
    public static void installFriendsList(String catalogue) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "friendslist.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/friendsInfoList.xml"));
            zip.write(catalogue.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        installApp("com.lge.friendslist");
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.lge.friendslist").applicationInfo;
        info.sourceDir = apk.getPath();
        info.publicSourceDir = apk.getPath();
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

/*
 * Follows an accessory's app from a tap on its row in the device list, through the download
 * service and an install service reading a temporary catalogue folder, to the launch of the
 * installed app. Each test builds the list, advertises the camera, taps its row and starts the
 * service the tap asked for. The service then shows a charge dialog whose buttons continue or stop
 * the flow. Progress, failures and results reach the row through the main looper, so tests step or
 * poll that looper instead of sleeping. tearDown ends the service's run so the next test starts
 * idle.
 */
package com.lge.friendsmanager.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blelist.NewDataPreference;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.utils.Utils;
import com.lge.lginstallservies.updateproxy.support.AppInfo;
import com.lge.lginstallservies.updateproxy.support.AppList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final String CAMERA = "AA:BB:CC:DD:EE:01";
    private static final String CAMERA_APP = "com.lge.friends.camera";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder catalogue = new TemporaryFolder();
    private ServiceController<AppDownloaderService> service;
    private SearchListFragment list;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // The catalogue apk's length is the size reported in the charge dialog and the progress
        // text. 3 << 19 is 3 × 524288 = 1572864 bytes, exactly 1.5 × 1048576.
        try (RandomAccessFile apk = new RandomAccessFile(new File(catalogue.getRoot(), CAMERA_APP + ".apk"), "rw")) {
            // 1.5 MB, not a whole number of megabytes
            apk.setLength(3 << 19);
        }
        Host.installService(catalogue.getRoot());
    }

    @After
    public void tearDown() {
        // finish() resets the service's static run state. The service controller stays null in
        // tests that never call tapNewCamera, such as the no-network test.
        AppDownloaderService.finish();
        if (service != null) {
            service.destroy();
        }
    }

    /** The device list with the camera found, its row tapped and the download service running. */
    private NewDataPreference tapNewCamera() throws Exception {
        list = Host.deviceList(Host.mainScreen().get());
        // The row is keyed by the advertised address, so the same string is used for the tap and
        // for finding the row afterwards.
        Host.advertise("LG R105 A1", CAMERA, true);
        Host.tap(list, CAMERA);
        // The tap only queues a start request; this line creates the service and delivers that
        // request to it.
        service = Host.runStartedService(AppDownloaderService.class);
        return (NewDataPreference) list.findPreference(CAMERA);
    }

    private static AlertDialog waitForDialog(final String title) throws Exception {
        // Polls until the newest dialog has the wanted title. An older dialog with the same title
        // would also match, so a test expecting the same title twice must reset the dialog record
        // in between.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aNewAccessorysAppIsDownloadedInstalledAndStarted() throws Exception {
        final NewDataPreference row = tapNewCamera();
        AlertDialog charge = waitForDialog("360 Camera manager");
        // 1572864 bytes is shown as 1.5 MB, with one decimal.
        assertTrue(shadowOf(charge).getMessage().toString().contains("Size: 1.5 MB"));

        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the service answers on the main thread: each step there shows on the row
        Set<String> shown = new LinkedHashSet<>();
        // Runs at most 500 main-looper tasks one by one and stops once an activity start is
        // queued, which is the launch of the installed app. The linked set keeps each distinct
        // progress text once, in the order it first appeared, so repeated updates don't change the
        // result.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (row.text_progress.getVisibility() == View.VISIBLE) {
                shown.add(row.text_progress.getText().toString());
            }
        }
        // 1048576 bytes reads 1.0MB and 1572864 bytes reads 1.5MB of the 1.5MB total. The install
        // text comes last, once the whole file is in.
        assertEquals("[1.0MB/1.5MB, 1.5MB/1.5MB, " + app.getString(R.string.friendsmanager_download_installing) + "]",
                shown.toString());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(CAMERA_APP, launch.getComponent().getPackageName());
        assertTrue(launch.getBooleanExtra("calling_from_friendsmanager", false));
    }

    @Test
    public void aSecondRequestToTheSameServiceBindsAgain() throws Exception {
        tapNewCamera();
        // The negative button declines the charge. Waiting for getIsRunning() to turn false
        // confirms the first run ended before the second tap.
        waitForDialog("360 Camera manager").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.until(() -> !AppDownloaderService.getIsRunning());
        // Clears the dialog record so the next wait cannot match the first run's dialog.
        ShadowAlertDialog.reset();

        Host.tap(list, CAMERA);
        // The tap may queue other service starts first, so they are skipped until the downloader's
        // intent comes up.
        Intent again = shadowOf(app).getNextStartedService();
        while (!String.valueOf(again.getComponent()).contains("AppDownloaderService")) {
            again = shadowOf(app).getNextStartedService();
        }
        // Delivers the second request to the same service instance with start id 2, as for a
        // service that was never destroyed. The charge dialog must appear again.
        service.withIntent(again).startCommand(0, 2);

        waitForDialog("360 Camera manager");
    }

    @Test
    public void anAppListIsWalkedFromItsStartEachTime() {
        AppList apps = new AppList(AppList.SUCCESS, "OK");
        apps.addAppInfo(new AppInfo());
        int walked = 0;
        // One element walked in two passes must count 2. That holds only if each pass restarts
        // from the first element instead of continuing from where the last pass stopped.
        for (int i = 0; i < 2; i++) {
            for (AppInfo app : apps) {
                walked++;
            }
        }
        assertEquals(2, walked);
    }

    @Test
    public void cancelDuringTheDownloadPutsTheRowBack() throws Exception {
        NewDataPreference row = tapNewCamera();
        waitForDialog("360 Camera manager").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cancel button appearing marks the download as under way. The loop steps at most 100
        // tasks to reach that point.
        for (int i = 0; i < 100 && row.cancel_button.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        row.cancel_button.performClick();
        // After a cancel, the row returns to its download button, nothing gets installed and the
        // downloading flag is cleared.
        Host.until(() -> !AppDownloaderService.getIsRunning() && row.button_down.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, row.cancel_button.getVisibility());
        assertEquals(View.GONE, row.down_progressBar.getVisibility());
        assertNull(app.getPackageManager().getLaunchIntentForPackage(CAMERA_APP));
        assertFalse(Utils.getIsDownloading(app));
    }

    /** The download ends as a failure: the network dialog, and the row back to its button. */
    private void assertFailed(final NewDataPreference row) throws Exception {
        // The failure dialog is the note-titled one; the row's download button then has to come
        // back.
        waitForDialog(app.getString(R.string.friendsmanager_dialog_title__note_SHORT));
        Host.until(() -> !AppDownloaderService.getIsRunning() && row.button_down.getVisibility() == View.VISIBLE);
        assertFalse(Utils.getIsDownloading(app));
        assertFalse(Utils.getIsInstalling(app));
    }

    @Test
    public void anApkGoneFromTheCatalogueFailsTheDownload() throws Exception {
        NewDataPreference row = tapNewCamera();
        AlertDialog charge = waitForDialog("360 Camera manager");
        // The apk is deleted after the charge dialog, which already read its size, but before the
        // positive click. This way only the fetch step finds it gone.
        new File(catalogue.getRoot(), CAMERA_APP + ".apk").delete();

        charge.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertFailed(row);
    }

    @Test
    public void aFailedInstallEndsTheDownload() throws Exception {
        NewDataPreference row = tapNewCamera();
        waitForDialog("360 Camera manager");

        // what the install service reports when the platform refuses the apk
        AppDownloaderService.iSelfUpdateServiceCallback.onInstallStatus(CAMERA_APP, 10002, 0);

        assertFailed(row);
    }

    @Test
    public void anInstallServiceThatCantBeBoundFailsTheDownload() throws Exception {
        // Binding to the install service's action is refused, so the flow must fail without any
        // button being pressed.
        shadowOf(app).declareActionUnbindable("com.lge.updateproxy.ACTION_BINDING");

        assertFailed(tapNewCamera());
    }

    @Test
    public void withoutNetworkOrWithItsAppTurnedOffTheRowExplains() throws Exception {
        SearchListFragment list = Host.deviceList(Host.mainScreen().get());
        Host.advertise("LG R105 A1", CAMERA, true);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a tap shows the network message instead of starting the
        // download.
        shadowOf(cm).setActiveNetworkInfo(null);
        Host.tap(list, CAMERA);
        assertEquals(app.getString(R.string.friendsmanager_dialog_network_dec), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Host.installApp(CAMERA_APP);
        // With the app installed but disabled, a tap offers a dialog naming the device. Its
        // positive button opens the recently uninstalled list instead of downloading.
        app.getPackageManager().setApplicationEnabledSetting(CAMERA_APP, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Host.tap(list, CAMERA);
        AlertDialog trash = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(String.format(app.getString(R.string.friendsmanager_trash_dialog_msg), "LG R105"), shadowOf(trash).getMessage());
        trash.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.lge.launcher3.intent.action.SHOW_RECENTLY_UNINSTALLED_LIST", shadowOf(app).getNextStartedActivity().getAction());
        // Drains every queued service start and checks that none of them was the downloader.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            assertFalse(String.valueOf(started.getComponent()).contains("AppDownloaderService"));
        }
    }
}

/*
 * Checks that a friends list package fetched from a temporary catalogue folder is read into the
 * catalogue. It also checks that a download requested while that fetch runs still becomes ready
 * afterwards. setUp writes the friends list apk holding one catalogue entry and a camera apk. The
 * test starts the fetch service, waits until the fetch is flagged as running, then taps the camera
 * row. tearDown stops the download service only when a tap started it, and always stops the fetch.
 */
package com.lge.friendsmanager.download;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.blelist.SearchListFragment;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FriendsListDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder catalogue = new TemporaryFolder();
    private ServiceController<FriendsListDownloaderService> friendsList;
    private ServiceController<AppDownloaderService> download;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        // The single entry in this package is absent from the app's own catalogue, so finding it
        // later shows that the fetched package was read.
        Host.friendsListApk(new File(catalogue.getRoot(), "com.lge.friendslist.apk"), "<friendsinfo>"
                + "<friends><devname>LG Band</devname><packagename>com.lge.friends.band</packagename><friendstype>3</friendstype></friends>"
                + "</friendsinfo>");
        try (FileOutputStream apk = new FileOutputStream(new File(catalogue.getRoot(), "com.lge.friends.camera.apk"))) {
            // 2 << 20 is 2097152 bytes of zeros, a 2 MB apk.
            apk.write(new byte[2 << 20]);
        }
        Host.installService(catalogue.getRoot());
    }

    @After
    public void tearDown() {
        if (download != null) {
            AppDownloaderService.finish();
            download.destroy();
        }
        FriendsListDownloaderService.finishFriendsListDownload(app);
        friendsList.destroy();
    }

    @Test
    public void theMissingFriendsListIsFetchedAndADownloadAskedMeanwhileGoesOnAfter() throws Exception {
        SearchListFragment list = Host.deviceList(Host.mainScreen().get());
        friendsList = Host.runStartedService(FriendsListDownloaderService.class);
        // Waiting for the fetch flag makes the tap land while the fetch is still running.
        Host.until(() -> Utils.getIsDownFriendsList(app));
        Host.advertise("LG R105 A1", "AA:BB:CC:DD:EE:01", true);
        Host.tap(list, "AA:BB:CC:DD:EE:01");
        download = Host.runStartedService(AppDownloaderService.class);

        // The band entry comes only from the fetched package. Once it is present, the deferred
        // camera download must still reach the ready state.
        Host.until(() -> FriendsHelper.getFriends("LG Band") != null);
        assertEquals("com.lge.friends.band", FriendsHelper.getFriends("LG Band").getPackageName());
        Host.until(() -> AppDownloaderService.isDownloadReady("com.lge.friends.camera"));
    }
}

/*
 * Covers MainActivity's start, with and without the fine location permission. Without it,
 * MainActivity finishes and hands over to the library's request screen, whose message, button and
 * answer handling are checked. With the permission, it shows its main fragment and starts the
 * friends list fetch and a usage log service. requestScreen builds MainActivity as task root or
 * not, then builds the request screen from the intent MainActivity started. It keeps that screen's
 * controller so a test can recreate the screen as a rotation would. A task root gets a full screen
 * with a button, while a non-root gets a transparent screen that asks at once.
 */
package com.lge.friendsmanager.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.lge.app.permission.RequestPermissionsActivity;
import com.lge.friendsmanager.Host;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blelist.VZWSearchListFragment;
import com.lge.friendsmanager.download.FriendsListDownloaderService;
import com.lge.friendsmanager.permission.MyUiProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity caller;
    private ActivityController<RequestPermissionsActivity> screen;

    @Before
    public void setUp() {
        Host.reset();
    }

    /** Starts MainActivity without the permission and the request screen it hands over to. */
    private RequestPermissionsActivity requestScreen(boolean taskRoot) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        // The task-root flag is set before setup() runs the lifecycle, so creation already sees
        // it.
        shadowOf(main.get()).setIsTaskRoot(taskRoot);
        main.setup();
        caller = main.get();
        // Without the permission, MainActivity finishes itself during setup instead of showing its
        // page.
        assertTrue(caller.isFinishing());
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionsActivity.class.getName(), request.getComponent().getClassName());
        // The screen is built from the started intent itself, so extras such as the UI provider
        // reach it.
        screen = Robolectric.buildActivity(RequestPermissionsActivity.class, request).setup();
        return screen.get();
    }

    @Test
    public void withoutLocationTheRequestScreenGivesTheReasonAndAGrantRelaunchesMain() {
        RequestPermissionsActivity request = requestScreen(true);
        TextView message = request.findViewById(R.id.activity_no_permission_message);
        assertTrue(message.getText().toString().contains(app.getString(R.string.friendsmanager_runtime_permissions_info_text)));
        assertTrue(request.getIntent().getSerializableExtra("com.lge.app.permission.ui_provider") instanceof MyUiProvider);

        request.findViewById(R.id.activity_no_permission_button).performClick();
        // The button's click requests exactly the fine location permission.
        assertEquals(LOCATION[0], shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is applied before the result callback, so the app's permission state agrees
        // with the result the callback reports.
        shadowOf(app).grantPermissions(LOCATION);
        request.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(request.isFinishing());
    }

    @Test
    public void afterAPlainDenialACancelOrARotationTheFullScreenButtonAsksAgain() {
        // A rationale flag of true marks a plain earlier denial, not a "don't ask again" one, so
        // the button keeps requesting.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        RequestPermissionsActivity request = requestScreen(true);
        request.findViewById(R.id.activity_no_permission_button).performClick();
        Object first = shadowOf(request).getLastRequestedPermission();
        request.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(request.isFinishing());

        request.findViewById(R.id.activity_no_permission_button).performClick();
        Object second = shadowOf(request).getLastRequestedPermission();
        // Each click must issue a fresh request, not reuse the previous one.
        assertNotSame(first, second);
        // the system cancels the request: empty answers grant nothing
        request.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(request.isFinishing());
        request.findViewById(R.id.activity_no_permission_button).performClick();
        assertNotSame(second, shadowOf(request).getLastRequestedPermission());
        request.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});

        // recreate() destroys the screen and builds a new one as a rotation does. The new instance
        // must still ask on a click.
        RequestPermissionsActivity rotated = screen.recreate().get();
        rotated.findViewById(R.id.activity_no_permission_button).performClick();
        assertEquals(LOCATION[0], shadowOf(rotated).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void theFullScreenTakesTheCallersStatusBarColour() {
        RequestPermissionsActivity request = requestScreen(true);
        TypedArray bars = caller.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.statusBarColor, android.R.attr.navigationBarColor});
        // The two bar colours must differ, otherwise the status bar check below could pass by
        // taking the navigation bar colour.
        assertNotEquals(bars.getColor(1, 0), bars.getColor(0, 0));

        assertEquals(bars.getColor(0, 0), request.getWindow().getStatusBarColor());
    }

    @Test
    public void aDenialOnTheTransparentScreenCloses() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION[0], true);
        RequestPermissionsActivity request = requestScreen(false);
        // On the transparent screen the request is already made during setup, with no click.
        assertEquals(LOCATION[0], shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);

        request.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(request.isFinishing());
    }

    @Test
    public void afterDontAskAgainTheScreenLeadsToSettings() {
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = Manifest.permission_group.LOCATION;
        group.nonLocalizedLabel = "Location";
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        PermissionInfo info = new PermissionInfo();
        info.name = LOCATION[0];
        info.group = group.name;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
        // A true entry for the permission in the request history, with no rationale flag, makes
        // the screen treat the permission as denied for good. The group info added above supplies
        // the "Location" label listed in the message.
        app.getSharedPreferences("com.lge.app.permission.request_history", 0).edit().putBoolean(LOCATION[0], true).commit();

        RequestPermissionsActivity request = requestScreen(true);
        Button button = request.findViewById(R.id.activity_no_permission_button);
        assertEquals(app.getString(R.string.go_to_settings), button.getText().toString());
        assertTrue(((TextView) request.findViewById(R.id.activity_no_permission_message)).getText().toString().contains("- Location"));
        button.performClick();

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page must open on this app's own package.
        assertEquals("package:com.lge.friendsmanager", settings.getDataString());
    }

    @Test
    public void withLocationTheMainPageShowsAndTheLaunchIsLogged() {
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof MainFragment);
        // The first service started is the friends list fetch and the second is the usage log. The
        // assertions depend on that order.
        assertEquals(FriendsListDownloaderService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent log = shadowOf(app).getNextStartedService();
        assertEquals("com.lge.mlt.service.intent.action.APPEND_USER_LOG", log.getAction());
        assertEquals("com.lge.mlt", log.getPackage());
        assertEquals("LGFreindsManager_LaunchMain", log.getStringExtra("feature_name"));
        assertEquals("com.lge.friendsmanager", log.getStringExtra("pkg_name"));
    }

    @Test
    public void theVzwOperatorGetsTheDeviceListAlone() {
        // With this operator property, the main container holds VZWSearchListFragment instead of
        // MainFragment.
        ShadowSystemProperties.override("ro.build.target_operator", "VZW");
        shadowOf(app).grantPermissions(LOCATION);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof VZWSearchListFragment);
    }
}

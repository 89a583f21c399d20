/*
 * Checks RequestPermissionsHelper against Robolectric's shadow package manager. Before each test,
 * setUp registers a location permission group labelled "Location" with the fine-location
 * permission in it, then starts a bare Activity. The first test takes
 * handlePermissionRequestResult through a refusal that can still be asked again, a refusal with no
 * rationale left, and a grant, checking its boolean answer and the dialog or toast it shows. The
 * second test follows getPermissionStatus as the stored request history, the rationale flag and
 * the grant change, then checks the group-label lookup and the settings intent.
 */
package com.lge.app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import com.lge.app.permission.RequestPermissionsHelper.PermissionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionResultTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String[] PERMISSIONS = {LOCATION};
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;

    @Before
    public void setUp() {
        // The group and permission must be registered with the package manager before any test
        // runs, because the popup message and getPermissionGroupName both read the "Location"
        // label from there.
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = Manifest.permission_group.LOCATION;
        group.nonLocalizedLabel = "Location";
        shadowOf(app.getPackageManager()).addPermissionGroupInfo(group);
        PermissionInfo info = new PermissionInfo();
        info.name = LOCATION;
        info.group = group.name;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void aResultRefusedForGoodGetsAPopupOrAToast() {
        DefaultUiProvider ui = new DefaultUiProvider();
        // first refusal: the user may be asked again, nothing is shown
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        // With the rationale flag set, the helper still returns true because the permission is
        // refused, but it shows no dialog.
        assertTrue(RequestPermissionsHelper.handlePermissionRequestResult(activity, PERMISSIONS, true, ui));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // "don't ask again": a popup when the user asked, a toast otherwise
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        // With no rationale left, the third argument picks the feedback: true brings the popup
        // checked here, and false brings the toast checked at 62.
        assertTrue(RequestPermissionsHelper.handlePermissionRequestResult(activity, PERMISSIONS, true, ui));
        // The popup lists each refused permission by its group label with a "- " prefix, which is
        // the label registered in setUp.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("- Location"));
        assertTrue(RequestPermissionsHelper.handlePermissionRequestResult(activity, PERMISSIONS, false, ui));
        assertEquals("Friends Manager is unavailable due to no permissions.", ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // Once the permission is granted, the helper returns false, since nothing was refused.
        assertFalse(RequestPermissionsHelper.handlePermissionRequestResult(activity, PERMISSIONS, true, ui));
    }

    @Test
    public void statusFollowsTheRequestHistoryAndTheHelpersAnswer() {
        // With no stored history and no rationale, the permission counts as NOT_GRANTED.
        assertEquals(PermissionStatus.NOT_GRANTED, RequestPermissionsHelper.getPermissionStatus(app, LOCATION));
        // Storing true under the permission's name marks it as asked before. commit() writes
        // synchronously, so the next read sees it.
        app.getSharedPreferences(RequestPermissionsHelper.PERMISSION_REQUEST_HISTORY_PREF, 0).edit().putBoolean(LOCATION, true).commit();
        // Asked before with no rationale left gives NOT_GRANTED_FIXED, and
        // hasForceDeniedPermission reports the same case.
        assertEquals(PermissionStatus.NOT_GRANTED_FIXED, RequestPermissionsHelper.getPermissionStatus(app, LOCATION));
        assertTrue(RequestPermissionsHelper.hasForceDeniedPermission(app, PERMISSIONS));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        // The rationale flag takes priority over the history: the status returns to NOT_GRANTED.
        assertEquals(PermissionStatus.NOT_GRANTED, RequestPermissionsHelper.getPermissionStatus(app, LOCATION));
        String[] both = {Manifest.permission.CAMERA, LOCATION};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With camera granted, only location is left of the two.
        assertArrayEquals(PERMISSIONS, RequestPermissionsHelper.filterOutGrantedPermissions(app, both));
        shadowOf(app).grantPermissions(PERMISSIONS);
        assertEquals(PermissionStatus.GRANTED, RequestPermissionsHelper.getPermissionStatus(app, LOCATION));

        assertEquals("Location", RequestPermissionsHelper.getPermissionGroupName(app, LOCATION).toString());
        try {
            // An unknown permission makes the helper throw IllegalArgumentException. If it returns
            // instead, the AssertionError at 85 escapes, because the catch block does not catch
            // it.
            RequestPermissionsHelper.getPermissionGroupName(app, "com.example.permission.NONE");
            throw new AssertionError("unknown permission accepted");
        } catch (IllegalArgumentException expected) {
        }
        Intent settings = RequestPermissionsHelper.intentForPermissionSettings(app);
        // The intent opens settings for the app's own package. From an Application context it adds
        // FLAG_ACTIVITY_NEW_TASK, which Android requires for starts outside an Activity; from an
        // Activity (91) no flags are set.
        assertEquals("package:com.lge.friendsmanager", settings.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());
        assertEquals(0, RequestPermissionsHelper.intentForPermissionSettings(activity).getFlags());
    }
}

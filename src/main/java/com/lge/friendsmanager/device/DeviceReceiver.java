/*
 * Tracks whether a plugged-in VR device and known Bluetooth headset or A2DP devices are connected,
 * and records each change through DeviceInfoController. onReceive branches on the intent action.
 * The plug branch also stores a boolean preference and, on plug-in, uses isAppInstalled and
 * getActivePackages to decide whether to bring FriendsManagerMainActivity up. A Bluetooth event is
 * matched to a friend by device name, and devices that match no friend are ignored.
 */
package com.lge.friendsmanager.device;

import android.app.ActivityManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lge.friendsmanager.FriendsManagerMainActivity;
import com.lge.friendsmanager.friends.Friends;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.utils.Utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceReceiver extends BroadcastReceiver {
    private static final String TAG = DeviceReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) return;
        Log.i(TAG, "DeviceReceiver :" + action);
        switch (action) {
            case "com.lge.intent.action.VR_PLUGGED":
                // A missing "state" extra defaults to 0, so such a broadcast is handled as an
                // unplug; values other than 0 and 1 fall through both branches and do nothing.
                int status = intent.getIntExtra("state", 0);
                Log.i(TAG, "VR is Plugged : " + status);
                if (status == 1) {
                    Log.i(TAG, "VR Plugged : " + FriendsHelper.getVRFriend());
                    DeviceInfoController.getInstance(context).saveDeviceInfoFromPlug(context, FriendsHelper.getVRFriend(), true);
                    Utils.putBoolPref(context, "alice_pref_vr_ispluged", true);

                    // The activity is launched only when the checked package is absent and this
                    // app's own package is not among the foreground packages, so a screen that is
                    // already showing is not restarted.
                    if (!isAppInstalled(context, "com.lge.vrman")) {
                        String[] visible_app = getActivePackages(context);
                        // An empty foreground set skips the own-package check and goes on to
                        // launch the activity.
                        if (visible_app != null && !Arrays.asList(visible_app).isEmpty()) {
                            if (Arrays.asList(visible_app).contains("com.lge.friendsmanager")) {
                                Log.i(TAG, "current ui is friends manager");
                                return;
                            }
                        }
                        Log.i(TAG, "startActivity");
                        Intent sIntent = new Intent(context, FriendsManagerMainActivity.class);
                        // NEW_TASK is needed to start an activity from a receiver's context; with
                        // CLEAR_TASK the existing task is cleared, so the main activity starts
                        // fresh rather than resuming on top of older screens.
                        sIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        );

                        context.startActivity(sIntent);
                    }


                } else if (status == 0) {
                    Log.i(TAG, "VR UnPlugged");
                    DeviceInfoController.getInstance(context).saveDeviceInfoFromPlug(context, FriendsHelper.getVRFriend(), false);
                    Utils.putBoolPref(context, "alice_pref_vr_ispluged", false);
                }
                break;
            case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                Log.i(TAG, "BT_DEVICE_STATE_CHANGED");
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The default of 10 is neither STATE_CONNECTED nor STATE_DISCONNECTED, so an
                // intent without a state lands in the else branch, as do the connecting and
                // disconnecting states.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 10);

                if (btDevice != null && (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED)) {
                    String name = btDevice.getName();
                    Log.i(TAG, "BT_DEVICE name : " + name);
                    Friends bt_fr = FriendsHelper.getBTFriendsByName(name);
                    if (bt_fr == null) {
                        Log.i(TAG, "this is not my BT Friends");
                        return;
                    }
                    // Inside this block the state is either connected or disconnected, so
                    // bt_status ends up true only for a connection.
                    boolean bt_status = false;

                    if (state == BluetoothProfile.STATE_CONNECTED) {
                        Log.i(TAG, "STATE_CONNECTED : " + name);
                        bt_status = true;
                    } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        bt_status = false;
                        Log.i(TAG, "STATE_DISCONNECTED : " + name);
                    }

                    // The BluetoothDevice itself is passed along with the matched friend and the
                    // boolean state.
                    DeviceInfoController.getInstance(context).saveDeviceInfoFromBT(context, bt_status, bt_fr, btDevice);

                } else {
                    Log.i(TAG, "BT device is null or other status");
                }
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception alone is mapped to false; any other exception propagates to onReceive.
     */
    private boolean isAppInstalled(Context context, String package_name) {
        PackageManager packageManager = context.getPackageManager();
        boolean isPackageInstalled;
        try {
            packageManager.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            isPackageInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("DeviceReceiver", "isAppInstalled e :" + e);
            isPackageInstalled = false;
        }
        return isPackageInstalled;
    }


    /**
     * Collects every package in each process running at foreground importance; one process may
     * list several packages in pkgList, and the set drops duplicates shared between processes.
     */
    String[] getActivePackages(Context context) {
        final ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final Set<String> activePackages = new HashSet<String>();
        final List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                activePackages.addAll(Arrays.asList(processInfo.pkgList));
            }
        }
        return activePackages.toArray(new String[activePackages.size()]);
    }
}

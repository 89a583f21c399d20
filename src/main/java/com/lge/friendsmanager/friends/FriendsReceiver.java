/*
 * Reacts to package broadcasts. When a package is fully removed and a parsed friend uses it, that
 * friend's devices are dropped and the device controller re-checks installed apps, cable devices
 * and BT devices. When the external friends list package is added, it announces the update to
 * listeners inside the app through a local broadcast.
 */
package com.lge.friendsmanager.friends;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lge.friendsmanager.device.DeviceInfoController;
import com.lge.friendsmanager.utils.Utils;

public class FriendsReceiver extends BroadcastReceiver {
	
    private static final String TAG = FriendsReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Broadcasts without an action are ignored, and actions other than the two cases fall
        // through the switch with no effect.
        if(intent == null || intent.getAction() == null) {
            return;
        }

        String action = intent.getAction();
        String pkg = null;
        Friends friends = null;
        Log.i(TAG, "FriendsReceiver :" + action);
        
        switch (action) {
        case Intent.ACTION_PACKAGE_FULLY_REMOVED:
            if(intent.getData() != null) {
	        	// Package broadcasts carry a package: URI, so the scheme-specific part is the
	        	// package name.
	        	pkg = intent.getData().getSchemeSpecificPart();
	            friends = FriendsHelper.getFriendsByPackage(pkg);
	            if(friends != null) {
	            	Log.i(TAG, "remove packageName :" + pkg + " // name : " + friends.getDevName());
	            	Utils.removeAvailDeviceByName(context, friends.getDevName());
					// These re-checks run only after the friend's devices have been removed, and
					// each one is given the application context.
					DeviceInfoController.getInstance(context).getAndSetInstalledApkInfo(context.getApplicationContext());
					DeviceInfoController.getInstance(context).checkCableDevice(context.getApplicationContext());
					DeviceInfoController.getInstance(context).checkBTDevice(context.getApplicationContext());
	            }
            }
            break;
            
        case Intent.ACTION_PACKAGE_ADDED:
            if(intent.getData() != null) {
	        	pkg = intent.getData().getSchemeSpecificPart();
	            Log.i(TAG, "update packageName :" + pkg);
	            // ACTION_PACKAGE_ADDED is also sent when an installed package is replaced by an
	            // update, so updating the list package sends the notice too.
	            if("com.lge.friendslist".equals(pkg)) {
	            	LocalBroadcastManager.getInstance(context).sendBroadcast(
					        new Intent("com.lge.friendsmanager.ACTION_UPDATED_FRIENDS_LIST"));
	            	
	            }
            }
            break;
        }
    }
}

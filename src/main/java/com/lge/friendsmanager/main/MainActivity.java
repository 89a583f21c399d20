/*
 * Launch screen: onCreate sets the layout, asks Utils to check and start the friends-list
 * download, logs a string looked up by name in another installed package, then requests location
 * permission through RequestPermissionsHelper. The first fragment is placed in R.id.main, chosen
 * by operator, and a launch event is sent only when the helper returns false. Otherwise
 * onActivityResult closes the activity if the permission request returns any result other than
 * RESULT_OK.
 */
package com.lge.friendsmanager.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lge.app.permission.RequestPermissionsHelper;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blelist.VZWSearchListFragment;
import com.lge.friendsmanager.permission.MyUiProvider;
import com.lge.friendsmanager.utils.Utils;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_layout);

        Utils.checkAndStartDownloadFriendsList(getApplicationContext());

        try {
            // createPackageContext throws if the package is not installed; the catch below logs it
            // and onCreate carries on.
            Context friendlist_context = createPackageContext(test_package, 0);
            Resources resources = friendlist_context.getResources();
            // getIdentifier returns 0 when no such string exists, and getString(0) then throws,
            // which the same catch absorbs.
            int resId = resources.getIdentifier(test_appname, "string",
                    test_package);
            String longforappname = resources.getString(resId);
            Log.i("Robin","robin test name :" + longforappname);


        } catch (Exception e) {
            Log.i("Robin","robin test name exception:" + e);
            e.printStackTrace();
        }

        final String[] PERMISSIONS_INITIAL = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        boolean permissionRequired = RequestPermissionsHelper.requestPermissionsIfNeeded(this  /** Activity */,
                PERMISSIONS_INITIAL  /** permissions needed */,
                new MyUiProvider()  /** Optional customizable UI for permission rationale, extends UiProvider*/
        );
        if (!permissionRequired) {
            FragmentTransaction ftr = getSupportFragmentManager().beginTransaction();
            if(Utils.isVZWOperator()) {
                // replace removes whatever fragment already sits in R.id.main before adding the
                // new one.
                ftr.replace(R.id.main, new VZWSearchListFragment()).commit();
            } else {
                ftr.replace(R.id.main, new MainFragment()).commit();
            }
            Utils.sendLDB(this,"LGFreindsManager_LaunchMain");
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the permission request, any result other than RESULT_OK closes the activity, so the
        // empty layout is not left on screen.
        if (requestCode == Utils.Constant.REQUEST_CODE_RUNTIME_PERMISSIONS &&
                resultCode != Activity.RESULT_OK) {
            // Permissions were not granted, so the activity cannot continue.
            finish();
        }
    }

    /**
     * Field initializers run at construction, so these are set before onCreate uses them even
     * though they are declared after it.
     */
    String test_appname = "app_name";
    String test_package = "com.lge.friendslist";

}

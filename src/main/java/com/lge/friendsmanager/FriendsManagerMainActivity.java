/*
 * Splash screen that decides where the app goes when it starts. onCreate clears stored app data
 * unless the download service is running, hides the action bar, sets the layout and calls
 * initView. initView opens the welcome screen when no device is registered; otherwise startMain
 * turns Bluetooth on and opens the main screen. On both paths this activity calls finish(), so the
 * splash does not stay on the back stack.
 */
package com.lge.friendsmanager;

import android.app.ActionBar;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.lge.friendsmanager.download.AppDownloaderService;
import com.lge.friendsmanager.main.MainActivity;
import com.lge.friendsmanager.utils.Logging;
import com.lge.friendsmanager.utils.Utils;
import com.lge.friendsmanager.welcome.WelcomeActivity;

/**
 * This class is splash activity page of FriendsManager
 * in this activity, user check that
 * whether he/she has a device or not.
 *
 */
public class FriendsManagerMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reset is skipped while AppDownloaderService reports that it is running, so data is
        // not cleared under a download that is still in progress.
        if(!AppDownloaderService.getIsRunning()) {
            Utils.resetAllData(getApplicationContext());
        }

        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            actionBar.hide();

        setContentView(R.layout.common_activity);

        initView();

        Logging.printAppVersion(getApplicationContext());
    }

    /**
     * check if my device is registered
     * if not, show welcome activity page
     */
    private void initView() {
        if(Utils.getIsNoDevice(getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), WelcomeActivity.class));
            finish();
        }else {
            startMain();
        }
    }

    public void startMain(){

        BluetoothAdapter mBluetoothAdapter =
                ((BluetoothManager)getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        // enable() is requested without checking the adapter's current state, and it completes
        // asynchronously, so Bluetooth may still be off when MainActivity starts.
        mBluetoothAdapter.enable();

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity at the top of the
        // stack instead of stacking a new one; finish() then removes the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}

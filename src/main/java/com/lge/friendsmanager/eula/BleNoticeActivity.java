/*
 * Shows the BLE notice by inflating its layout and putting a new BleNoticeFragment into
 * ble_notice_main.
 */
package com.lge.friendsmanager.eula;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.lge.friendsmanager.R;

public class BleNoticeActivity extends AppCompatActivity{

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blenotice_activity_layout);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment bleNoticeFragment = new BleNoticeFragment();
        // Replace runs on every onCreate, so a recreated activity gets a fresh fragment in the
        // container.
        fragmentTransaction.replace(R.id.ble_notice_main, bleNoticeFragment).commit();

    }

}

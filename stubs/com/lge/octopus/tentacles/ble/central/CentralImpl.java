/*
 * Stand-in for LG's BLE scanner com.lge.octopus.tentacles.ble.central.CentralImpl (not served by
 * any registry), over Android's BluetoothLeScanner.
 */
package com.lge.octopus.tentacles.ble.central;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Bundle;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;

public class CentralImpl implements Central {
    /** Transport Discovery Service, 0x1824. */
    static final ParcelUuid TDS_UUID = ParcelUuid.fromString("00001824-0000-1000-8000-00805f9b34fb");

    private final Context mContext;
    private BluetoothLeScanner mScanner;
    private ScanCallback mScanCallback;

    public CentralImpl(Context context) {
        mContext = context;
    }

    @Override
    public void startLeScan(final CentralScanCallback callback, ScanSettings settings, List<String> names) {
        stopLeScan();
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mScanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (mScanner == null) {
            callback.onScanFailed("Bluetooth LE is not available");
            return;
        }
        final List<String> nameList = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Bundle bundle = toBundle(result, nameList);
                if (bundle != null) {
                    callback.onScanResult(bundle);
                }
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed("scan failed: " + errorCode);
            }
        };
        mScanner.startScan(null, settings != null ? settings : new ScanSettings.Builder().build(), mScanCallback);
    }

    @Override
    public void stopLeScan() {
        if (mScanner != null && mScanCallback != null) {
            mScanner.stopScan(mScanCallback);
        }
        mScanCallback = null;
    }

    /** The result's name and address, or null when it is neither a TDS device nor a listed one. */
    static Bundle toBundle(ScanResult result, List<String> names) {
        ScanRecord record = result.getScanRecord();
        String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getName();
        boolean tds = record != null && record.getServiceUuids() != null && record.getServiceUuids().contains(TDS_UUID);
        boolean listed = false;
        for (String n : names) {
            listed |= name != null && name.contains(n);
        }
        if (!tds && !listed) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(LE_DEV_NAME, name);
        bundle.putString(LE_BLE_ADDRESS, result.getDevice().getAddress());
        return bundle;
    }
}

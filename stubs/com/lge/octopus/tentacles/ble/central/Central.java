/*
 * Stand-in for LG's BLE scanner interface com.lge.octopus.tentacles.ble.central.Central (not
 * served by any registry): only the members this project calls.
 */
package com.lge.octopus.tentacles.ble.central;

import android.bluetooth.le.ScanSettings;
import android.os.Bundle;

import java.util.List;

public interface Central {
    String LE_DEV_NAME = "com.lge.octopus.tentacles.ble.LE_DEV_NAME";
    String LE_BLE_ADDRESS = "com.lge.octopus.tentacles.ble.LE_BLE_ADDRESS";

    interface CentralScanCallback {
        /** One advertising device, under the LE_* keys. */
        void onScanResult(Bundle scanResult);

        void onScanFailed(String reason);
    }

    /**
     * Reports devices that advertise the Transport Discovery Service, and those whose name
     * contains one of names (devices that don't advertise it). Null settings scan with defaults.
     */
    void startLeScan(CentralScanCallback callback, ScanSettings settings, List<String> names);

    void stopLeScan();
}

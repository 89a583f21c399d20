/*
 * Singleton that starts and stops BLE scanning through the Central library and feeds matching
 * results into DeviceInfoController. start() and stop() reset their retry counters and call the
 * enable-and-scan methods. Those methods act only when the adapter is enabled; otherwise they turn
 * Bluetooth on once and re-post themselves through the handler every 500 ms, up to a limit of 5.
 * Scan results are filtered by BT name to known friends and deduplicated by address against
 * FriendsHelper's availHash and newHash. New devices are wrapped in DeviceInfo and saved. stopAll
 * also resets stored app data.
 */
package com.lge.friendsmanager.blecontrol;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lge.friendsmanager.device.DeviceInfo;
import com.lge.friendsmanager.device.DeviceInfoController;
import com.lge.friendsmanager.friends.Friends;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.utils.Utils;
import com.lge.octopus.tentacles.ble.central.Central;
import com.lge.octopus.tentacles.ble.central.CentralImpl;

/**
 * This class is the manager to control BLE simply.
 */
public class BLEController {
    private static final String TAG = BLEController.class.getSimpleName();
    Context mContext;
    Central central;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * Created lazily by getInstance and kept for the life of the process, so the Context from the
     * first caller is the one kept.
     */
    public static BLEController sINSTANCE = null;
    private static final int MAX_START_RETRY_CNT = 5;
    private static final int MAX_END_RETRY_CNT = 5;


    /**
     * Retry counters for the start and stop paths. Only the handler increments them, before each
     * delayed retry. They are reset by start/stop, by reaching the limit, or once the scan call
     * itself runs.
     */
    public int current_try_cnt=0;
    public int current_stop_try_cnt=0;
    private static final int BT_ENABLE_TIME_INTERVAL = 500; //0.5sec
    private static final int BT_ENABLE_AND_START_SCAN = 105;
    private static final int BT_ENABLE_AND_STOP_SCAN = 106;

    BLEController(Context context) {
        mContext = context;

        mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public static BLEController getInstance(Context context) {
        if (sINSTANCE == null) {
            sINSTANCE = new BLEController(context);
        }

        return sINSTANCE;
    }

    /**
     * BLEController handler
     * it handle some events do not BLE action
     * ex) to count try count
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BT_ENABLE_AND_START_SCAN:
                    current_try_cnt++;
                    // Removing pending copies of the same message keeps at most one retry queued,
                    // so overlapping calls do not multiply the retries.
                    removeMessages(BT_ENABLE_AND_START_SCAN);
                    enableBTAndStartBleScan();
                    break;
                case BT_ENABLE_AND_STOP_SCAN:
                    current_stop_try_cnt++;
                    removeMessages(BT_ENABLE_AND_STOP_SCAN);
                    enableBTAndSTopBleScan();
                    break;
                default:
                    break;
            }
        }
    };

    public void start(){
        current_try_cnt=0;
        enableBTAndStartBleScan();
    }

    public void stop(){
        current_stop_try_cnt=0;
        enableBTAndSTopBleScan();
    }

    /**
     * This method enable bluetooth,
     * and call startBleScan()
     */
    public void enableBTAndStartBleScan() {
        Log.e(TAG,"enableBTAndStartBleScan");
        // startBombHandler runs on every attempt, including retries and the give-up case.
        DeviceInfoController.getInstance(mContext).startBombHandler();
        // Example with a limit of 5 and 500 ms: the first call (count 0) requests enable and posts
        // a retry. The handler raises the count to 1 through 4 on later tries. The call that sees
        // 5 gives up, about 2.5 s after start.
        if ( current_try_cnt >= MAX_START_RETRY_CNT){
            Log.e(TAG,"fail to enable BT for start");
            current_try_cnt=0;
        } else {
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    startBleScan();
                } else {
                    //If try count is 0, we have to enable bt first.
                    //After that, sendEmptyMessageDelayed()
                    if(current_try_cnt == 0){
                        mBluetoothAdapter.enable();
                    }
                    handler.sendEmptyMessageDelayed(BT_ENABLE_AND_START_SCAN, BT_ENABLE_TIME_INTERVAL);
                }
            } else {    // fail to get mBluetooth adapter
                // The adapter is looked up again on each retry; if it is still null, the retry is
                // posted without enabling.
                mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if(current_try_cnt == 0 && mBluetoothAdapter != null){
                    mBluetoothAdapter.enable();
                }
                handler.sendEmptyMessageDelayed(BT_ENABLE_AND_START_SCAN, BT_ENABLE_TIME_INTERVAL);
            }
        }
    }

    /**
     * This method get bluetooth scan result such as device name, address
     */
    private void startBleScan() {
        // Reaching the scan resets the start counter. Central is created once and reused, so
        // stopBleScan stops the same instance that started the scan.
        current_try_cnt=0;
        if (central == null) {
            central = new CentralImpl(mContext.getApplicationContext());
        }
        Log.e(TAG,"startBleScan");
        central.startLeScan(new Central.CentralScanCallback() {
            @Override
            public void onScanResult(Bundle scanResult) {
                handleScanResult(scanResult);
            }

            @Override
            public void onScanFailed(String s) {
                Log.e(TAG, "onScanFailed : " + s);
            }
        }, null, FriendsHelper.exceptTDSList);
    }

    /**
     * After getting scan result, this method pass the result to DeviceInfoController
     * @param bundle from bluetooth BLE scan
     */
    private void handleScanResult(Bundle bundle){
        if (bundle == null) {
            Log.e(TAG, "bundle is null");
            return;
        }
        String name = bundle.getString("com.lge.octopus.tentacles.ble.LE_DEV_NAME");
        String addr = bundle.getString("com.lge.octopus.tentacles.ble.LE_BLE_ADDRESS");
        boolean isNew = bundle.getBoolean("com.lge.octopus.tentacles.ble.LE_CAMERA_FACTORY_MODE", false);
        Log.i(TAG, "onScanResult : name : " + name + " // addr : " + addr + " // isNew : " + isNew);

        // Devices whose BT name does not map to a known Friends entry are dropped, and the name is
        // then replaced by the friend's device name.
        Friends friends = FriendsHelper.getFriendsByBTName(name);
        if (friends == null) {
            Log.e(TAG, name + " is not my friends");
            return;
        }
        name = friends.getDevName();

        // An address already held in availHash or newHash only has its timestamp refreshed, so
        // repeated advertisements do not create new DeviceInfo objects.
        if (FriendsHelper.isDuplicate(FriendsHelper.availHash, addr)) {
            Log.i(TAG, "duplicate data availHash: nmae: " + name + " // addr : " + addr);
            FriendsHelper.availHash.get(addr).setCurrentTime(System.currentTimeMillis());
            return;
        }
        else if(FriendsHelper.isDuplicate(FriendsHelper.newHash, addr)){
            Log.i(TAG, "duplicate data newHash: nmae: " + name + " // addr : " + addr);
            FriendsHelper.newHash.get(addr).setCurrentTime(System.currentTimeMillis());
            return;
        }
        DeviceInfo deviceInfo = new DeviceInfo(friends);
        deviceInfo.setBtAddr(addr);
        deviceInfo.setIsNew(isNew);
        deviceInfo.setData(bundle);

        if (bundle != null) {
            // The serial is set only when the bundle carries a non-empty value; otherwise
            // DeviceInfo's serial is left untouched.
            String serial = bundle.getString("com.lge.octopus.tentacles.ble.LE_DEVICE_SERIAL", "");
            if (serial != null && serial.length() > 0) {
                deviceInfo.setSerial(serial);
            }
        }

        // update latest
        DeviceInfoController.getInstance(mContext).saveDeviceInfoFromScan(mContext, deviceInfo);
    }

    /**
     * This method stop scan
     */
    public void stopBleScan(){
        Log.e(TAG, "stopBleScan");
        // Resets the stop counter. If no scan was ever started, central is still null and nothing
        // is stopped.
        current_stop_try_cnt=0;
        if(central!=null) {
            central.stopLeScan();
        }
    }

    /**
     * This method enable bluetooth before call stopBleScan()
     */
    public void enableBTAndSTopBleScan(){
        Log.e(TAG,"enableBTAndSTopBleScan");
        // This path mirrors the start path: Bluetooth must be on before stopLeScan, so it is
        // enabled once and retried up to 5 times at 500 ms intervals.
        DeviceInfoController.getInstance(mContext).stopBombHandler();
        if ( current_stop_try_cnt >= MAX_END_RETRY_CNT){
            Log.e(TAG,"fail to enable BT for stop");
            current_stop_try_cnt=0;
        } else {
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    stopBleScan();
                } else {
                    //If try count is 0, we have to enable bt first.
                    //After that, sendEmptyMessageDelayed()
                    if(current_stop_try_cnt == 0){
                        mBluetoothAdapter.enable();
                    }
                    handler.sendEmptyMessageDelayed(BT_ENABLE_AND_STOP_SCAN, BT_ENABLE_TIME_INTERVAL);
                }
            } else {  //Get Bluetooth adapter is failed
                mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
                if(current_stop_try_cnt == 0 && mBluetoothAdapter != null){
                    mBluetoothAdapter.enable();
                }
                handler.sendEmptyMessageDelayed(BT_ENABLE_AND_STOP_SCAN, BT_ENABLE_TIME_INTERVAL);
            }
        }
    }

    /**
     * This method stop BLE action and clear data that is held by some classes
     */
    public void  stopAll(){
        Log.e(TAG,"stopAll");
        // When Bluetooth is off, stop() may only queue a retry, while the data reset below runs at
        // once.
        stop();
        Utils.resetAllData(mContext);

    }
}

/*
 * Records companion devices reported by scans, cable plug events, Bluetooth A2DP connections and
 * installed companion apps, and sorts each one into a "new device" store or an
 * "available/installed" store. Every entry point builds a DeviceInfo and passes it to
 * handleDeviceInfo, which swaps in a sibling Friends entry if one is set, loads the per-name
 * unpair flag and dispatches on an event type code. The stores are reached through Utils and
 * FriendsHelper, which hold in-memory maps (newHash, availHash) that the code writes alongside the
 * preference stores. A static handler runs checkBombDevices every five seconds to expire stale
 * entries from both maps. Scan results for Bluetooth friends are ignored until checkBTDevice has
 * put its ready marker into FriendsHelper.sBtCheckingHash.
 */
package com.lge.friendsmanager.device;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lge.friendsmanager.friends.Friends;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.friendsmanager.utils.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceInfoController {
    private static final String TAG = DeviceInfoController.class.getSimpleName();
    /**
     * Event type codes that handleDeviceInfo switches on; any other value reaches the default
     * branch and stores nothing.
     */
    private static final int SCAN_TYPE = 1;
    private static final int PLUG_TYPE = 2;
    private static final int UNPLUG_TYPE = 3;
    private static final int INSTALL_TYPE = 4;
    private static final int BT_TYPE_CONNECT = 5;
    private static final int BT_TYPE_DISCONNECT = 6;

    /**
     * Delay in milliseconds between expiry sweeps; entries older than BOMB_TIMEOUT_INTERVAL whole
     * seconds are removed by bombDevicesList.
     */
    private static final int BOMB_TIME_OUT = 5000;
    private static final int BOMB_TIMEOUT_INTERVAL = 4;

    private static final int MSG_BOMB = 666;
    public static DeviceInfoController sINSTANCE = null;
    /**
     * Set only on the first getInstance call and used by the static handler; later calls with
     * another Context do not replace it.
     */
    static Context mContext;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * first initialises this class.
     */
    static Handler bombDevicehandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The next sweep is posted before this one runs, so the cycle repeats every
            // BOMB_TIME_OUT ms until stopBombHandler removes MSG_BOMB, even while a download makes
            // checkBombDevices return early.
            bombDevicehandler.sendEmptyMessageDelayed(MSG_BOMB, BOMB_TIME_OUT);
            checkBombDevices(mContext);
        }
    };

    /**
     * Scan entry point; BT friends are filtered by checkBTDeviceScanData, everything else goes
     * straight to the SCAN_TYPE path.
     */
    public void saveDeviceInfoFromScan(Context context, DeviceInfo device) {
        Log.d(TAG, "saveDeviceInfoFromScan : " + device.getDevName() + " // addr :" + device.getBtAddr());
        if (!checkBTDeviceScanData(device)) {
            Log.d(TAG, "saveDeviceInfoFromScan BT device skip scan");
            return;
        }
        handleDeviceInfo(context, SCAN_TYPE, device);
    }

    /**
     * Returns false only for a known BT friend when the initial BT check has not finished or when
     * its address is already in sBtCheckingHash; a BT friend that passes is marked new so the scan
     * path stores it in "alice_new_device_pref".
     */
    private boolean checkBTDeviceScanData(DeviceInfo device) {
        boolean res = true;
        Friends bt_friends = FriendsHelper.getBTFriendsByName(device.getDevName());
        if (bt_friends == null) {
            Log.d(TAG, "this is not my bt friends");
        } else
        /*처음 BT 체크가 끝난 후에 Scan 하도록 한다*/ {
            // checkBTDevice puts this marker with itself as the value; until then every BT
            // friend's scan is dropped.
            if (!"VALUE_BT_CHECK_REDAY".equals(FriendsHelper.sBtCheckingHash.get("VALUE_BT_CHECK_REDAY"))) {
                Log.d(TAG, "checkBTDeviceScanData bt device check not finish yet & skip scan");
                return false;
            }
            // saveDeviceInfoFromBT records connected addresses through Utils.saveBTDataToHash, so
            // a device already handled as an A2DP connection is not stored a second time from the
            // scan.
            if (FriendsHelper.sBtCheckingHash.contains(device.getBtAddr())) {
                Log.d(TAG, "checkBTDeviceScanData device connected & skip scan : " + device.getDevName() + " // addr :" + device.getBtAddr());
                return false;
            } else {
                Log.d(TAG, "checkBTDeviceScanData go scan type : " + device.getDevName() + " // addr :" + device.getBtAddr());
                device.setIsNew(true);
            }
        }
        return res;
    }

    /**
     * Common dispatcher for all event sources. The sibling swap and unpair lookup run before the
     * switch, so each handler sees the final name and isUnpaired flag.
     */
    public void handleDeviceInfo(Context context, int type, DeviceInfo deviceInfo) {
        Log.e(TAG, "handleDeviceInfo type: " + type);
        Log.e(TAG, "handleDeviceInfo deviceInfo: " + deviceInfo);

        // When a sibling is named, its Friends entry replaces the original and its name becomes
        // the device name, so every later step, including the unpair key, uses the sibling's name.
        if (deviceInfo.getFriendsInfo().getSibling() != null
                && deviceInfo.getFriendsInfo().getSibling().length() > 0) {
            Friends friends = FriendsHelper.getFriends(deviceInfo.getFriendsInfo().getSibling());
            deviceInfo.setFriendsInfo(friends);
            deviceInfo.setDevName(friends.getDevName());
        }

        //check UnPair Info
        String key = deviceInfo.getDevName() + "KEY_IS_DEVICE_UNPAIR";
        // The key is the device name followed by "KEY_IS_DEVICE_UNPAIR"; a device named "Cam"
        // reads "CamKEY_IS_DEVICE_UNPAIR".
        boolean isUnPaired = Utils.getBoolPref(context.getApplicationContext(), key);
        Log.e(TAG, "handleDeviceInfo isUnPaired key: " + key);
        Log.e(TAG, "handleDeviceInfo isUnPaired: " + isUnPaired);
        deviceInfo.setIsUnpaired(isUnPaired);

        switch (type) {
            case SCAN_TYPE:
                Log.d(TAG, "SCAN_TYPE");
                saveDeviceInfoFromScanToPref(context, deviceInfo);
                break;
            case PLUG_TYPE:
                Log.d(TAG, "PLUG_TYPE");
                makeCableDevInfo(context, deviceInfo);
                break;
            case UNPLUG_TYPE:
                Log.d(TAG, "UNPLUG_TYPE");
                unplugCableDevInfo(context, deviceInfo);
                break;
            case INSTALL_TYPE:
                Log.d(TAG, "INSTALL_TYPE");
                saveDeviceInfoFromInstallApkToPref(context, deviceInfo);
                break;
            case BT_TYPE_CONNECT:
                Log.d(TAG, "BT_TYPE_CONNECT");
                makeBTDevInfo(context, deviceInfo);
                break;
            case BT_TYPE_DISCONNECT:
                Log.d(TAG, "BT_TYPE_DISCONNECT");
                removeBTDevInfo(context, deviceInfo);
                break;
            // Unknown types still go through the sibling and unpair steps above but write nothing.
            default:
                break;
        }
    }

    /**
     * A disconnect for a friend whose app is not installed returns early; a connect goes on
     * whether or not the app is installed.
     */
    public void saveDeviceInfoFromBT(Context context, boolean isConnect, Friends bt_friends, BluetoothDevice bt_device) {
        Log.d(TAG, "saveDeviceInfoFromBT :" + "devName :" + bt_friends.getDevName() + " // isConnect :" + isConnect);
        /** Install이 되어 있지 않고 disconnect인 경우는 skip 처리 */
        if (!Utils.isAppInstalled(context, bt_friends.getPackageName())
                && !isConnect) {
            Log.e(TAG, "saveDeviceInfoFromBT apk not installed and not connected:" + bt_friends.getDevName());
            return;
        }
        // isNew is set to the opposite of isConnect below, so a connect reaches makeBTDevInfo with
        // isNew false and a disconnect reaches removeBTDevInfo with isNew true.
        int type = (isConnect) ? BT_TYPE_CONNECT : BT_TYPE_DISCONNECT;

        // With a null BluetoothDevice neither the address hash nor the DeviceInfo address is set
        // here.
        if (bt_device != null) Utils.saveBTDataToHash(isConnect, bt_device.getAddress());

        DeviceInfo new_device = new DeviceInfo(bt_friends);
        if (bt_device != null) new_device.setBtAddr(bt_device.getAddress());
        new_device.setFriendsInfo(bt_friends);
        new_device.setIsNew(!isConnect);

        handleDeviceInfo(context, type, new_device);
    }

    /**
     * Cable entry point: true maps to PLUG_TYPE, false to UNPLUG_TYPE.
     */
    public void saveDeviceInfoFromPlug(Context context, Friends device, boolean isPlugType) {
        Log.e(TAG, "saveDeviceInfoFromPlug plug type : " + isPlugType + " // friends :" + device);
        handleDeviceInfo(context, (isPlugType) ? PLUG_TYPE : UNPLUG_TYPE, new DeviceInfo(device));
    }

    /**
     * Handles a BT disconnect by clearing the inserted flag and either keeping the device in the
     * available store under its name or removing it.
     */
    public void removeBTDevInfo(Context context, DeviceInfo deviceInfo) {
        Log.e(TAG, "removeBTDevInfo");
        deviceInfo.setIsBleSupport(false);
        boolean hasApk = Utils.isAppInstalled(context, deviceInfo.getFriendsInfo().getPackageName());
        deviceInfo.setIsInserted(false);
        deviceInfo.setIsApkInstalled(hasApk);

        // Java binds this as (installed && !unpaired) || address == null, so an entry with no
        // address always takes this branch whatever its install and unpair state.
        if (deviceInfo.getIsApkInstalled() && !deviceInfo.getIsUnpaired() || deviceInfo.getBtAddr() == null) {
            Log.e(TAG, "removeBTDevInfo updateAvailDeviceInfo");
            // With getHasApk the entry stays available: its address is replaced by its name and it
            // is marked pre-installed, the form that cable and installed-app entries use.
            if (deviceInfo.getHasApk()) {
                deviceInfo.setIsPreApkInstalled(true);
                deviceInfo.setBtAddr(deviceInfo.getDevName());
                updateAvailDeviceInfo(context, deviceInfo);
            } else {
                Utils.removeByDevName(context, "alice_installed_pref", deviceInfo.getDevName());
                Utils.removeByDevNameForHash("alice_new_device_pref", deviceInfo.getDevName());
            }
        } else {//avail hash는 유지
            // The entry is removed from the new-device store by its address; the available store
            // is left as it is.
            Log.e(TAG, "removeBTDevInfo removeDeviceDataByDevName");
            Utils.removeDeviceByKey(context, "alice_new_device_pref", deviceInfo.getBtAddr());
        }
    }

    /**
     * Handles a cable plug: the device name serves as its address key, and it goes to the
     * available store if its app is installed and it is not unpaired, otherwise to the new-device
     * store.
     */
    public void makeCableDevInfo(Context context, DeviceInfo deviceInfo) {
        Log.e(TAG, "makeCableDevInfo");
        boolean hasApk = Utils.isAppInstalled(context, deviceInfo.getFriendsInfo().getPackageName());
        deviceInfo.setBtAddr(deviceInfo.getDevName());
        deviceInfo.setIsBleSupport(false);
        deviceInfo.setIsInserted(true);
        deviceInfo.setIsApkInstalled(hasApk);
        deviceInfo.setIsPreApkInstalled(false);

        if (deviceInfo.getIsApkInstalled() && !deviceInfo.getIsUnpaired()) {
            Log.e(TAG, "makeCableDevInfo updateAvailDeviceInfo AVAILABLE_PREF");
            updateAvailDeviceInfo(context, deviceInfo);
        } else {
            Log.e(TAG, "makeCableDevInfo updateAvailDeviceInfo updateAvailDeviceInfo");
            updateDeviceInfo(context, "alice_new_device_pref", deviceInfo);
        }
    }

    /**
     * Handles a cable unplug, following the same branches as removeBTDevInfo but always using the
     * name as the address.
     */
    public void unplugCableDevInfo(Context context, DeviceInfo deviceInfo) {
        Log.e(TAG, "unplugCableDevInfo");
        deviceInfo.setIsBleSupport(false);
        boolean hasApk = Utils.isAppInstalled(context, deviceInfo.getFriendsInfo().getPackageName());
        deviceInfo.setBtAddr(deviceInfo.getDevName());
        deviceInfo.setIsInserted(false);
        deviceInfo.setIsApkInstalled(hasApk);

        if (deviceInfo.getIsApkInstalled() && !deviceInfo.getIsUnpaired()) {
            Log.e(TAG, "unplugCableDevInfo updateAvailDeviceInfo");
            if (deviceInfo.getHasApk()) {
                deviceInfo.setIsPreApkInstalled(true);
                updateAvailDeviceInfo(context, deviceInfo);
            } else {
                Utils.removeByDevName(context, "alice_installed_pref", deviceInfo.getDevName());
                Utils.removeByDevNameForHash("alice_new_device_pref", deviceInfo.getDevName());
            }
        } else {
            Log.e(TAG, "unplugCableDevInfo removeDeviceDataByDevName");
            // Removes the name from both the persistent new-device store and the new-device hash.
            Utils.removeByDevName(context, "alice_new_device_pref", deviceInfo.getDevName());
            Utils.removeByDevNameForHash("alice_new_device_pref", deviceInfo.getDevName());
        }
    }

    /**
     * Handles a BT connect. A known, paired device with its app installed goes to the available
     * list; otherwise it is saved as a new device.
     */
    public void makeBTDevInfo(Context context, DeviceInfo deviceInfo) {
        Log.e(TAG, "makeBTDevInfo2");
        if (!deviceInfo.getIsNew() && !deviceInfo.getIsUnpaired()) {
            boolean hasApk = Utils.isAppInstalled(context, deviceInfo.getFriendsInfo().getPackageName());
            deviceInfo.setIsApkInstalled(hasApk);

            if (!hasApk) {/** New hash에 넣어 처리한다. */
                saveDeviceInfo(context, "alice_new_device_pref", deviceInfo);
                Log.e(TAG, "save new device(avail) :" + deviceInfo);
            } else {/** 최신으로 처리한다. */
                // After adding to the available list, any entry under the same address in the
                // new-device store is removed so the device is not listed in both places.
                saveToAvailList(context, deviceInfo);

                // avail hash 에 연결 추가 후 최신 nearby hash에 있으면 삭제
                Utils.removeDeviceByKey(context, "alice_new_device_pref", deviceInfo.getBtAddr());
            }
        } else {/** New hash에 넣어 처리한다. */
            saveDeviceInfo(context, "alice_new_device_pref", deviceInfo);
            Log.e(TAG, "save new device :" + deviceInfo);
        }
        Log.e(TAG, "makeBTDevInfo :" + deviceInfo);
    }

    /**
     * Same decisions as makeBTDevInfo, except the available branch does not remove the address
     * from the new-device store.
     */
    public void saveDeviceInfoFromScanToPref(Context context, DeviceInfo deviceInfo) {
        /** Unpair 까지 한 경우는 New hash에 넣는다.(새정보로 처리)*/
        if (!deviceInfo.getIsNew() && !deviceInfo.getIsUnpaired()) {
            // Only this branch refreshes the install flag first; saveDeviceInfo refreshes it on
            // every call as well.
            boolean hasApk = Utils.isAppInstalled(context, deviceInfo.getFriendsInfo().getPackageName());
            deviceInfo.setIsApkInstalled(hasApk);

            if (!hasApk) {/** New hash에 넣어 처리한다. */
                saveDeviceInfo(context, "alice_new_device_pref", deviceInfo);
                Log.e(TAG, "save new device(avail) :" + deviceInfo);
            } else {/** 최신으로 처리한다. */
                saveToAvailList(context, deviceInfo);
            }
        } else {/** New hash에 넣어 처리한다. */
            saveDeviceInfo(context, "alice_new_device_pref", deviceInfo);
            Log.e(TAG, "save new device :" + deviceInfo);
        }
        Log.e(TAG, "saveDeviceInfoFromScanToPref :" + deviceInfo);
    }

    /**
     * Writes the device twice: the caller's object through updateAvailDeviceInfo, then a separate
     * copy into the "alice_installed_pref" hash with its own count.
     */
    public void saveToAvailList(Context context, DeviceInfo param_deviceInfo) {
        // The copy keeps the count set on the copy apart from the one that updateAvailDeviceInfo
        // sets on the parameter.
        DeviceInfo deviceInfo = new DeviceInfo(param_deviceInfo.getFriendsInfo());
        deviceInfo.copy(param_deviceInfo);
        updateAvailDeviceInfo(context, param_deviceInfo);
        // Same count rule as updateAvailDeviceInfo, but read after that update has run; if the
        // lookup returns 2, the copy stores 3.
        if (!deviceInfo.getIsBleSupport()) {
            deviceInfo.setDevCount(0);
        } else {
            DeviceInfo temp = Utils.getValidDeviceFromAvailHashByName(param_deviceInfo.getDevName());
            Log.e(TAG, "saveToAvailList temp2:" + temp);
            if (temp != null) {
                int total_cnt = Utils.getDevCountFromAvailHashByName(param_deviceInfo.getDevName());
                Log.e(TAG, "saveToAvailList deviceInfo.setDevCount :" + total_cnt);
                deviceInfo.setDevCount(total_cnt + 1);
            }
        }
        Utils.saveDeviceDataToHash("alice_installed_pref", deviceInfo);
    }

    /**
     * Saves an installed-app device unless an entry with the same name already exists in
     * "alice_installed_pref" or the device is unpaired.
     */
    public void saveDeviceInfoFromInstallApkToPref(Context context, DeviceInfo deviceInfo) {
        if (!Utils.isDuplicateDevName(context, "alice_installed_pref", deviceInfo.getDevName()) && !deviceInfo.getIsUnpaired()) {
            Log.e(TAG, "saveDeviceInfoFromInstallApkToPref :" + deviceInfo);
            saveDeviceInfo(context, "alice_installed_pref", deviceInfo);
        } else {
            Log.i(TAG, "Duplicate Key " + deviceInfo.getDevName());
        }
    }

    /**
     * Sets devCount, then writes the device to the available store: 0 when BLE is not supported,
     * one more than the stored count when a valid entry of that name exists, and unchanged
     * otherwise.
     */
    public void updateAvailDeviceInfo(Context context, DeviceInfo deviceInfo) {
        Log.e(TAG, "updateAvailDeviceInfo :" + deviceInfo.getDevName());
        if (!deviceInfo.getIsBleSupport()) {
            deviceInfo.setDevCount(0);
        } else {
            DeviceInfo temp = Utils.getValidDeviceFromAvailHashByName(deviceInfo.getDevName());
            Log.e(TAG, "updateAvailDeviceInfo temp:" + temp);
            if (temp != null) {
                int total_cnt = Utils.getDevCountFromAvailHashByName(deviceInfo.getDevName());
                Log.e(TAG, "ddd updateAvailDeviceInfo deviceInfo.setDevCount :" + total_cnt);
                deviceInfo.setDevCount(total_cnt + 1);
            }
        }
        Log.e(TAG, "updateAvailDeviceInfo: " + deviceInfo);
        Utils.updateAvailDeviceData(context, "alice_installed_pref", deviceInfo);
    }

    /**
     * Thin pass-through to Utils.updateDeviceData for the named store.
     */
    public void updateDeviceInfo(Context context, String pref_name, DeviceInfo deviceInfo) {
        Log.e(TAG, "updateAvailDeviceInfo: " + deviceInfo);
        Utils.updateDeviceData(context, pref_name, deviceInfo);
    }

    /**
     * Refreshes the install flag, then writes the in-memory hash before the persistent preference
     * store.
     */
    public void saveDeviceInfo(Context context, String pref_name, DeviceInfo deviceInfo) {
        deviceInfo.setIsApkInstalled(Utils.isAppInstalled(context, deviceInfo.getFriendsInfo().getPackageName()));
        Utils.saveDeviceDataToHash(pref_name, deviceInfo);
        Utils.saveDeviceData(context, pref_name, deviceInfo);
    }

    /**
     * Walks FriendsHelper.hasApkFriendsList: each installed app is registered as a device, and
     * each disabled one has its available entry removed by name.
     */
    public void getAndSetInstalledApkInfo(Context context) {
        Log.i(TAG, "getAndSetInstalledApkInfo");
        for (Friends friends : FriendsHelper.hasApkFriendsList) {
            Log.i(TAG, "getAndSetInstalledApkInfo : " + friends.toString());
            if (Utils.isAppInstalled(context, friends.getPackageName())) {
                String bt_name = friends.getDevName();

                // If this package is the current download and a download is flagged, the install
                // has finished, so the download state is reset.
                if (Utils.getCurrentPackage(context).equals(friends.getPackageName()) && Utils.getIsDownloading(context)) {
                    Log.i(TAG, friends.getPackageName() + " is downloaded complete on background.");
                    Utils.resetDownloadValue(context);
                }

                // The address is the device name and the entry is marked pre-installed, matching
                // the name-keyed entries the cable paths store.
                DeviceInfo tempDeviceInfo = new DeviceInfo(friends);
                tempDeviceInfo.setBtAddr(bt_name);
                tempDeviceInfo.setIsPreApkInstalled(true);
                handleDeviceInfo(context, INSTALL_TYPE, tempDeviceInfo);
            } else if (Utils.isAppDisable(context, friends.getPackageName())) {//disable은 사용자가 지웠다고 판단
                Utils.removeAvailDeviceByName(context, friends.getDevName());
            }
        }
    }

    /**
     * Skipped entirely while a download is flagged; otherwise both stores are swept with one
     * shared timestamp.
     */
    public static void checkBombDevices(Context context) {
        /** Bomb Devices */
        if (Utils.getIsDownloading(context)) {
            Log.i(TAG, "bomb skip during download");
            return;
        }

        long currentTime = System.currentTimeMillis();
        bombDevicesList(context, "alice_new_device_pref", currentTime);
        bombDevicesList(context, "alice_installed_pref", currentTime);
    }

    public static void bombDevicesList(Context context, String pref_name, long current_time) {
        // Any name other than "alice_new_device_pref" selects availHash.
        Map<String, DeviceInfo> temp_hashMap = ("alice_new_device_pref".equals(pref_name)) ? FriendsHelper.newHash : FriendsHelper.availHash;
        // Locks the map for the whole sweep so other code locking the same map waits until the
        // sweep ends.
        synchronized (temp_hashMap) {

            Iterator iter = temp_hashMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next().toString();
                DeviceInfo deviceInfo = temp_hashMap.get(key);
                long elapsed_time = (current_time - deviceInfo.getCurrentTime());
                // The cast binds to elapsed_time before the division, so this compares whole seconds.
                // 4999 ms gives 4 and is kept; 5000 ms gives 5 and is removed. Entries failing
                // isValidBtAddr are never timed out here.
                if (((int) elapsed_time / 1000 > BOMB_TIMEOUT_INTERVAL) && deviceInfo.isValidBtAddr()) {
                    Log.i(TAG, "bomb device PREF: " + pref_name);
                    Log.i(TAG, "bomb device : " + deviceInfo);
                    // Expired new-device entries are simply removed by key.
                    if ("alice_new_device_pref".equals(pref_name)) {
                        Utils.removeDeviceByKey(context, pref_name, key);
                    } else {//avail hash
                        // Expired available entries are first resolved by name count so the device
                        // stays listed if possible.
                        int cnt = Utils.getDevCountFromAvailHashByName(deviceInfo.getDevName());
                        Log.i(TAG, "bomb device avail total_cnt : " + cnt + " // name :" + deviceInfo.getDevName());
                        // With more than one entry of this name, another entry of the same name is
                        // written to the available store.
                        if (cnt > 1) {
                            DeviceInfo deviceInfo_temp = FriendsHelper.getOtherDeviceFromAvailHashByName(deviceInfo);
                            if (deviceInfo_temp != null) {
                                Log.i(TAG, "bomb device avail update from device :" + deviceInfo_temp.getDevName() + " key : " + deviceInfo.getBtAddr() + "   to   " + deviceInfo_temp.getBtAddr());
                                Utils.updateAvailDeviceData(context, "alice_installed_pref", deviceInfo_temp);
                            }
                        } else {
                            Log.i(TAG, "bomb device avail removeDeviceByKey : name : " + deviceInfo.getDevName() + " :: key :" + deviceInfo.getBtAddr());
                            // The only entry of this name is rewritten with its name as address
                            // and the pre-installed flag, so the device stays listed by name after
                            // the timed-out key is removed below.
                            deviceInfo.setIsPreApkInstalled(true);
                            deviceInfo.setBtAddr(deviceInfo.getDevName());
                            Utils.updateAvailDeviceData(context, "alice_installed_pref", deviceInfo);
                        }
                        // In both avail branches the timed-out key is removed last.
                        Utils.removeDeviceByKey(context, pref_name, key);
                    }
                }
            }
        }
    }

    /**
     * Lazily creates the single instance; not synchronized, so it relies on callers using one
     * thread.
     */
    public static DeviceInfoController getInstance(Context context) {
        if (sINSTANCE == null) {
            sINSTANCE = new DeviceInfoController();
            mContext = context;
        }
        return sINSTANCE;
    }

    /**
     * Posts the first sweep; the handler re-posts every later one itself.
     */
    public void startBombHandler() {
        try {
            bombDevicehandler.sendEmptyMessageDelayed(MSG_BOMB, BOMB_TIME_OUT);
        } catch (Exception e) {
            Log.i(TAG, "startBombHandler exception : " + e);
        }
    }

    /**
     * Removes pending sweeps; one already running posts the next before its check, so a call made
     * from inside a sweep does not end the cycle.
     */
    public void stopBombHandler() {
        bombDevicehandler.removeMessages(MSG_BOMB);
    }

    /**
     * Reports plug state for each USB friend that has an equip key, read from a system property,
     * and for "360 VR" from a preference; a device with both is reported twice.
     */
    public void checkCableDevice(Context context) {
        /** cable check */
        Log.i(TAG, "checkCableDevice");
        for (Friends device : FriendsHelper.usbFriendsList) {
            Log.i(TAG, "checkCableDevice :" + device.getDevName() + "// size : " + FriendsHelper.usbFriendsList.size());
            String key = device.getEquip_key();
            if (key != null && key.length() > 0) {
                saveDeviceInfoFromPlug(context, device, isPlugged(key));
            }
            /** 360 VR은 별도 pref로 연결 상태를 확인 */
            if ("360 VR".equals(device.getDevName())) {
                // A "360 VR" friend's plug state comes from the "alice_pref_vr_ispluged"
                // preference instead of the system property.
                saveDeviceInfoFromPlug(context, device, isVRPlugged(context));
            }
        }
    }

    /**
     * Requests an A2DP check for each BT friend, then puts the ready marker that opens scan
     * handling; the marker is put once the requests are issued, not when their callbacks run.
     */
    public void checkBTDevice(Context context) {
        /** bt check */
        Log.i(TAG, "checkBTDevice");
        for (Friends bt_friend : FriendsHelper.btA2DPFriendsList) {
            checkA2DPDevice(context, bt_friend);
        }
        FriendsHelper.sBtCheckingHash.put("VALUE_BT_CHECK_REDAY", "VALUE_BT_CHECK_REDAY");
    }

    /**
     * Reads the "alice_pref_vr_ispluged" preference through Utils.getBoolPref.
     */
    public boolean isVRPlugged(Context context) {
        /** 360 VR 연결정보는 별도 pref에서 받아온다 */
        return Utils.getBoolPref(context, "alice_pref_vr_ispluged");
    }

    /**
     * Plugged means the "ro.lge.hw.cable" system property equals the key ignoring case; "test" is
     * passed as the second argument to the lookup.
     */
    public boolean isPlugged(String key) {
        if (key == null) return false;
        String str = Utils.getFromSystemProperties("ro.lge.hw.cable", "test");
        return key.equalsIgnoreCase(str);
    }

    /**
     * getProfileProxy answers asynchronously, so the listener runs after this method returns, once
     * per friend checked.
     */
    public void checkA2DPDevice(Context context, Friends deviceBtFriends) {
        Log.i(TAG, "checkA2DPDevice DevBTName :" + deviceBtFriends.getDevName());
        // Get the device adapter
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Service listener for A2DP profile
        BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
            // Only the A2DP profile is handled; a disconnection from the service is ignored.
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    boolean deviceConnected = false;

                    BluetoothA2dp btA2dp = (BluetoothA2dp) proxy;
                    if (btA2dp != null) {
                        List<BluetoothDevice> a2dpConnectedDevices = btA2dp.getConnectedDevices();
                        if (a2dpConnectedDevices == null || a2dpConnectedDevices.size() == 0) {
                            Log.i(TAG, "checkA2DPDevice no connected device");
                        } else {
                            for (BluetoothDevice device : a2dpConnectedDevices) {
                                Log.i(TAG, "checkA2DPDevice  device : " + device.getName());
                                // Substring match: a friend named "Speaker" matches a connected
                                // device named "Speaker-2", and each matching device is reported
                                // as a connect.
                                if (device.getName().contains(deviceBtFriends.getDevName())) {
                                    deviceConnected = true;
                                    saveDeviceInfoFromBT(context, true, deviceBtFriends, device);
                                }
                            }
                        }

                        if (!deviceConnected) {
                            Log.i(TAG, "checkA2DPDevice device not Connected :" + deviceBtFriends.getDevName());
                        }
                        // The proxy is closed after the connected list has been read.
                        mBluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, btA2dp);
                    }
                }
            }

            public void onServiceDisconnected(int profile) {
            }
        };
        mBluetoothAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.A2DP);
    }
}

/*
 * Static helpers that keep the app's state in SharedPreferences, keep device records in step with
 * in-memory maps, launch companion apps and start download services. Device records live in two
 * preference files keyed by getBtAddr(). Each value is a Gson JSON of DeviceInfo with its Bundle
 * cleared, and the records are mirrored in FriendsHelper.newHash and availHash, whose copies keep
 * the Bundle. The update and remove methods touch the file, the map or both, so callers must pick
 * the pair they need. Download state is spread over two preference files and is reset together by
 * resetDownloadValue. The launch helpers read availHash to attach advertisement Bundles as
 * numbered extras, and they log usage through sendLDB.
 */
package com.lge.friendsmanager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lge.friendsmanager.R;
import com.lge.friendsmanager.blecontrol.BLEController;
import com.lge.friendsmanager.device.DeviceInfo;
import com.lge.friendsmanager.download.AppDownloadResultReceiver;
import com.lge.friendsmanager.download.AppDownloaderService;
import com.lge.friendsmanager.download.FriendsListDownloaderService;
import com.lge.friendsmanager.friends.FriendsHelper;
import com.lge.resource.ResourceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds no instance state apart from the inner Constant class. Every method is static and works
 * only on the Context passed in, on preference files or on FriendsHelper's shared maps.
 */
public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Process-wide flag that starts as false. Being an AtomicBoolean, it can be read and flipped
     * from several threads without extra locking.
     */
    public static AtomicBoolean isUpdating = new AtomicBoolean(false);

    private static final int UPDATE_TIMEOUT_MSG = 988;

    /**
     * Writes one boolean into the Constant.PREF file. Mode 0 is MODE_PRIVATE, and commit() writes
     * synchronously, so the value is on disk when this returns; a read that follows sees it.
     */
    public static void putBoolPref(Context context, String key,
                                   boolean value)
    {
        // Define the File Pointer
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);

        // Create Object to write
        SharedPreferences.Editor editor = pref_r.edit();

        editor.putBoolean(key, value);

        // Save
        editor.commit();
    }

    public static boolean getBoolPref(Context context, String key) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);

        return pref_r.getBoolean(key, false);
    }

    /**
     * The busy flags go through the application context. Preferences are per app, so any Context
     * reaches the same file, and this avoids depending on the caller's lifetime.
     */
    public static void setIsDownloading(Context context, boolean isdownloading) {
        putBoolPref(context.getApplicationContext(), Constant.PREF_IS_DOWNLOADING, isdownloading);
    }

    public static boolean getIsDownloading(Context context) {
        return getBoolPref(context.getApplicationContext(), Constant.PREF_IS_DOWNLOADING);
    }

    /**
     * Marks whether the friends-list package download is running. checkAndStartDownloadFriendsList
     * clears it when that package is already installed.
     */
    public static void setIsDownFriendsList(Context context, boolean isdownloading) {
        putBoolPref(context.getApplicationContext(), Constant.PREF_IS_DOWNLOADING_FRIENDSLIST, isdownloading);
    }

    public static boolean getIsDownFriendsList(Context context) {
        return getBoolPref(context.getApplicationContext(), Constant.PREF_IS_DOWNLOADING_FRIENDSLIST);
    }

    public static void setIsInstalling(Context context, boolean isInstalling) {
        putBoolPref(context.getApplicationContext(), Constant.PREF_IS_INSTALLING, isInstalling);
    }

    public static boolean getIsInstalling(Context context) {
        return getBoolPref(context.getApplicationContext(), Constant.PREF_IS_INSTALLING);
    }

    public static void setIsNoDevice(Context context,boolean isNoDevice)
    {
        putBoolPref(context.getApplicationContext(),Constant.PREF_IS_NO_DEVICE,isNoDevice);
    }

    /**
     * Unlike the other flag getters, this one defaults to true, so a fresh install reads as "no
     * device" until setIsNoDevice(false) is stored.
     */
    public static boolean getIsNoDevice(Context context)
    {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);
        return pref_r.getBoolean(Constant.PREF_IS_NO_DEVICE,true);
    }


    /**
     * Progress is stored as a long under Constant.PREF. Its getter returns 0 when unset, which
     * matches what resetDownloadValue writes.
     */
    public static void setDownloadProgress(Context context, long progress) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);

        // Create Object to write
        SharedPreferences.Editor editor = pref_r.edit();

        editor.putLong(Constant.PREF_DOWNLOAD_PROGRESS, progress);

        // Save
        editor.commit();
    }

    public static long getDownloadProgress(Context context) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);

        return pref_r.getLong(Constant.PREF_DOWNLOAD_PROGRESS, 0);
    }

    /**
     * Size is kept as a preformatted String rather than a number. getDownloadSize returns "0" when
     * unset, and resetDownloadValue writes the same value.
     */
    public static void setDownloadSize(Context context, String size) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);

        // Create Object to write
        SharedPreferences.Editor editor = pref_r.edit();

        editor.putString(Constant.PREF_DOWNLOAD_SIZE, size);

        // Save
        editor.commit();
    }

    public static String getDownloadSize(Context context) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.PREF, 0);

        return pref_r.getString(Constant.PREF_DOWNLOAD_SIZE, "0");
    }

    /**
     * Empties a whole preference file with clear().commit(), leaving the in-memory maps alone;
     * resetAllData and resetNewData pair it with the FriendsHelper resets.
     */
    public static void removeAllElementPreference(Context context,String pref_name) {
        SharedPreferences installed_pref = context.getSharedPreferences(pref_name,0);

        if (installed_pref == null)
        {
            Log.i(TAG,"installed_pref is null : "+pref_name);
            return;
        }
        Log.i(TAG, "removeAllElementPreference : "+pref_name);

        installed_pref.edit().clear().commit();
    }

    /**
     * Scans every stored record in the named file, parsing each JSON with Gson, and stops at the
     * first whose device name equals devName exactly (case sensitive). An empty file returns
     * false.
     */
    public static boolean isDuplicateDevName(Context context, String pref_name, String devName) {
        boolean isDuplicate = false;
        SharedPreferences installed_pref = context.getSharedPreferences(pref_name, 0);
        Map<String,?> keys = installed_pref.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            DeviceInfo deviceInfo;
            String json_string = installed_pref.getString(entry.getKey(), "");
            deviceInfo = getDeviceDataByJson(json_string);
            String save_name = deviceInfo.getDevName();
            if( save_name.equals(devName))
            {
                isDuplicate = true;
                break;
            }
        }

        return isDuplicate;
    }

    /**
     * Stores a fresh copy rather than the caller's object, so later changes to deviceInfo do not
     * reach the map. Only NEW_DEVICE_PREF and AVAILABLE_PREF are recognised; any other name is
     * silently ignored.
     */
    public static void saveDeviceDataToHash(String pref_name, DeviceInfo deviceInfo)
    {
        DeviceInfo temp = new DeviceInfo(deviceInfo.getFriendsInfo());
        temp.copy(deviceInfo);

        if (pref_name.equals(Constant.NEW_DEVICE_PREF))
        {
            FriendsHelper.newHash.put(temp.getBtAddr(), temp);
        }
        else if (pref_name.equals(Constant.AVAILABLE_PREF))
        {
            FriendsHelper.availHash.put(temp.getBtAddr(), temp);
        }
    }

    /**
     * Keeps a set-like map of connected addresses, keyed and valued by the same address. A true
     * flag adds it, false removes it, and a null address does nothing.
     */
    public static void saveBTDataToHash( boolean isConnected, String btaddr)
    {
        if(btaddr != null){
            if (isConnected)
                FriendsHelper.sBtCheckingHash.put(btaddr, btaddr);
            else
                FriendsHelper.sBtCheckingHash.remove(btaddr);
        }
    }

    /**
     * Serialises a copy of the device to JSON and stores it under its getBtAddr() key. Writing an
     * address already present replaces the old record, so one address has at most one entry per
     * file.
     */
    public static void saveDeviceData(Context context, String pref_name, DeviceInfo deviceInfo) {
        Log.i(TAG,"saveDeviceData:"+deviceInfo);
        // bundle data is not saved, to reduce the stored data
        DeviceInfo temp = new DeviceInfo(deviceInfo.getFriendsInfo());
        temp.copy(deviceInfo);
        // The copy, not the caller's object, has its Bundle cleared. The caller and the in-memory
        // maps keep the advertisement data that startTDSDeviceForAvail later sends.
        temp.setData(null);

        Gson gson = new Gson();
        String json = gson.toJson(temp);
        SharedPreferences pref_r = context.getSharedPreferences(pref_name, 0);

        // Create Object to write
        SharedPreferences.Editor editor = pref_r.edit();

        editor.putString(deviceInfo.getBtAddr(), json);

        // Save.
        editor.commit();
    }

    /**
     * Thin pass-through to FriendsHelper, so callers of Utils need not reach into FriendsHelper
     * for availHash lookups by name.
     */
    public static DeviceInfo getValidDeviceFromAvailHashByName(String devName)
    {
        return FriendsHelper.getValidDeviceFromAvailHashByName(devName);
    }

    public static int getDevCountFromAvailHashByName(String devName)
    {
        return FriendsHelper.getDevCountFromAvailHashByName(devName);
    }

    /**
     * Removal by name from availHash is broader than removal by key from the file. Every in-memory
     * entry named devName goes, but only the single stored record under key is deleted.
     */
    public static void removeAvailDevice(Context context,String key, String devName)
    {
        Log.i(TAG,"removeAvailDevice key: "+key);
        Log.i(TAG,"removeAvailDevice devName: "+devName);
        removeByDevNameForHash(Constant.AVAILABLE_PREF, devName);
        SharedPreferences installed_pref = context.getSharedPreferences(Constant.AVAILABLE_PREF,0);
        SharedPreferences.Editor editor = installed_pref.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Drops every available device with this name from both availHash and the AVAILABLE_PREF file.
     * Several records can share a name at different addresses, and all of them are removed.
     */
    public static void removeAvailDeviceByName(Context context,String devName)
    {
        Log.i(TAG,"removeAvailDeviceByName devName: "+devName);
        removeByDevNameForHash(Constant.AVAILABLE_PREF, devName);
        SharedPreferences installed_pref = context.getSharedPreferences(Constant.AVAILABLE_PREF,0);
        SharedPreferences.Editor editor = installed_pref.edit();
        Map<String,?> keys = installed_pref.getAll();
        // getAll() returns a snapshot, so removing keys through the editor while looping does not
        // disturb the iteration.
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            DeviceInfo deviceInfo;
            String json_string = installed_pref.getString(entry.getKey(), "");
            deviceInfo = getDeviceDataByJson(json_string);

            if(deviceInfo!=null && deviceInfo.getDevName().equals(devName))
            {
                editor.remove(entry.getKey());
                // The editor gathers removals, so each commit writes all removals made so far;
                // after the loop every matching key is gone.
                editor.commit();
            }

        }
    }

    /**
     * Any name other than NEW_DEVICE_PREF is treated as the available map, so a mistyped file name
     * falls through to availHash.
     */
    public static void removeByDevNameForHash(String pref_name,String devName) {
        if (pref_name.equals(Constant.NEW_DEVICE_PREF))
            FriendsHelper.removeDeviceFromAvailHashByName(FriendsHelper.newHash, devName);
        else
            FriendsHelper.removeDeviceFromAvailHashByName(FriendsHelper.availHash, devName);

    }

    /**
     * Builds an editor for the named file and stages the removal of the record under the device's
     * getBtAddr() key.
     */
    public static void removeDevice(Context context,String pref_name, DeviceInfo deviceInfo) {
        SharedPreferences installed_pref = context.getSharedPreferences(pref_name,0);

        // Create Object to write
        SharedPreferences.Editor editor = installed_pref.edit();

        editor.remove(deviceInfo.getBtAddr());
    }

    /**
     * The spelling "Fo" stands as declared. Like removeByDevNameForHash, every file name other
     * than NEW_DEVICE_PREF maps to availHash.
     */
    public static void removeDeviceFoHash(String pref_name, DeviceInfo deviceInfo) {
        if (pref_name.equals(Constant.NEW_DEVICE_PREF))
        {
            FriendsHelper.newHash.remove(deviceInfo.getBtAddr());
        }
        else
        {
            FriendsHelper.availHash.remove(deviceInfo.getBtAddr());
        }
    }

    /**
     * Unlike removeAvailDeviceByName, this leaves the in-memory maps alone and works on any named
     * file. Records whose JSON parses to null are skipped.
     */
    public static void removeByDevName(Context context,String pref_name,String name) {
        Log.i(TAG,"removeByDevName :"+name);
        SharedPreferences installed_pref = context.getSharedPreferences(pref_name,0);

        SharedPreferences.Editor editor = installed_pref.edit();
        Map<String,?> keys = installed_pref.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            DeviceInfo deviceInfo;
            String json_string = installed_pref.getString(entry.getKey(), "");
            deviceInfo = getDeviceDataByJson(json_string);
            if(deviceInfo!=null && deviceInfo.getDevName().equals(name))
            {
                editor.remove(entry.getKey());
                editor.commit();
            }
        }
    }

    /**
     * Map and file are refreshed in that order: the old map entry is dropped, then a copy is
     * stored in the map, then saveDeviceData writes the JSON under the same address key, which
     * replaces any earlier value.
     */
    public static void updateDeviceData(Context context, String pref_name, DeviceInfo deviceInfo) {
        removeDevice(context, pref_name, deviceInfo);
        removeDeviceFoHash(pref_name, deviceInfo);
        saveDeviceDataToHash(pref_name, deviceInfo);
        saveDeviceData(context, pref_name, deviceInfo);
    }

    /**
     * Keeps one record per device name in the file. For example, with records at A1 and A2 both
     * named "X", an update for "X" at A3 removes both and stores only A3. The in-memory maps are
     * not touched.
     */
    public static void updateAvailDeviceData(Context context, String pref_name, DeviceInfo deviceInfo)
    {
        Log.i(TAG,"updateAvailDeviceData:"+deviceInfo);
        removeByDevName(context,pref_name,deviceInfo.getDevName());
        saveDeviceData(context, pref_name, deviceInfo);
    }


    /**
     * A missing key reads as "", and Gson returns null for empty input, so callers get null rather
     * than an exception when no record exists.
     */
    public static DeviceInfo getDeviceDataByKey(Context context, String pref_name, String key) {
        DeviceInfo deviceInfo;
        Gson gson = new Gson();
        SharedPreferences pref_r = context.getSharedPreferences(pref_name, 0);

        String json_string = pref_r.getString(key, "");

        deviceInfo = gson.fromJson(json_string, DeviceInfo.class);

        return deviceInfo;
    }

    /**
     * Same parsing as getDeviceDataByKey, for callers that already hold the JSON string, such as
     * the getAll() loops above.
     */
    public static DeviceInfo getDeviceDataByJson(String data) {
        DeviceInfo deviceInfo;
        Gson gson = new Gson();
        deviceInfo = gson.fromJson(data, DeviceInfo.class);
        return deviceInfo;
    }

    /**
     * Clears the address from the matching in-memory map first, then removes and commits the
     * stored record, so both stores drop the device together.
     */
    public static void removeDeviceByKey(Context context, String pref_name, String key) {
        removeDeviceForHashByKey(pref_name, key );
        SharedPreferences installed_pref = context.getSharedPreferences(pref_name,0);
        SharedPreferences.Editor editor = installed_pref.edit();
        editor.remove(key);
        editor.commit();
    }

    public static void removeDeviceForHashByKey(String pref_name, String bt_addr) {
        if (pref_name.equals(Constant.NEW_DEVICE_PREF))
            FriendsHelper.newHash.remove(bt_addr);
        else
            FriendsHelper.availHash.remove(bt_addr);
    }

    /**
     * Reads a system property through reflection on the hidden android.os.SystemProperties class.
     * Any of the caught failures leaves value at defaultValue, so callers always get a String
     * back, and the default when the property is unset.
     */
    public static String getFromSystemProperties(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", new Class<?>[]{String.class, String.class});
            // The receiver is null because get is a static method. The call passes defaultValue
            // through, so a property that exists but is empty still comes back as the system's own
            // result.
            value = (String) getMethod.invoke(null, new Object[]{property, defaultValue});
        } catch (ClassNotFoundException e) {
        } catch (LinkageError e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassCastException e) {
        }
        return value;
    }

    /**
     * Launches the companion app for an available device after checking for null. All later
     * failures, including a package with no launch intent, end in the catch block and are only
     * logged.
     */
    public static void startManagerForAvail(Context context, DeviceInfo deviceInfo) {
        if (deviceInfo == null){
            Log.e(TAG, "can not startManagerForAvail");
            return;
        }
        try {
            Log.e(TAG, "startManagerForAvail package_name : "+deviceInfo.getFriendsInfo().getPackageName());
            Log.e(TAG, "startManagerForAvail deviceInfo : "+deviceInfo);
            Utils.sendLDB(context, Constant.ACTION_LDB_RUN_FRIEND, deviceInfo.getFriendsInfo().getPackageName());

            // The unpair flag is stored per device name by appending the suffix, for example "X"
            // plus KEY_IS_DEVICE_UNPAIR. Writing false records that this device is in use again.
            String key = deviceInfo.getDevName() + Constant.KEY_IS_DEVICE_UNPAIR;
            Utils.putBoolPref(context.getApplicationContext(), key, false);

            // friends types 1 and 3 are TDS devices
            if(deviceInfo.getFriendsInfo().getFriendsType() == 1 ||
                    deviceInfo.getFriendsInfo().getFriendsType() == 3)
                        {
                            Log.d(TAG, "startManagerForAvail for tds");
                            startTDSDeviceForAvail(context, deviceInfo);
                        }else
                            {

                                // For other types a plain launch is used: no advertisement data is
                                // attached, only the marker extra saying Friends Manager made the
                                // call.
                                PackageManager pm = context.getPackageManager();
                                Intent launchIntent= pm.getLaunchIntentForPackage(deviceInfo.getFriendsInfo().getPackageName());
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);

                                launchIntent.putExtra(Constant.EXTRA_CALLING_FROM_FRIENDSMANAGER, true);
                                Log.d(TAG, "startManagerForAvail friends except tds device");
                                context.startActivity(launchIntent);
                            }

        }
        catch (Exception e)
        {
            Log.e(TAG,"error: "+e.toString());
        }
    }

    /**
     * Builds one launch intent carrying the Bundle of every available device that shares this
     * device's name, unless a pre-installed APK is flagged. It then starts the activity whether or
     * not any extras were added.
     */
    private static void startTDSDeviceForAvail(Context context, DeviceInfo deviceInfo)
    {
        Log.e(TAG, "startTDSDeviceForAvail : "+deviceInfo);
        PackageManager pm = context.getPackageManager();
        Intent launchIntent= pm.getLaunchIntentForPackage(deviceInfo.getFriendsInfo().getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
        launchIntent.putExtra(Constant.EXTRA_CALLING_FROM_FRIENDSMANAGER, true);

        Set<String> keys;
        Iterator<String> iterator ;

        Bundle tempBundle = null;
        int num = 1;
        String bundle_name;
        // When getIsPreApkInstalled() is true the whole scan is skipped, and the app is opened
        // with only the marker extra.
        if(!deviceInfo.getIsPreApkInstalled())
        {
            keys = FriendsHelper.availHash.keySet();
            iterator = keys.iterator();
            Log.e(TAG, "startTDSDeviceForAvail hashMap size : "+FriendsHelper.availHash.size());
            // loop available hashMap
            while (iterator.hasNext())
            {
                String temp_key = iterator.next().toString();

                DeviceInfo value;
                value = FriendsHelper.availHash.get(temp_key);
                if(value != null )
                {
                    // Only entries that pass isValidBtAddr() and have exactly the same name
                    // contribute. The C1L2 check picks which extra-name prefix is used for the
                    // numbered Bundles.
                    if(value.isValidBtAddr()
                            &&value.getDevName().equals(deviceInfo.getDevName()))
                    {
                        if(FriendsHelper.isC1L2(deviceInfo.getDevName()))
                        {
                            Log.e(TAG, "aaaabbbcccc "+deviceInfo);
                            bundle_name = Constant.EXTRA_ADV_BUNDLE_NAME_FOR_C1_L2+num;

                        }else {

                            bundle_name = Constant.EXTRA_ADV_BUNDLE_NAME + num;
                        }

                        // num starts at 1 and advances after each match, so names run _1, _2 and
                        // so on. With two matches, num ends at 3 and the count sent below is num-1
                        // = 2.
                        num++;
                        tempBundle = value.getData();
                        Log.e(TAG, "startTDSDeviceForAvail bundle_name : "+bundle_name);
                        Log.e(TAG, "startTDSDeviceForAvail send data: "+tempBundle);
                        launchIntent.putExtra(bundle_name, tempBundle);
                    }

                }
            }

            // Both checks must pass: at least one match, and a non-null Bundle from the last
            // device matched. With no match the intent still launches, but without the count
            // extra.
            if((num>1) && tempBundle !=null )
            {
                if(FriendsHelper.isC1L2(deviceInfo.getDevName()))
                {
                    Log.e(TAG, "startTDSDeviceForAvail add extra for c1 l2");
                    launchIntent.setAction("com.lge.sc.LAUNCH_BY_OTHERS");
                    launchIntent.putExtra("manager.caller", "caller.friends.manager");
                    // The C1L2 path takes a fixed action plus caller extras and reports the count
                    // under its own key. Other devices get the count under EXTRA_DEV_FOUND_COUNT.
                    launchIntent.putExtra("caller.detected.adv.count", num-1);
                }else
                {
                    Log.e(TAG, "startTDSDeviceForAvail add extra for tds device");
                    launchIntent.putExtra(Constant.EXTRA_DEV_FOUND_COUNT, num-1);
                }

            }else {
                Log.e(TAG, "startTDSDeviceForAvail not add extra for c1 l2");
            }
            Log.e(TAG, "startTDSDeviceForAvail num: "+(num-1));
        }else {
            Log.e(TAG, "startTDSDeviceForAvail just call c1 l2 cause : deviceInfo.getIsPreApkInstalled()");
        }

        // The intent already has CLEAR_TOP and NEW_TASK set, so this works from any Context and
        // brings an existing instance of the target to the front.
        context.startActivity(launchIntent);

    }

    /**
     * Single-device launch: the same usage log and unpair reset as startManagerForAvail. Any
     * Bundle present is attached with a count of 1 and index 1, and no availHash scan is done.
     */
    public static void startManager(Context context, DeviceInfo deviceInfo)
    {
        try {
            Log.e(TAG, "startManager package_name : "+deviceInfo.getFriendsInfo().getPackageName());
            Log.e(TAG, "startManager deviceInfo : "+deviceInfo);
            Utils.sendLDB(context, Constant.ACTION_LDB_RUN_FRIEND, deviceInfo.getFriendsInfo().getPackageName());

            String key = deviceInfo.getDevName() + Constant.KEY_IS_DEVICE_UNPAIR;
            Utils.putBoolPref(context.getApplicationContext(), key, false);

            PackageManager pm = context.getPackageManager();
            Intent launchIntent= pm.getLaunchIntentForPackage(deviceInfo.getFriendsInfo().getPackageName());
            launchIntent.putExtra(Constant.EXTRA_CALLING_FROM_FRIENDSMANAGER, true);

            if (deviceInfo != null ){

                // A device without data still launches the app, just with no advertisement extras.
                // Only a message is logged.
                if (deviceInfo.getData() != null){
                    if(FriendsHelper.isC1L2(deviceInfo.getDevName()))
                    {
                        Log.i(TAG, "startManager add extra for c1 l2");
                        launchIntent.setAction("com.lge.sc.LAUNCH_BY_OTHERS");
                        launchIntent.putExtra("manager.caller", "caller.friends.manager");
                        launchIntent.putExtra("caller.detected.adv.count", 1);
                        launchIntent.putExtra("caller.detected.adv.bundle_1", deviceInfo.getData());

                    }else {
                        Log.i(TAG, "startManager add extra for tds");
                        launchIntent.putExtra(Constant.EXTRA_DEV_FOUND_COUNT, 1);
                        launchIntent.putExtra(Constant.EXTRA_ADV_BUNDLE_NAME+"1", deviceInfo.getData());
                    }

                } else Log.e(TAG, "startManager no get dextra");

                Log.e(TAG, "startManager deviceInfo.getDevCount() : "+deviceInfo.getDevCount());
                Log.e(TAG, "startManager deviceInfo.getData() : "+deviceInfo.getData());

            }else Log.e(TAG, "startManager friends no devInfo");

            context.startActivity(launchIntent);
        }
        catch (Exception e)
        {
            Log.e(TAG,"error: "+e.toString());
        }
    }

    /**
     * Restores every download field to the default its getter returns when unset: both busy flags
     * false, package and key "default", progress 0 and size "0".
     */
    public static void resetDownloadValue(Context context) {
        Log.d(TAG, "resetDownloadValue");
        setIsDownloading(context,false);
        saveCurrentDownloadKey(context,Constant.EXTRA_VALUE_DEFAULT);
        saveCurrentPackage(context,Constant.EXTRA_VALUE_DEFAULT);
        setIsInstalling(context,false);
        setDownloadProgress(context,0);
        setDownloadSize(context,"0");
    }

    /**
     * The current package and download key live in DEVICE_INFO_PREF, not in PREF like the other
     * download fields, so clearing one file leaves the other intact.
     */
    public static void saveCurrentPackage(Context context, String key) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.DEVICE_INFO_PREF, 0);

        // Create Object to write
        SharedPreferences.Editor editor = pref_r.edit();

        editor.putString(Constant.KEY_CURRENT_DOWN_PACKAGE, key);
        // Save.
        editor.commit();
    }

    public static String getCurrentPackage(Context context) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.DEVICE_INFO_PREF, 0);

        return pref_r.getString(Constant.KEY_CURRENT_DOWN_PACKAGE, Constant.EXTRA_VALUE_DEFAULT);
    }

    /**
     * Records which download key is in progress. getCurrentDownloadKey returns EXTRA_VALUE_DEFAULT
     * ("default") when nothing has been saved.
     */
    public static void saveCurrentDownloadKey(Context context, String key) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.DEVICE_INFO_PREF, 0);

        // Create Object to write
        SharedPreferences.Editor editor = pref_r.edit();

        editor.putString(Constant.KEY_CURRENT_DOWN_KEY, key);

        // Save.
        editor.commit();
    }

    public static String getCurrentDownloadKey(Context context) {
        SharedPreferences pref_r = context.getSharedPreferences(Constant.DEVICE_INFO_PREF, 0);

        return pref_r.getString(Constant.KEY_CURRENT_DOWN_KEY, Constant.EXTRA_VALUE_DEFAULT);
    }

    /**
     * True only when there is an active network and it reports itself as connected.
     * getActiveNetworkInfo() returns null when there is no default network, which gives false.
     */
    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        boolean result = false;

        if (networkInfo != null && networkInfo.isConnected()) {
            result = true;
        }
        Log.i(TAG,"haveNetworkConnection result : "+result);

        return result;
    }


    /**
     * Shows a one-button note dialog; OK just dismisses it. The Activity must be valid, because
     * the builder attaches the window to it.
     */
    public static void showNetworkUnAvailableDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.friendsmanager_dialog_title__note_SHORT)
                .setMessage(activity.getApplicationContext().getResources().
                        getString(R.string.friendsmanager_dialog_network_dec))
                .setPositiveButton(activity.getApplicationContext().getResources().
                        getString(R.string.friendsmanager_button_ok_SHORT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();
        // The message text style can only be applied after the dialog is created and shown, so
        // ResourceUtils is called from the show listener rather than before show().
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ResourceUtils.setDialogMessageTextType(activity.getApplicationContext(), dialog);
            }
        });
        alertDialog.show();
    }

    /**
     * The device name fills the placeholder in the string resource; everything else matches
     * showNetworkUnAvailableDialog.
     */
    public static void showUpdateManagerDialog(final Activity activity, String dev_name) {
        String message = String.format(activity.getString(
                R.string.friendsmanager_download_finish_update_device), dev_name);

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.friendsmanager_dialog_title__note_SHORT)
                .setMessage(message)
                .setPositiveButton(activity.getApplicationContext().getResources().
                        getString(R.string.friendsmanager_button_ok_SHORT), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ResourceUtils.setDialogMessageTextType(activity.getApplicationContext(), dialog);
            }
        });
        alertDialog.show();
    }

    /**
     * Reads the operator property with "" as the default, so a missing property gives false. The
     * comparison ignores case.
     */
    public static boolean isVZWOperator() {
        String oper = Utils.getFromSystemProperties(Constant.PROPERTY_KEY_OPERATOR, "");
        if (!oper.isEmpty() && oper.equalsIgnoreCase("VZW")) {
            return true;
        }
        return false;
    }

    /**
     * Counts a package as installed only when it exists and its enabled setting is DEFAULT or
     * ENABLED. A missing package throws NameNotFoundException, and any exception ends in false.
     */
    public static boolean isAppInstalled(Context context, String package_name)
    {
        boolean app_installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            // A package that exists but is disabled by the user or the system reports a DISABLED
            // state here, so it is treated as not installed.
            int state = pm.getApplicationEnabledSetting(package_name);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            {
                app_installed = true;
            }
            else
            {
                app_installed = false;
            }
        } catch (Exception e) {
            Log.i(TAG,"isAppInstalled Exception "+e);
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Mirror of isAppInstalled's state test, with one difference: a package that is not found
     * stays false, because it counts as "not disabled" rather than as disabled.
     */
    public static boolean isAppDisable(Context context, String package_name)
    {
        boolean isDisable = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(package_name, PackageManager.GET_ACTIVITIES);
            int state = pm.getApplicationEnabledSetting(package_name);
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            {
                isDisable = false;
            }
            else
            {
                isDisable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return isDisable;
    }

    /**
     * Builds but does not show the dialog; the caller decides when to call show(). Settings opens
     * the recently-uninstalled list of the named launcher package, and Cancel has an empty
     * handler, so the dialog just closes.
     */
    public static AlertDialog getTrashCanDialog(final Context context, String dev_name) {
        String title = String.format(context.getString(R.string.friendsmanager_dialog_manager_title_SHORT), dev_name);
        String message = String.format(context.getString(R.string.friendsmanager_trash_dialog_msg), dev_name);


        Log.i(TAG,"getTrashCanDialog title: "+title);
        Log.i(TAG,"getTrashCanDialog message: "+message);

        AlertDialog mDeviceRemoveDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.friendsmanager_dialog_setting_SHORT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // setPackage sends this action only to the named package. If that package
                        // is not present, startActivity throws ActivityNotFoundException inside
                        // the click handler.
                        Intent intent = new Intent("com.lge.launcher3.intent.action.SHOW_RECENTLY_UNINSTALLED_LIST");
                        intent.setPackage("com.lge.launcher3");
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.friendsmanager_dialog_btn_cancel_SHORT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        mDeviceRemoveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ResourceUtils.setDialogMessageTextType(context, dialog);
            }
        });

        return mDeviceRemoveDialog;
    }

    /**
     * Inner class that groups the string keys and file names; reached as Utils.Constant.X. It is
     * never instantiated, because it only holds compile-time constants.
     */
    public class Constant {

        /**
         * Preference file that holds the current download package and key.
         */
        public static final String DEVICE_INFO_PREF = "alice_device_info_pref";
        /**
         * Preference file for the boolean flags and the download progress and size.
         */
        public static final String PREF = "alice_pref";
        /**
         * The two files below store DeviceInfo JSON keyed by getBtAddr(); they are mirrored by
         * FriendsHelper.newHash and availHash.
         */
        public static final String NEW_DEVICE_PREF = "alice_new_device_pref";
        public static final String AVAILABLE_PREF = "alice_installed_pref";
        public static final String EXTRA_DEV_FOUND_COUNT =  "com.lge.friendsmanager.EXTRA_DEV_FOUND_COUNT";
        /**
         * Prefix for numbered Bundle extras: an index starting at 1 is appended, giving names
         * ending in 1, 2 and so on.
         */
        public static final String EXTRA_ADV_BUNDLE_NAME = "com.lge.friendsmanager.EXTRA_ADV_BUNDLE_";
        public static final String PROPERTY_KEY_OPERATOR = "ro.build.target_operator";
        public static final String SHOW_NEW_CATEGORY = "show_avail_category";
        public static final String KEY_VR_IS_PLUGED = "alice_pref_vr_ispluged";
        public static final int EXTRA_VR_UNPLUGGED = 0;
        public static final int EXTRA_VR_PLUGGED = 1;
        public static final String PROPERTY_KEY_CMHM = "ro.lge.hw.cable";
        public static final String DOWN_MODEL_NAME = "LG-H1";
        /**
         * C1L2 counterpart of EXTRA_ADV_BUNDLE_NAME, used with the same 1-based numbering.
         */
        public static final String EXTRA_ADV_BUNDLE_NAME_FOR_C1_L2 = "caller.detected.adv.bundle_";
        public static final String EXTRA_CALLING_FROM_FRIENDSMANAGER = "calling_from_friendsmanager";
        public static final String PACKAGE_NAME_FRIENDS_LIST = "com.lge.friendslist";
        /**
         * Suffix added to a device name to form its per-device unpair flag key in PREF.
         */
        public static final String KEY_IS_DEVICE_UNPAIR = "KEY_IS_DEVICE_UNPAIR";

        public static final String PREF_IS_INSTALLING = "PREF_IS_INSTALLING";
        public static final String PREF_IS_DOWNLOADING = "PREF_IS_DOWNLOADING";
        public static final String PREF_IS_DOWNLOADING_FRIENDSLIST = "PREF_IS_DOWNLOADING_FRIENDS_LIST";
        public static final String PREF_IS_NO_DEVICE = "PREF_IS_NO_DEVICE";
        public static final String PREF_DOWNLOAD_PROGRESS = "PREF_DOWNLOAD_PROGRESS";
        public static final String PREF_DOWNLOAD_SIZE = "PREF_DOWNLOAD_SIZE";
        public static final String KEY_CURRENT_DOWN_PACKAGE = "KEY_CURRENT_DOWN_PACKAGE";
        public static final String KEY_CURRENT_DOWN_KEY = "KEY_CURRENT_DOWN_KEY";

        public static final String ACTION_LDB_LG_FRIENDS = "LGFreindsManager_LG_Friends";
        public static final String ACTION_LDB_MY_DEVICE = "LGFreindsManager_My_Devices";
        public static final String ACTION_LDB_RUN_FRIEND = "LGFreindsManager_RunFriend";
        public static final String ACTION_LDB_DOWNLOAD_FRIEND = "LGFreindsManager_DownloadFriend";
        public static final String ACTION_LDB_LAUNCH_MAIN = "LGFreindsManager_LaunchMain";
        public static final String ACTION_LDB_HELP= "LGFreindsManager_Help";

        public static final String EXTRA_VALUE_DEFAULT = "default";
        public static final String ACTION_VR_PLUGGED = "com.lge.intent.action.VR_PLUGGED";

        public static final int REQUEST_CODE_RUNTIME_PERMISSIONS = 1000;
    }



    /**
     * Overload with no extra text; the log entry is sent without an extend_text extra.
     */
    public static void sendLDB(Context context, String action) {
        sendLDB(context, action, null);
    }

    /**
     * A null context or action sends nothing. The SDK check picks the delivery path: above 23 a
     * service start, otherwise a broadcast.
     */
    public static void sendLDB(Context context, String action, String extend) {
        if (context != null && action != null) {
            Log.d(TAG, "sendLDB: "+action);
            if(Build.VERSION.SDK_INT>23)
            {
                sendLDBAfterNOS(context,action,extend);
            }else
            {
                sendLDBUntilMOS(context,action,extend);
            }
        }
    }

    /**
     * Broadcast form of the usage-log intent. Being implicit, it reaches every registered receiver
     * for the action.
     */
    private static void sendLDBUntilMOS(Context context, String action, String extend)
    {
        Intent i = new Intent("com.lge.mlt.service.intent.action.APPEND_USER_LOG");
        i.putExtra("pkg_name", "com.lge.friendsmanager");
        i.putExtra("app_name", "LGFriendsManager");
        i.putExtra("feature_name", action);
        if (extend != null) {
            i.putExtra("extend_text", extend);
        }
        context.sendBroadcast(i);
    }
    /**
     * Same extras as the broadcast form, delivered through startService. setPackage makes the
     * service intent target one package, which Android requires for startService.
     */
    private static void sendLDBAfterNOS(Context context, String action, String extend)
    {
        Intent i = new Intent("com.lge.mlt.service.intent.action.APPEND_USER_LOG");
        i.setPackage("com.lge.mlt");
        i.putExtra("pkg_name", "com.lge.friendsmanager");
        i.putExtra("app_name", "LGFriendsManager");
        i.putExtra("feature_name", action);
        if (extend != null) {
            i.putExtra("extend_text", extend);
        }
        context.startService(i);
    }

    /**
     * Logs the download, then starts AppDownloaderService with the package, download key and
     * result receiver as extras. The receiver is how the service reports back to the caller.
     */
    public static void startAppDownloadService(Context context, String key,String package_name, AppDownloadResultReceiver receiver) {
        Log.d(TAG, "startAppDownloadService key : "+key + " // pkg : "+ package_name );
        Utils.sendLDB(context, Constant.ACTION_LDB_DOWNLOAD_FRIEND, package_name);
        // The four-argument Intent constructor sets both the action and the explicit component, so
        // only AppDownloaderService can receive it.
        Intent intent = new Intent(Intent.ACTION_SYNC, null, context,
                AppDownloaderService.class);
        intent.putExtra("EXTRA_DOWNLOAD_PACKAGE", package_name);
        intent.putExtra("EXTRA_DOWNLOAD_RECEIVER", receiver);
        intent.putExtra("EXTRA_DOWNLOAD_KEY", key);

        context.startService(intent);
    }

    /**
     * Starts the friends-list download only when that package is missing or disabled, as judged by
     * isAppInstalled. When it is present, the download flag is cleared instead.
     */
    public static void checkAndStartDownloadFriendsList(Context context)
    {
        Log.d(TAG, "checkAndStartDownloadFriendsList FriendsListDownloaderService");
        if(!Utils.isAppInstalled(context, Utils.Constant.PACKAGE_NAME_FRIENDS_LIST))
        {
            Log.d(TAG, "checkAndStartDownloadFriendsList start FriendsListDownloaderService");
            Intent fl_intent = new Intent(context, FriendsListDownloaderService.class);
            context.startService(fl_intent);
            // The BLEController instance is stopped as soon as the friends-list download service
            // starts.
            BLEController.getInstance(context).stop();
        }else{
            Utils.setIsDownFriendsList(context, false);
            Log.d(TAG, "checkAndStartDownloadFriendsList FriendsListDownloaderService Friends List already installed");
        }
    }

    /**
     * The dialog is built and shown on the UI thread through runOnUiThread, so this can be called
     * from a worker thread.
     */
    public static void showDataChargePopup(final Activity activity, final String size, final String devName, final String pkg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog alertDialog = Utils.getDataChargeDialog(activity, size, devName, pkg);
                alertDialog.show();
            }
        });
    }

    /**
     * Positive starts the download, and both Cancel and back-cancel stop the download service. The
     * message is the device text, a blank line, then the size line, for example "msg\n\nsize".
     */
    public static AlertDialog getDataChargeDialog(final Activity activity, String size, final String devName, final String pkg) {

        String msg_string = String.format(activity.getApplicationContext().getString(R.string.friendsmanager_download_dialog_msg), devName);
        String size_string = String.format(getDownloadPercentString(activity), size);
        String title = String.format(activity.getApplicationContext().getString(R.string.friendsmanager_dialog_manager_title_SHORT), devName);


        // The size string comes from getDownloadPercentString, so in a right-to-left locale the
        // size placeholder has already been moved to the end.
        String msg = msg_string+"\n\n"+size_string;
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.friendsmanager_download_SHORT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppDownload(activity.getApplicationContext(),pkg);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.e(TAG, "getDataChargeDialog onCancel");
                        AppDownloaderService.stopAppDownloaderService();
                    }
                })
                .setNegativeButton(R.string.friendsmanager_dialog_btn_cancel_SHORT, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.e(TAG, "click cancel button");
                        AppDownloaderService.stopAppDownloaderService();
                    }
                })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ResourceUtils.setDialogMessageTextType(activity.getApplicationContext(), dialog);
            }
        });
        return dialog;
    }

    /**
     * Only one download runs at a time: while the stored downloading flag is true, the request is
     * only logged and dropped.
     */
    public static void startAppDownload(Context context, String pkg) {
        Log.e(TAG, "startAppDownload :"+pkg);
        if (!Utils.getIsDownloading(context)) {
            startDownloadApk(context, pkg);
        } else {
            Log.e(TAG, "startAppDownload : other downloading ...");
        }
    }

    /**
     * The service decides whether this package is ready; if not, nothing starts and a log line
     * records it.
     */
    public static void startDownloadApk(Context context, String pkg) {
        if(AppDownloaderService.isDownloadReady(pkg))
        {
            AppDownloaderService.startDownload(context, pkg);
        }else {
            Log.e(TAG, "startDownloadApk not ready yet"+pkg);
        }
    }

    /**
     * Delegates to AppDownloaderService's static cancel, so it needs no Context.
     */
    public static void cancelDownloadApk()
    {
        AppDownloaderService.cancelDownload();
    }

    /**
     * Clears both device files and then all in-memory friends data, leaving the flag and download
     * files untouched.
     */
    public static void resetAllData(Context context)
    {
        Utils.removeAllElementPreference(context,Constant.NEW_DEVICE_PREF);
        Utils.removeAllElementPreference(context,Constant.AVAILABLE_PREF);
        FriendsHelper.resetAllFriendsData();
    }
    /**
     * Narrower reset: only the new-device file and its in-memory data are cleared; available
     * devices survive.
     */
    public static void resetNewData(Context context)
    {
        Utils.removeAllElementPreference(context,Constant.NEW_DEVICE_PREF);
        FriendsHelper.resetNewData();
    }

    /**
     * Looks up a drawable by resource name. Normally it uses this app's own resources; when
     * isDownloadIcon is set, it uses the friends-list package's resources.
     */
    public static Drawable getIcon(Context context, String icon, boolean isDownloadIcon)
    {
        Drawable dr = null;
        Context srcContext = context;
        String pkg;
        try {
            pkg = context.getPackageName();

            // createPackageContext gives access to the other package's resources. It throws
            // NameNotFoundException if that package is absent, which ends in null.
            if (isDownloadIcon) {
                pkg = Utils.Constant.PACKAGE_NAME_FRIENDS_LIST;
                srcContext = context.createPackageContext(Utils.Constant.PACKAGE_NAME_FRIENDS_LIST, 0);
            }
            // getIdentifier returns 0 for an unknown name; getDrawable(0) then throws, so a bad
            // icon name also returns null.
            int id = srcContext.getResources().getIdentifier(icon, "drawable", pkg);
            dr = srcContext.getResources().getDrawable(id);

        } catch (Exception e) {
            Log.i(TAG, "edgar test name exception:" + e);
            e.printStackTrace();
            dr = null;
        }

        return dr;
    }


    /**
     * In a right-to-left locale, the " %1$s" placeholder, with its leading space, is moved to the
     * end. For example, "A %1$s B" becomes "A B %1$s", so the size follows the text.
     */
    private static String getDownloadPercentString(Context con) {
        String ret = con.getString(R.string.friendsmanager_download_percent);

        if (Utils.isRTL()) {
            ret = ret.replace(" %1$s", "");
            ret += " %1$s";
        }

        return ret;
    }

    public static boolean isRTL(){
        return Utils.isRTL(Locale.getDefault());
    }

    /**
     * Judges the direction by the first character of the locale's display name, which is written
     * in the default locale's language. An Arabic default, for example, starts with an Arabic
     * letter and gives true.
     */
    public static boolean isRTL(Locale locale) {

        int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {

            return true;
        }
        return false;
    }
}

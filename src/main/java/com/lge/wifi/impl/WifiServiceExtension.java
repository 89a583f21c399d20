/*
 * Extends the platform Wi-Fi service with LGE-specific state and policy checks. It keeps the
 * latest WifiExtInfo and the hotspot provisioning flag current from broadcasts that only
 * NETWORK_SETTINGS holders can send. It packs the security type and VHT flag into one system
 * property and decides, per operator or country, whether an internet check or pay popup applies.
 * It also derives the soft AP station limit from carrier files and the data network type.
 * initWifiServiceExt must run first, because it stores the Context that receiver registration,
 * permission checks and service lookups all use.
 */
package com.lge.wifi.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.lge.wifi.config.LgeServiceExtConstant;
import com.lge.wifi.config.LgeWifiConfig;
import com.lge.wifi.extension.IWifiMobileHotspot;
import com.lge.wifi.extension.IWifiServiceExtension;
import com.lge.wifi.extension.LgWifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.StringTokenizer;

public class WifiServiceExtension implements IWifiServiceExtension {
    private final static String TAG = "WifiServiceExtension";

    private static final boolean DBG = false;
    /**
     * Read from a resource in initWifiServiceExt; while true, a missing SIM does not disable the
     * internet check. Being static, it is shared by all instances.
     */
    private static boolean mUiccNotSupported = false;
    /**
     * Changed only by the provisioning broadcast or setProvisioned, and consulted by isProvisioned
     * only when the mobile hotspot feature is on.
     */
    private static boolean mIsProvisioned = false;
    /**
     * Stays -1 until setCallingWifiUid is called; being static, it is shared by every instance.
     */
    private static int sCallingWifiUid = -1;

    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private ConnectivityManager mCM;

    private BroadcastReceiver mWifiExtBroadcastReceiver = null;

    /**
     * Each constant equals the index of its name in strings, so strings[SIM] is "SIM". NONE (-1)
     * has no entry and cannot be used as an index.
     */
    public final static class EapExt {
        private EapExt() { }
        public static final int NONE = -1;
        public static final int PEAP=0;
        public static final int TLS=1;
        public static final int TTLS=2;
        public static final int PWD=3;
        public static final int SIM=4;
        public static final int AKA=5;
        public static final int FAST=6;
        public static final int LEAP=7;
        public static final int AKA_PRIME=8;

        public static final String[] strings = {
            "PEAP",
            "TLS",
            "TTLS",
            "PWD",
            "SIM",
            "AKA",
            "FAST",
            "LEAP",
            "AKA'"
         };
    }

    /**
     * Starts as a default-constructed WifiExtInfo and is replaced whole by each update broadcast;
     * getConnectionExtInfo hands out this reference.
     */
    private WifiExtInfo mWifiExtInfo = new WifiExtInfo();

    private WifiManager mWifiManager = null;
    /**
     * Casts whatever LgWifiManager returns, so a different implementation there would throw
     * ClassCastException.
     */
    public static WifiServiceExtension getInstance() {
        return (WifiServiceExtension)LgWifiManager.getWifiServiceExtIface();
    }

    /**
     * Registers the receiver before looking up TelephonyManager; the receiver's handling does not
     * use the telephony manager.
     */
    public void initWifiServiceExt(Context context) {

        mContext = context;

        registerWifiExtBroadcastReceiver();
        mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);

        mUiccNotSupported = mContext.getResources().getBoolean(com.lge.internal.R.bool.config_uicc_simnotsupported);
        Log.d(TAG, "initWifiServiceExt done mUiccNotSupported = " + mUiccNotSupported);
    }

    private class WifiExtBroadcastReceiver extends BroadcastReceiver {
         @Override
         public void onReceive(Context context, Intent intent) {
             String action = intent.getAction();

             if (action.equals("com.lge.wifi.WIFI_UPDATE_WIFI_EXTINFO")) {
                 // getParcelableExtra yields null when the extra is absent, in which case
                 // getConnectionExtInfo then returns null.
                 WifiExtInfo wifiExtInfo = (WifiExtInfo)intent
                               .getParcelableExtra("wifi_extinfo");
                 mWifiExtInfo = wifiExtInfo;
             }
             else if (action.equals("com.lge.hotspotprovision.hotspot.STATE_CHANGED")) {
                 Log.i(TAG, "HotspotProvision.STATE_CHANGED : " + intent.getIntExtra("result", 0));
                 // A result of 1 marks the hotspot provisioned; any other value clears the flag,
                 // including a missing extra, which reads as 0.
                 if (intent.getIntExtra("result", 0) == 1) {
                     Log.i(TAG, "4G MOBILE HOTSPOT PROVISION OK.");
                     setProvisioned(true);
                 } else {
                     Log.i(TAG, "4G MOBILE HOTSPOT PROVISION FAIL.");
                     setProvisioned(false);
                 }
             }
         }
     };

     private void registerWifiExtBroadcastReceiver() {
         IntentFilter filter;

         // The null check makes a repeated registration a no-op that only logs.
         if ( mWifiExtBroadcastReceiver == null ) {
              filter = new IntentFilter();
              filter.addAction("com.lge.hotspotprovision.hotspot.STATE_CHANGED");
              filter.addAction("com.lge.wifi.WIFI_UPDATE_WIFI_EXTINFO");

              mWifiExtBroadcastReceiver = new WifiExtBroadcastReceiver();
              // Only senders holding the network settings permission reach it, so no app can
              // mark the hotspot provisioned or replace the connection info.
              mContext.registerReceiver(mWifiExtBroadcastReceiver, filter,
                      android.Manifest.permission.NETWORK_SETTINGS, null);
         } else {
              Log.d(TAG, "register : alread registered");
         }
     }

     /**
      * Clearing the field after unregistering lets a later register call create and register a
      * fresh receiver.
      */
     private void unregisterWifiExtBroadcastReceiver() {
         if (mWifiExtBroadcastReceiver != null ) {
             mContext.unregisterReceiver(mWifiExtBroadcastReceiver);
             mWifiExtBroadcastReceiver = null;
         } else {
             Log.d(TAG, "unregister : we don't need to unregister");
         }
     }

    public WifiExtInfo getConnectionExtInfo() {
        return mWifiExtInfo;
    }

    // persist.sys.security: low 4 bits hold the security type, bit 0x10 the giga wifi (VHT) capability
    public void setSecurityType(int secMode) {
        try {
            int vhtMode = SystemProperties.getInt(
                             "persist.sys.security",
                             0) & 0x10;
            String regSec = Integer.toString(vhtMode | secMode);

            Log.i(TAG, "setSecurityType  : " + secMode);
            SystemProperties.set("persist.sys.security", regSec);
        } catch (Exception e) {
        }
    }

    /**
     * Only KR reads the low four bits, so a stored 19 yields 3 there; every other country gets 0.
     */
    public int getSecurityType() {
        if (LgeWifiConfig.getCountry().equals("KR")) {
            return (SystemProperties.getInt(
                    "persist.sys.security", 0)
                    & 0xf);
        } else {
            return 0;
        }
    }

    /**
     * Keeps the low four bits and sets or clears 0x10. For example, 3 with true stores "19", and
     * 19 with false stores "3".
     */
    public void setVhtCapabilityType(boolean isVhtCapa) {
        try {
            String enVhtCapa;
            int regSec = SystemProperties.getInt(
                "persist.sys.security",
                0) & 0xf;

            if (isVhtCapa) {
                enVhtCapa = Integer.toString(0x10|regSec);
            } else {
                enVhtCapa = Integer.toString(regSec);
            }

            Log.i(TAG, "setVHTCapabilityType  : " + (isVhtCapa?"true":"false"));
            SystemProperties.set("persist.sys.security", enVhtCapa);
        } catch (Exception e) {

        }
    }

    /**
     * For example, a stored 19 gives true and a stored 3 gives false.
     */
    public boolean isGigaWifi() {
        int vhtmode = SystemProperties.getInt(
                "persist.sys.security", 0) &
                0x10;

        return (vhtmode == 0x10);
    }

    /**
     * Applies only to LGU, and the type comes from getSecurityType, which is 0 outside KR. The
     * SSID is lower-cased before matching, so "U+Zone_5G" matches "u+zone". ssid is only
     * dereferenced once the security type matches.
     */
    public boolean isUPlusAP(String ssid) {
        boolean uPlusAP = false;

        if (LgeWifiConfig.getOperator().equals("LGU")) {
            int type = getSecurityType();
            Log.i(TAG, "isUPlusAP   ssid : " + ssid + "  getSecurityType : " + type);
            if ((type == LgeServiceExtConstant.MSCHAP_AP ||
                type == LgeServiceExtConstant.AKA_AP)
                && (ssid.toLowerCase().contains("u+acn") ||
                ssid.toLowerCase().contains("u+zone") ||
                ssid.toLowerCase().contains("u+ acn") ||
                ssid.toLowerCase().contains("u+ zone"))) {
                uPlusAP = true;
            }
        }

        return uPlusAP;
    }

    /**
     * Without the mobile hotspot feature, the answer is always true.
     */
    public boolean isProvisioned() {
        if (LgeWifiConfig.useMobileHotspot()) {
            return mIsProvisioned;
        } else {
            return true;
        }
    }

    public void setProvisioned(boolean isProvision) {
        mIsProvisioned = isProvision;
    }

    /**
     * Returns WIFI_STATE_ENABLED unconditionally, so setDlnaUsing always issues the beacon
     * command.
     */
    private int getWifiState() {
        return WifiManager.WIFI_STATE_ENABLED;
    }

    private void enforceAccessPermission() {
        mContext.enforceCallingOrSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE,
                        "WifiServiceExtension");
    }

    /**
     * Enabling sets dhcp.dlna.using to "true" and turns dynamic beacon wakeup off; disabling does
     * the reverse. Only the enable path checks ACCESS_WIFI_STATE, which throws SecurityException
     * if the permission is missing. The method returns true even when the native call fails, and
     * that failure is only logged.
     */
    public boolean setDlnaUsing(boolean isUsed) {
        if (isUsed) {
            enforceAccessPermission();
            Log.d(TAG, "setDlnaUsing(true) is called.");

            try {
               SystemProperties.set("dhcp.dlna.using", "true");
            } catch (Exception e) {
            }

            if (WifiManager.WIFI_STATE_ENABLED == getWifiState()) {
               if (!WifiLgeExtNative.setDynamicBeaconWakeup(false))
                  Log.e(TAG, "setDynamicBeaconWakeup is failed");
           } else {
               Log.d(TAG, "setDlnaUsing() : Wifi is not Enabled yet");
           }
        } else {
           Log.d(TAG, "setDlnaUsing(false) is called.");

           try {
               SystemProperties.set("dhcp.dlna.using", "false");
           } catch (Exception e) {
           }
           if (WifiManager.WIFI_STATE_ENABLED == getWifiState()) {
               if (!WifiLgeExtNative.setDynamicBeaconWakeup(true))
                  Log.e(TAG, "setDynamicBeaconWakeup is failed");
           } else {
               Log.d(TAG, "setDlnaUsing() : Wifi is not Enabled yet");
           }
        }

        return true;
    }

    /**
     * Fetches the service lazily and retries the lookup on every call while the result is still
     * null.
     */
    private void checkAndSetConnectivityInstance() {
        if (mCM == null)
            mCM = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns false if any of these holds: DCF is off, mobile data is disabled, a SIM is required
     * but absent, the data continuity setting is not 1, or the device is roaming. For example, DCF
     * on, data on, SIM present, setting 1 and not roaming gives true. A null TelephonyManager
     * counts as SIM present and not roaming.
     */
    public boolean isInternetCheckAvailable() {
        final String WIFI_DATA_CONTINUITY = "wifi_data_continuity_enabled";
        boolean isPGS = false;
        boolean isInternetCheck = true;
        boolean isRoaming = false;

        isPGS = Settings.System.getInt(mContext.getContentResolver(),
                WIFI_DATA_CONTINUITY, 0) == 1 ? true : false;

        isRoaming = mTelephonyManager != null ? mTelephonyManager.isNetworkRoaming() : false;

        checkAndSetConnectivityInstance();

        if (!LgeWifiConfig.CONFIG_LGE_WLAN_DCF ||
                (mCM != null && !mCM.getMobileDataEnabled()) ||
                (!mUiccNotSupported && mTelephonyManager != null && (mTelephonyManager.hasIccCard() == false)) ||
                (!isPGS) ||
                (isRoaming != false)) {

            isInternetCheck = false;
            Log.d(TAG, "isInternetCheckAvailable return " + isInternetCheck);
        }

        return isInternetCheck;
    }

    /**
     * The property is only read when the country is KR and the command contains "softap set";
     * otherwise the result is false.
     */
    public boolean isHotspotSSIDKSC5601(StringBuilder cmd) {
        boolean hsKSC5601 = false;

        if (LgeWifiConfig.getCountry().equals("KR") &&
            cmd.toString().contains("softap set")) {
            hsKSC5601 = SystemProperties.getBoolean("persist.sys.hotssid.ksc5601", false);

            if (hsKSC5601 == true) {
                Log.d(TAG, "isHotspotKSC5601 is true ==> ksc5601");
            }
        }

        return hsKSC5601;
    }

    /**
     * For KT, CMCC and CMO, the property decides, defaulting to true; every other operator always
     * gets true.
     */
    public boolean isShowKTPayPopup() {
        if (LgeWifiConfig.getOperator().equals("KT") ||
            LgeWifiConfig.getOperator().equals("CMCC") ||
            LgeWifiConfig.getOperator().equals("CMO")) {
            return (SystemProperties.getBoolean(
                    "persist.sys.ktpopup", true));
        } else {
            return true;
        }
    }

    /**
     * Fetches WifiManager lazily and retries the lookup on every call while it is still null.
     */
    private boolean checkWifiManager() {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        }

        return (mWifiManager != null);
    }

    /**
     * Returns the first config with a matching networkId. The result is null when WifiManager is
     * unavailable, the list is null, or nothing matches.
     */
    private WifiConfiguration getWifiConfiguration(int netId) {
        List<WifiConfiguration> configs = null;

        if (checkWifiManager()) {
            configs = mWifiManager.getConfiguredNetworks();
        }

        if (configs != null) {
            for (WifiConfiguration config : configs) {
                if (config.networkId == netId)
                    return config;
            }
        }

        return null;
    }

    /**
     * Parses the first whitespace-delimited token of the file's first line as an int. It falls
     * back to ref_value when the file is missing, empty or unreadable, or when the token is not an
     * integer. For example, the line "8 users" gives 8, while "eight" gives ref_value.
     */
    private int readChameleonIntValue(String fn, int ref_value) {
        int ret_value = ref_value;
        BufferedReader inFile = null;
        File fh = new File(fn);

        if (fh.exists()) {
            FileReader fr = null;
            String value = null;
            try {
                fr = new FileReader (fn);
                inFile = new BufferedReader(fr);
                String line = inFile.readLine();
                if ((line != null) && (line.length() > 0)) {
                    StringTokenizer st = new StringTokenizer(line);
                    value = st.nextToken();
                }
            } catch (IOException e) {
                // Ignore - the reference value is used.
            } finally {
                // Closing the FileReader releases the file that the BufferedReader wraps.
                if (fr != null) {
                    try {
                        fr.close();
                    } catch (Exception e) {/* Ignore */ }
                }
            }
            if (value != null) {
                try {
                    ret_value = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    ret_value = ref_value;
                }
            }
        }

        return ret_value;
    }

    /**
     * Starts from 5 (8 for SPR) and reads the roaming type from a setting that defaults to 1.
     * Roaming types not listed below keep that default. A GSM-family data network then overrides
     * everything with the g limit, which falls back to 1. For example, SPR with type 3, a d file
     * holding 4 and an LTE network gives 4; on HSPA with no g file, the result is 1.
     */
    private int getSoftApMaxuserInRoaming() {
        int roaming_is_on = Settings.System.getInt(mContext.getContentResolver(),
         "wifi_chameleon_roaming_type", 1);
        int max_sap_sta_num = 5;
        if (LgeWifiConfig.getOperator().equals("SPR")) {
            max_sap_sta_num = 8;
        }
        String cmln_sap_h_maxuser = new String("/carrier/wifi/hm");
        String cmln_sap_d_maxuser = new String("/carrier/wifi/dm");
        String cmln_sap_g_maxuser = new String("/carrier/wifi/gm");
        String cmln_sap_i_maxuser = new String("/carrier/wifi/im");

        // roaming type 1, 3 and 2 read the h, d and i limits
        if (1 == roaming_is_on) {
            max_sap_sta_num = readChameleonIntValue(cmln_sap_h_maxuser, max_sap_sta_num);
        } else if (3 == roaming_is_on) {
            max_sap_sta_num = readChameleonIntValue(cmln_sap_d_maxuser, max_sap_sta_num);
        } else if (2 == roaming_is_on) {
            max_sap_sta_num = readChameleonIntValue(cmln_sap_i_maxuser, max_sap_sta_num);
        }

        if (isNetworkTypeGSM()) {
            max_sap_sta_num = readChameleonIntValue(cmln_sap_g_maxuser, 1);
        }

        Log.i(TAG , "Hotspot roaming type : " + roaming_is_on + " max user : " + max_sap_sta_num);
        return max_sap_sta_num;
    }

    private boolean isNetworkTypeGSM() {
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        boolean isGsm = false;
        // If the phone service is missing or the remote call fails, the type stays UNKNOWN and the
        // method returns false.
        ITelephony phone = ITelephony.Stub.asInterface(ServiceManager.getService("phone"));

        if (phone != null) {
            try {
                networkType = phone.getDataNetworkType(mContext.getOpPackageName(),
                        mContext.getAttributionTag());
                Log.e(TAG, "isNetworkTypeGSM(), networkType = " + networkType);
            } catch (RemoteException ex) {
                // network type stays unknown
                ex.printStackTrace();
            }
        }

        // Only these 2G and 3G types count as GSM; LTE, unknown and every other type give false.
        switch(networkType) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                isGsm = true;
                break;
        }

        return isGsm;
    }

    /**
     * This can only lower defaultScb. For example, a default of 10 with a roaming limit of 5 gives
     * 5, while a default of 3 stays 3.
     */
    public int getSoftApMaxScb(int defaultScb) {
        int lgeScb = defaultScb;

        if (LgeWifiConfig.isWifiChameleonFeaturedCarrier()) {
            int softApMaxUser = getSoftApMaxuserInRoaming();
            if (softApMaxUser < lgeScb) {
                lgeScb = softApMaxUser;
            }
        }

        return lgeScb;
    }

    /**
     * When wifi.lge.mhp is true, the hotspot interface is asked, and the answer is false if that
     * interface is null. Otherwise the result is WifiManager's access point state.
     */
    public boolean isVZWMobileHotspotEnabled() {
        boolean vzwMobileHotspotActivate = false;

        if (SystemProperties.getBoolean("wifi.lge.mhp", false)) {
            IWifiMobileHotspot wifiMobileElsInterface = LgWifiManager.getWifiMobileHotspotIface();

            if (wifiMobileElsInterface != null) {
                vzwMobileHotspotActivate = wifiMobileElsInterface.isMHPEnabled();
            }
        } else {
            if (checkWifiManager()) {
                vzwMobileHotspotActivate = mWifiManager.isWifiApEnabled();
            } else {
                Log.e(TAG, "isn't isWifiApEnabled()");
            }
        }

        return vzwMobileHotspotActivate;
    }

    /**
     * Only disabling is handled: a true argument does nothing and returns false. A false argument
     * disables through the hotspot interface when one exists and returns true.
     */
    public boolean setVZWMobileHotspot(boolean vzwMobileHotspot) {
        boolean disableMobileHotspot = false;

        if (vzwMobileHotspot != true) {//set disable
            if (LgWifiManager.getWifiMobileHotspotIface() != null) {
                IWifiMobileHotspot wifiMobileElsInterface = LgWifiManager.getWifiMobileHotspotIface();

                if (wifiMobileElsInterface != null) {
                    wifiMobileElsInterface.disableMobileHotspot();
                    disableMobileHotspot = true;
                }
            }
        }

        return disableMobileHotspot;
    }

    /**
     * Static, so the uid is shared by every instance and overwritten by each call.
     */
    public void setCallingWifiUid(int uid) {
        sCallingWifiUid = uid;
        Log.i(TAG, "setCallingWifiUid = " + uid);
    }

    public int getCallingWifiUid() {
        Log.i(TAG, "getCallingWifiUid = " + sCallingWifiUid);
        return sCallingWifiUid;
    }
}

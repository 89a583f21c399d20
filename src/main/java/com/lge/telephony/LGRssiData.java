package com.lge.telephony;

import android.os.SystemProperties;
import android.text.TextUtils;

/**
 * The operator's signal-bar thresholds: for each reading a table of thresholds, strongest first,
 * one per bar, read from the property ro.lge.rssi.<table> as a comma list (for example
 * ro.lge.rssi.rsrp = -85,-95,-105,-115,-125). A table that is not set is null, and LGSignalStrength
 * then uses its built-in tables. mRssiLevel, from ro.lge.rssi.level, is the highest bar of the
 * tables; -1 leaves the built-in six bars.
 */
public class LGRssiData {
    private static LGRssiData sInstance;

    public int mRssiLevel = -1;

    public static synchronized LGRssiData getInstance() {
        if (sInstance == null) {
            sInstance = new LGRssiData();
        }
        return sInstance;
    }

    public void init() {
        mRssiLevel = SystemProperties.getInt("ro.lge.rssi.level", -1);
    }

    private static int[] table(String name) {
        String value = SystemProperties.get("ro.lge.rssi." + name);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] items = value.split(",");
        int[] thresholds = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            thresholds[i] = Integer.parseInt(items[i].trim());
        }
        return thresholds;
    }

    public int[] getAsuGsmValue() {
        return table("asu_gsm");
    }

    public int[] getAsuUmtsValue() {
        return table("asu_umts");
    }

    public int[] getAsuEtcValue() {
        return table("asu_etc");
    }

    public int[] getUmtsDbmValue() {
        return table("umts_dbm");
    }

    public int[] getUmtsEcioValue() {
        return table("umts_ecio");
    }

    public int[] getGsmDbmValue() {
        return table("gsm_dbm");
    }

    public int[] getGsmEcioValue() {
        return table("gsm_ecio");
    }

    public int[] getTdscdmaDbmValue() {
        return table("tdscdma_dbm");
    }

    public int[] getRsrpValue() {
        return table("rsrp");
    }

    public int[] getRssnrValue() {
        return table("rssnr");
    }

    public int[] getLteSignalValue() {
        return table("lte_signal");
    }

    public int[] getRsrqValue() {
        return table("rsrq");
    }

    public int[] getLteRsrpOffsetValue() {
        return table("lte_rsrp_offset");
    }

    public int[] getCdmaDbmValue() {
        return table("cdma_dbm");
    }

    public int[] getEcioValue() {
        return table("ecio");
    }

    public int[] getEvdoDbmValue() {
        return table("evdo_dbm");
    }

    public int[] getEvdoSnrValue() {
        return table("evdo_snr");
    }

    public int[] getAxgpRsrpValue() {
        return table("axgp_rsrp");
    }

    public int[] getAxgpRssnrValue() {
        return table("axgp_rssnr");
    }
}

/*
 * Stand-in for LG's com.lge.nfcaddon.NfcAdapterAddon (not served by any registry): the NFC
 * options by key (NfcConfigure's NFC_* keys), answered from NfcConfigure's instance.
 */
package com.lge.nfcaddon;

import com.lge.nfcconfig.NfcConfigure;

public class NfcAdapterAddon {
    private static final NfcAdapterAddon sInstance = new NfcAdapterAddon();

    public static NfcAdapterAddon getNfcAdapterAddon() {
        return sInstance;
    }

    /** The option's value, or null for an unknown key or before NfcConfigure is built. */
    private static Object value(String key) {
        NfcConfigure config = NfcConfigure.getInstance();
        if (config == null) {
            return null;
        }
        switch (key) {
            case NfcConfigure.NFC_SECUREELEMENT_TYPE:
                return config.mSecureElementType;
            case NfcConfigure.NFC_HANDOVER_TYPE:
                return config.mHandoverSupportType;
            case NfcConfigure.NFC_HANDOVER_AUTOAPPLAUNCH:
                return config.mHandoverAutoAppLaunch;
            case NfcConfigure.NFC_VENDOR_TYPE:
                return config.mVendorType;
            case NfcConfigure.NFC_POPUPDIALOG_TYPE:
                return config.mPopupDialogType;
            default:
                return null;
        }
    }

    /** Whether the option has this value (an option's constant or its name). */
    public boolean getNfcConfigureMap(String key, Object value) {
        Object current = value(key);
        return current != null && current.toString().equals(value.toString());
    }

    public String getNfcConfigureMap(String key) {
        Object current = value(key);
        return current != null ? current.toString() : "";
    }
}

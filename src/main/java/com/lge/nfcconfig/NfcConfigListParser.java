package com.lge.nfcconfig;

import java.lang.reflect.Field;

/**
 * The entries of the NFC config file: each holds the values of one config, by key.
 */
public class NfcConfigListParser {

    /**
     * One config's values. Each field is named after its key with an m in front (the key
     * SecureElementType is mSecureElementType); a key the file doesn't give is "".
     */
    public static class Config {
        public String mIndicatorType = "";
        public String mRingSoundScenarioType = "";
        public String mWCScenarioEnable = "";
        public String mSecureElementType = "";
        public String mHandoverSupportType = "";
        public String mMccMncSupport = "";
        public String mDefaultOnOffType = "";
        public String mPopupDialogType = "";
        public String mPowerSaveType = "";
        public String mSupportWalletType = "";
        public String mTransactionEventScenario = "";
        public String mHostCardEmulationScenario = "";
        public String mAccessControlEnable = "";
        public String mVendorStablePatch = "";
        public String mPermittedSeBroadcastEnable = "";
        public String mEmptyPopupSupport = "";
        public String mLockScreenPollingEnable = "";
        public String mNotifyonlyValidTag = "";
        public String mSePatchEnabled = "";
        public String mTagLongTimePopupSupport = "";
        public String mAdvancedHCEEnable = "";
        public String mAidFilterEnable = "";
        public String mRemoveIconWhenLockScreen = "";
        public String mLGSharingEnable = "";
        public String mUseGpacResultValidTime = "";

        Config() {
        }

        /** Takes each value that from gives. */
        void putAll(Config from) {
            for (Field field : Config.class.getFields()) {
                String key = field.getName().substring(1);
                if (!from.get(key).isEmpty()) {
                    set(key, from.get(key));
                }
            }
        }

        /** Returns false for a key that no config has. */
        boolean set(String key, String value) {
            try {
                Config.class.getField("m" + key).set(this, value);
                return true;
            } catch (ReflectiveOperationException e) {
                return false;
            }
        }

        String get(String key) {
            try {
                return (String) Config.class.getField("m" + key).get(this);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
    }
}

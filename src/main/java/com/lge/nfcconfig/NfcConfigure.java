/*
 * Loads per-device NFC feature settings into a single process-wide instance and exposes them as
 * public fields. The constructor reads the operator, country and device from system properties and
 * checks the platform NFC feature. When the feature is present, it builds an NfcConfigParser,
 * parses its file, copies the matching entry into typed fields through setDefaultConfig, logs them
 * and then clears the parser's lists. String values map onto enum constants by exact name, falling
 * back to INITVALUE, and flags become true only for the literal "true". A default on/off type of
 * "open" is resolved from the SIM, and resetOpenarrayPowerStatus can resolve it again later.
 */
package com.lge.nfcconfig;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.lge.nfcaddon.NfcAdapterAddon;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton holder whose fields are filled once, during construction. The no-argument getInstance
 * returns null until getInstance(Context) has built the object.
 */
public class NfcConfigure {
    private static final String TAG = "NfcConfigure";
    private static boolean DBG = true;

    /**
     * Kept as a String, not a DefaultOnOffList, because it holds whatever the resource or config
     * entry supplied, or a name chosen by setOpenarrayPowerStatus; it is never checked against the
     * enum.
     */
    public String mDefaultOnOffType;
    public SoundScenarioList mRingSoundScenarioType;
    public IndicatorList mIndicatorType;
    public SecureElementList mSecureElementType;
    public HandoverScenarioList mHandoverSupportType;
    /**
     * Set when the handover type string contains the substring "mtkbt", independent of which
     * handover scenario matched.
     */
    public boolean mMTKBluetoothEnable;
    public boolean mHandoverAutoAppLaunch;
    public boolean mAccessControlEnable;
    public ChipSetList mVendorType;
    public PopupScenarioList mPopupDialogType;
    public boolean mWCScenarioEnable;
    public boolean mPermittedSeBroadcastEnable;
    public boolean mSePatchEnabled;
    public boolean mVendorStablePatch;
    public PowerSaveScenarioList mPowerSaveType;
    public SupportWalletList mSupportWalletType;
    public boolean mCoverScenarioEnable;
    public boolean mEmptyPopupSupport;
    public boolean mLockScreenPollingEnable;
    public boolean mNotifyonlyValidTag;
    public boolean mMccMncSupport;
    public boolean mRemoveIconWhenLockScreen;
    public boolean mLGSharingEnable;
    public boolean mAdvancedHCEEnable;
    public boolean mAidFilterEnable;
    public boolean mTagLongTimePopupSupport;
    public TransactionEventScenarioList mTransactionEventScenario;
    public boolean mUseGpacResultValidTime;
    /**
     * Keyed by the four real screen states. setDefaultConfig fills it only when a config entry
     * matched; otherwise it stays empty and get returns null for every state.
     */
    public Map<HCEScreenStateList, HCEScenarioList> mHostCardEmulationScenario;

	private static final String NFC_CONFIG_FALSE = "false";
	private static final String NFC_CONFIG_TRUE = "true";
	private static final String NFC_CONFIG_BLANK = "";


    public String mTargetDevice = "";
    public String mTargetOperator = "";
    public String mTargetCountry = "";
    /**
     * Holds "open" when the configured on/off type was "open", because mDefaultOnOffType is then
     * overwritten with a concrete name; resetOpenarrayPowerStatus checks this to know whether to
     * recompute. It stays "" otherwise.
     */
    private String mTargetFlag = "";
    private Context mContext;
    private static NfcConfigure INSTANCE;
    /**
     * Stays null unless the device reports the NFC feature. printDefaultConfig reads defaults from
     * it without a null check, so it relies on the parser having been created.
     */
    private NfcConfigParser mConfigParser = null;

    /**
     * Public key names; they are the same strings printDefaultConfig passes to getDefaultConfig
     * for these settings.
     */
    public static final String NFC_SECUREELEMENT_TYPE = "SecureElementType";
    public static final String NFC_HANDOVER_TYPE = "HandoverSupportType";
    public static final String NFC_HANDOVER_AUTOAPPLAUNCH = "HandoverAutoAppLaunch";
    public static final String NFC_VENDOR_TYPE = "VendorType";
    public static final String NFC_POPUPDIALOG_TYPE = "PopupDialogType";

    public enum SecureElementList {
        INITVALUE,
        uicc,
        ese
    }
    public enum HandoverScenarioList {
        INITVALUE,
        googlenative,
        directbeam
    }
    /**
     * Matching against the lge.nfc.vendor property uses the constant name (for example "brcm");
     * the tag is only a readable label.
     */
    public enum ChipSetList {
        INITVALUE("Unknown"),	//Unknown chip set
        nxp("Nxp"),				//NXP chip set
        brcm("Broadcom"),		//Broadcom chip set
        inside("Inside"),		//Inside chip set
        sony("Sony");				//Sony chip set

        private String mTag;

        ChipSetList(String tag){
            this.mTag = tag;
        }

        public String getTag()
        {
            return mTag;
        }
    };
    public enum PowerSaveScenarioList {
        INITVALUE,
        all,
        rwp2p
    }

    public enum SupportWalletList {
        INITVALUE,
        egw,
        gw,
        st,
        egwst,
        gwst
    }

    public enum TransactionEventScenarioList {
        INITVALUE,
        unicast,
        multicast
    }

    /**
     * The numbers are positions in the comma-separated HCE scenario list: 0 unlocked, 1 locked, 2
     * screen off, 3 power off. INITVALUE uses -1 so no list position can select it.
     */
    public enum HCEScreenStateList {
        INITVALUE(-1),
        screen_unlocked(0),
        screen_locked(1),
        screen_off(2),
		power_off(3);

        private final int mNum;
        /**
         * Count of real states, excluding INITVALUE; setDefaultConfig requires exactly this many
         * list entries, so it must change together with the constants.
         */
        private static final int LENGTH = 4;

        private HCEScreenStateList(int num) {
            mNum = num;
        }

        public int getValue() {return mNum;}

        public static int length() {
            return LENGTH;
        }

        /**
         * Linear search over the constants by number; any unknown number falls back to INITVALUE,
         * e.g. getListValue(4) returns INITVALUE.
         */
        public static HCEScreenStateList getListValue(int num) {
            for(HCEScreenStateList list : values()) {
                if(list.getValue() == num) {
                    return list;
                }
            }
            return INITVALUE;
        }
    }

    public enum IndicatorList {
        INITVALUE,
        two_toggleN,
        three_toggleV1N,
        two_toggleN_tonedown,
        three_toggleV1N_tonedown,
        two_toggleD,
    }

    public enum SoundScenarioList {
        INITVALUE,
        usevibrate,
        onlyndefdiscovered,
    }
    /**
     * Only "update" turns mWCScenarioEnable on; "stay" or any other string leaves it false.
     */
    public enum WirelessChargingList {
        INITVALUE,
        stay,
        update
    }

    public enum PopupScenarioList {
        INITVALUE,
        vzw,
        gsma,
    }

    /**
     * config is the fallback that setDefaultConfig stores for any unrecognised or malformed HCE
     * entry.
     */
    public enum HCEScenarioList {
        INITVALUE,
        config,
        uicc,
        ese,
        host,
        config_uicc,
        host_uicc,
        host_ese,
        na,
    }

    public enum HceScenarioList {
        INITVALUE,
        v1,
        v2,
    }

    /**
     * "open" is a marker that the real on/off type must be derived from the SIM; any other value
     * is stored as given.
     */
    public enum DefaultOnOffList {
        INITVALUE,
        off,
        offp2p,
        oncardrwp2p,
        oncard,
        oncardrw,
        oncardp2p,
        onrwp2p,
        open
    }

    public static NfcConfigure getInstance() {
        return INSTANCE;
    }

    /**
     * Runs once, from getInstance(Context). The fields start at INITVALUE or false, so a device
     * without NFC, or with no matching config entry, keeps these defaults.
     */
    private NfcConfigure(Context context) {

        mIndicatorType = IndicatorList.INITVALUE;
        mSecureElementType = SecureElementList.INITVALUE;
        mRingSoundScenarioType = SoundScenarioList.INITVALUE;
        mHandoverSupportType = HandoverScenarioList.INITVALUE;
        mPopupDialogType = PopupScenarioList.INITVALUE;
        mVendorType = ChipSetList.INITVALUE;
        mWCScenarioEnable = false;
        mCoverScenarioEnable = false;
        mEmptyPopupSupport = false;
        mLockScreenPollingEnable = false;
        mNotifyonlyValidTag = false;
        mAdvancedHCEEnable = false;
        mAidFilterEnable = false;
        mNotifyonlyValidTag = false;
        mTagLongTimePopupSupport = false;
        mAccessControlEnable = false;
        mMccMncSupport = false;
        mMTKBluetoothEnable = false;
        mPermittedSeBroadcastEnable = false;
        mSePatchEnabled = false;
        mHandoverAutoAppLaunch = false;
        mVendorStablePatch = false;
        mPowerSaveType = PowerSaveScenarioList.INITVALUE;
        mSupportWalletType = SupportWalletList.INITVALUE;
        mTransactionEventScenario = TransactionEventScenarioList.INITVALUE;
        mUseGpacResultValidTime = false;
        mRemoveIconWhenLockScreen = false;
        mLGSharingEnable = false;

        // Starts as the string "INITVALUE", so a missing config entry is visible in the logged
        // output.
        mDefaultOnOffType = DefaultOnOffList.INITVALUE.name();
        mHostCardEmulationScenario = new HashMap<HCEScreenStateList, HCEScenarioList>();

        mTargetOperator = SystemProperties.get("ro.build.target_operator");
        mTargetCountry = SystemProperties.get("ro.build.target_country");
        mTargetDevice = (SystemProperties.get("ro.product.device"));
        mTargetFlag = "";

        mContext = context;
        mConfigParser = null;
        // Published before parsing starts, so the instance is reachable while its fields still
        // hold their defaults.
        INSTANCE = this;

        String vendorType = ChipSetList.INITVALUE.toString();

        boolean mIsNfcCapable = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
        mVendorType = ChipSetList.INITVALUE;

        // The property is read again on each pass, and the last match wins; because the names are
        // distinct, at most one matches. For example "brcm" selects brcm, while "Broadcom" (the
        // tag) leaves INITVALUE.
        for(ChipSetList list : ChipSetList.values())
        {
            vendorType = SystemProperties.get("lge.nfc.vendor");
            if(vendorType != null && vendorType.equals(list.toString())) {
                mVendorType = list;
            }
        }
        if((mTargetOperator != null)&&(mTargetCountry != null))  {
            // The cover flag comes from platform resources, so it is computed even when the device
            // lacks NFC: any one of the three cover resources enables it.
            mCoverScenarioEnable = (mContext.getResources().getBoolean(com.lge.internal.R.bool.config_using_lollipop_cover)
                    || mContext.getResources().getBoolean(com.lge.internal.R.bool.config_using_window_cover)
                    || mContext.getResources().getBoolean(com.lge.internal.R.bool.config_using_circle_cover));
            Log.d(TAG, "NFC support or Not, mIsNfcCapable : " + mIsNfcCapable);
            // Without the NFC feature, no parser is created, setDefaultConfig never runs and every
            // field keeps its default.
            if(mIsNfcCapable == true) {
                mConfigParser = new NfcConfigParser(mTargetOperator, mTargetCountry, mTargetDevice);
                if(mConfigParser != null) {
                    // The order matters: lookups in setDefaultConfig and defaults in
                    // printDefaultConfig need the parsed lists, so clearing comes last. The GPRI
                    // list survives when MCC/MNC support is on, because getDefaultType later
                    // searches it through resetOpenarrayPowerStatus.
                    mConfigParser.parseConfigFile();
                    setDefaultConfig();
                    printDefaultConfig();
                    mConfigParser.clearConfigList();
                    mConfigParser.clearTargetList();
                    if(!mMccMncSupport)
                        mConfigParser.clearGpriList();
                }
            }
        } else {
            Log.e(TAG, "Invalid Target Operator and Country");
        }
    }

    private void setDefaultConfig()
    {
        // A null result means no entry matched the operator, country and device; every field then
        // keeps its constructor default and the HCE map stays empty.
        NfcConfigListParser.Config config = mConfigParser.searchConfig(mTargetOperator, mTargetCountry, mTargetDevice);
        if(config != null) {

            IndicatorList iList;
            iList = IndicatorList.INITVALUE;
            // Each enum field uses the same pattern: a case-sensitive compare against the constant
            // names, with INITVALUE if nothing matches. "two_toggleN" selects two_toggleN, while
            // "Two_ToggleN" gives INITVALUE.
            for(IndicatorList list : IndicatorList.values())
            {
                if(config.mIndicatorType.equals(list.toString()))
                    iList = list;
            }
            mIndicatorType = iList;

            SoundScenarioList sList = SoundScenarioList.INITVALUE;
            for(SoundScenarioList list : SoundScenarioList.values())
            {
                if(config.mRingSoundScenarioType.equals(list.toString()))
                    sList = list;
            }
            mRingSoundScenarioType = sList;

            if(config.mWCScenarioEnable.equals(WirelessChargingList.update.name()))
                mWCScenarioEnable = true;
            else
                mWCScenarioEnable = false;

            SecureElementList seList = SecureElementList.INITVALUE;
            for(SecureElementList list : SecureElementList.values())
            {
                if(config.mSecureElementType.equals(list.toString()))
                    seList = list;
            }
            mSecureElementType = seList;

            HandoverScenarioList hoList = HandoverScenarioList.INITVALUE;
            // Uses a substring test rather than equality, so the string can carry extra tokens.
            // "directbeam,mtkbt,autoapplaunch" selects directbeam and also sets both flags below.
            // If both scenario names appear, directbeam wins because it is checked later.
            for(HandoverScenarioList list : HandoverScenarioList.values())
            {
                int index = config.mHandoverSupportType.indexOf(list.toString());
                if(index >= 0)
                    hoList = list;
            }
            mHandoverSupportType = hoList;

            if(config.mHandoverSupportType.indexOf("mtkbt") >= 0)
                mMTKBluetoothEnable = true;
            else
                mMTKBluetoothEnable = false;

            if(config.mHandoverSupportType.indexOf("autoapplaunch") >= 0)
                mHandoverAutoAppLaunch = true;
            else
                mHandoverAutoAppLaunch = false;

            // Only the exact lowercase "true" enables a flag; "TRUE" or "yes" give false. The same
            // rule applies to the boolean settings further down.
            if(config.mMccMncSupport.equals("true"))
            {
                mMccMncSupport = true;
            } else {
                mMccMncSupport = false;
            }

            // A platform resource overrides the config file. Any exception while reading it is
            // swallowed, leaving "INITVALUE", and the config entry is then used; a resource whose
            // value is literally "INITVALUE" also falls back.
            String defaultonoff = DefaultOnOffList.INITVALUE.name();
            try {
                defaultonoff = mContext.getResources().getString(com.lge.internal.R.string.config_nfc_defaultonoff);
            } catch (Exception e) {

            }
            if(!defaultonoff.equals(DefaultOnOffList.INITVALUE.name()))
            {
                mDefaultOnOffType = defaultonoff;
            }
            else
            {
                mDefaultOnOffType = config.mDefaultOnOffType;
            }

            // "open" is replaced at once by a SIM-derived name, so other code never sees "open" in
            // mDefaultOnOffType; mTargetFlag keeps the marker for resetOpenarrayPowerStatus.
            if( mDefaultOnOffType.equals( DefaultOnOffList.open.name() ) ) {
                mTargetFlag = mDefaultOnOffType;
                mDefaultOnOffType = setOpenarrayPowerStatus();
            }

            PopupScenarioList popupList = PopupScenarioList.INITVALUE;
            for(PopupScenarioList list : PopupScenarioList.values())
            {
                if(config.mPopupDialogType.equals(list.toString()))
                    popupList = list;
            }
            mPopupDialogType = popupList;

            PowerSaveScenarioList powerList = PowerSaveScenarioList.INITVALUE;
            for(PowerSaveScenarioList list : PowerSaveScenarioList.values())
            {
                if(config.mPowerSaveType.equals(list.toString()))
                    powerList = list;
            }
            mPowerSaveType = powerList;

            SupportWalletList wList = SupportWalletList.INITVALUE;
            for(SupportWalletList list : SupportWalletList.values())
            {
                if(config.mSupportWalletType.equals(list.toString()))
                    wList = list;
            }
            mSupportWalletType = wList;

            TransactionEventScenarioList tList = TransactionEventScenarioList.INITVALUE;
            for(TransactionEventScenarioList list : TransactionEventScenarioList.values())
            {
                if(config.mTransactionEventScenario.equals(list.toString()))
                    tList = list;
            }
            mTransactionEventScenario = tList;

            boolean isParsing = true;
            // The entries are comma-separated and trimmed, and entry i maps to the screen state
            // numbered i. For example "host, host_uicc ,uicc,na" gives unlocked→host,
            // locked→host_uicc, screen off→uicc, power off→na.
            String[] hceScenarioArray = config.mHostCardEmulationScenario.split(",");
            if (hceScenarioArray != null && hceScenarioArray.length == HCEScreenStateList.length()) {
                for (int i = 0; i < HCEScreenStateList.length(); i++) {
                    // Reset for each entry, so one bad entry falls back to config without
                    // affecting its neighbours.
                    isParsing = false;
                    for(HCEScenarioList list : HCEScenarioList.values()) {
                        if(hceScenarioArray[i].trim().equals(list.toString())) {
                            mHostCardEmulationScenario.put(HCEScreenStateList.getListValue(i),list);
                            isParsing = true;
                            break;
                        }
                    }
                    if(!isParsing)
                    {
                        mHostCardEmulationScenario.put(HCEScreenStateList.getListValue(i),HCEScenarioList.config);
                        Log.e(TAG, "Invalid NFC HCE Scenario name");
                        // The toast appears on any build type other than "user"; user builds only
                        // log.
                        if(!(SystemProperties.get("ro.build.type")).equals("user")) {
                            Toast.makeText(mContext, "Invalid NFC HCE Scenario name : " + hceScenarioArray[i].trim() + " - default setting (config)", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            else {
                // A list with the wrong entry count (for example "host,uicc") sets all four states
                // to config. The log line, and the toast on non-user builds, repeat once per
                // state.
                for (int i = 0; i < HCEScreenStateList.length(); i++) {
                    mHostCardEmulationScenario.put(HCEScreenStateList.getListValue(i), HCEScenarioList.config);
                    Log.e(TAG, "Invalid NFC HCE Scenario List");
                    if (!(SystemProperties.get("ro.build.type")).equals("user")) {
                        Toast.makeText(mContext, "Invalid NFC HCE Scenario List : " + config.mHostCardEmulationScenario, Toast.LENGTH_LONG).show();
                    }
                }
            }

            if(config.mAccessControlEnable.equals("true"))
                mAccessControlEnable = true;
            else
                mAccessControlEnable = false;

            if(config.mVendorStablePatch.equals("true"))
                mVendorStablePatch = true;
            else
                mVendorStablePatch = false;

            if(config.mPermittedSeBroadcastEnable.equals("true"))
                mPermittedSeBroadcastEnable = true;
            else
                mPermittedSeBroadcastEnable = false;

            if(config.mEmptyPopupSupport.equals("true"))
                mEmptyPopupSupport = true;
            else
                mEmptyPopupSupport = false;

            if(config.mLockScreenPollingEnable.equals(NFC_CONFIG_TRUE))
                mLockScreenPollingEnable = true;
            else
                mLockScreenPollingEnable = false;

            if(config.mNotifyonlyValidTag.equals(NFC_CONFIG_TRUE))
                mNotifyonlyValidTag = true;
            else
                mNotifyonlyValidTag = false;

            if(config.mSePatchEnabled.equals("true"))
                mSePatchEnabled = true;
            else
                mSePatchEnabled = false;

            if(config.mTagLongTimePopupSupport.equals("true"))
                mTagLongTimePopupSupport = true;
            else
                mTagLongTimePopupSupport = false;

            if(config.mAdvancedHCEEnable.equals(NFC_CONFIG_TRUE)) {
                mAdvancedHCEEnable = true;
            } else {
                mAdvancedHCEEnable = false;
            }

            if(config.mAidFilterEnable.equals(NFC_CONFIG_TRUE)) {
                mAidFilterEnable = true;
            } else {
                mAidFilterEnable = false;
            }

            if (config.mRemoveIconWhenLockScreen.equals(NFC_CONFIG_TRUE)) {
                mRemoveIconWhenLockScreen = true;
            } else {
                mRemoveIconWhenLockScreen = false;
            }

            if (config.mLGSharingEnable.equals(NFC_CONFIG_TRUE)) {
                mLGSharingEnable = true;
            } else {
                mLGSharingEnable = false;
            }

            if (config.mUseGpacResultValidTime.equals(NFC_CONFIG_TRUE)) {
                mUseGpacResultValidTime = true;
            } else {
                mUseGpacResultValidTime = false;
            }
        }

    }

    /**
     * Logs each effective value beside the parser's default for the same key. The constructor
     * calls it before clearing the parser lists, so those defaults are still available then.
     */
    public void printDefaultConfig() {
        // Configuration dump is skipped on user builds
        if((SystemProperties.get("ro.build.type")).equals("user")) {
            return;
        }

        Log.d(TAG, "====================== LGE NFC Configure START =============================");
        Log.d(TAG, " Feature Name : Current Value(config_xxx.xml) / Default Value(config.xml)");
        Log.d(TAG, "====================================================================");
        Log.d(TAG, "mTargetOperator : " + mTargetOperator + "");
        Log.d(TAG, "mTargetCountry : " + mTargetCountry + "");
        Log.d(TAG, "mTargetDevice : " + mTargetDevice + "");
        Log.d(TAG, "lge.nfc.vendor : " + SystemProperties.get("lge.nfc.vendor") + "/ VendorType : " + mVendorType + "");
        Log.d(TAG, "SecureElementType : " + mSecureElementType + " / " + mConfigParser.getDefaultConfig("SecureElementType"));
        Log.d(TAG, "DefaultOnOffType : " + mDefaultOnOffType + " / " + mConfigParser.getDefaultConfig("DefaultOnOffType"));
        Log.d(TAG, "HandoverSupportType : " + mHandoverSupportType + " / " + mConfigParser.getDefaultConfig("HandoverSupportType"));
        Log.d(TAG, "MTKSupport : " + mMTKBluetoothEnable + ", HandoverAutoAppLaunch : " + mHandoverAutoAppLaunch);
        Log.d(TAG, "AccessControlEnable : " + mAccessControlEnable + " / " + mConfigParser.getDefaultConfig("AccessControlEnable"));
        Log.d(TAG, "IndicatorType : " + mIndicatorType + " / " + mConfigParser.getDefaultConfig("IndicatorType"));
        Log.d(TAG, "RingSoundScenarioType : " + mRingSoundScenarioType + " / " + mConfigParser.getDefaultConfig("RingSoundScenarioType"));
        Log.d(TAG, "PowerSaveType : " + mPowerSaveType + " / " + mConfigParser.getDefaultConfig("PowerSaveType"));
        Log.d(TAG, "PopupDialogType : " + mPopupDialogType + " / " + mConfigParser.getDefaultConfig("PopupDialogType"));
        Log.d(TAG, "WCScenarioEnable : " + mWCScenarioEnable + " / " + mConfigParser.getDefaultConfig("WCScenarioEnable"));
        Log.d(TAG, "PermittedSeBroadcastEnable : " + mPermittedSeBroadcastEnable + " / " + mConfigParser.getDefaultConfig("PermittedSeBroadcastEnable"));
        Log.d(TAG, "VendorStablePatch : " + mVendorStablePatch + " / " + mConfigParser.getDefaultConfig("VendorStablePatch"));
        Log.d(TAG, "SupportWalletType : " + mSupportWalletType + " / " + mConfigParser.getDefaultConfig("SupportWalletType"));
        Log.d(TAG, "SePatchEnabled : " + mSePatchEnabled + " / " + mConfigParser.getDefaultConfig("SePatchEnabled"));
        Log.d(TAG, "EmptyPopupSupport : " + mEmptyPopupSupport + " / " + mConfigParser.getDefaultConfig("EmptyPopupSupport"));
        Log.d(TAG, "LockScreenPollingEnable : " + mLockScreenPollingEnable + " / " + mConfigParser.getDefaultConfig("LockScreenPollingEnable"));
        Log.d(TAG, "NotifyonlyValidTag : " + mNotifyonlyValidTag + " / " + mConfigParser.getDefaultConfig("NotifyonlyValidTag"));
        Log.d(TAG, "TagLongTimePopupSupport : " + mTagLongTimePopupSupport + " / " + mConfigParser.getDefaultConfig("TagLongTimePopupSupport"));
        Log.d(TAG, "MccMncSupport : " + mMccMncSupport + " / " + mConfigParser.getDefaultConfig("MccMncSupport"));
        Log.d(TAG, "AdvancedHCEEnable : " + mAdvancedHCEEnable + " / " + mConfigParser.getDefaultConfig("AdvancedHCEEnable"));
        Log.d(TAG, "AidFilterEnable : " + mAidFilterEnable + " / " + mConfigParser.getDefaultConfig("AidFilterEnable"));
        Log.d(TAG, "TransactionEventScenario : " + mTransactionEventScenario + " / " + mConfigParser.getDefaultConfig("TransactionEventScenario"));
        Log.d(TAG, "RemoveIconWhenLockScreen : " + mRemoveIconWhenLockScreen + " / " + mConfigParser.getDefaultConfig("RemoveIconWhenLockScreen"));
        Log.d(TAG, "LGSharingEnable : " + mLGSharingEnable + " / " + mConfigParser.getDefaultConfig("LGSharingEnable"));
        Log.d(TAG, "HostCardEmulationScenario : screen_unlocked - " + mHostCardEmulationScenario.get(HCEScreenStateList.screen_unlocked) +
                " / " + mConfigParser.getDefaultConfig("HostCardEmulationScenario"));
        Log.d(TAG, "--------------------------------------------screen_locked - " + mHostCardEmulationScenario.get(HCEScreenStateList.screen_locked));
        Log.d(TAG, "--------------------------------------------screen_off - " + mHostCardEmulationScenario.get(HCEScreenStateList.screen_off));
        Log.d(TAG, "--------------------------------------------power_off - " + mHostCardEmulationScenario.get(HCEScreenStateList.power_off));
        Log.d(TAG, "UseGpacResultValidTime : " + mUseGpacResultValidTime + " / " + mConfigParser.getDefaultConfig("UseGpacResultValidTime"));
        Log.d(TAG, "====================== LGE NFC Configure END =============================");

        return;
    }

    /**
     * Splits the numeric operator into a 3-digit MCC and the rest as the MNC: "310260" gives
     * 310/260 and "45005" gives 450/05. Null gid, imsi or spn become "" before the GPRI search. A
     * "yes" result gives oncardrwp2p and any other non-null result gives offp2p. No match, a
     * missing parser, or a numeric shorter than 5 characters all keep oncardrwp2p.
     */
    private String getDefaultType(String mccmnc, String gid, String imsi, String spn) {
        String defaulttype = DefaultOnOffList.oncardrwp2p.name();
        if( mccmnc != null && mccmnc.length() >= 5 )
        {
            String mcc = mccmnc.substring( 0, 3 );
            String mnc = mccmnc.substring( 3 );
            Log.d( TAG, "mcc : " + mcc + " / mnc : " + mnc );
            Log.d( TAG, "gid : " + gid + " / imsi : " + imsi +" / spn : " + spn );
            if(mConfigParser != null) {
                String config = mConfigParser.searchGPRI(mcc, mnc, gid!=null?gid:"", imsi!=null?imsi:"", spn!=null?spn:"");
                if( config != null ) {
                    defaulttype = (config.equals( "yes" )) ? DefaultOnOffList.oncardrwp2p.name() : DefaultOnOffList.offp2p.name();
                }
            }
        }
        else
        {
            Log.d( TAG, "numeric is invalid, numeric : " + mccmnc );
        }

        return defaulttype;
    }

    /**
     * Decides the concrete on/off type for "open". With MCC/MNC support off, or with SIM slot 0
     * absent, the result is oncardrwp2p. A ready SIM defers to the GPRI lookup. Any other SIM
     * state, such as not ready or PIN locked, keeps offp2p.
     */
    private String setOpenarrayPowerStatus() {
        String defaulttype = DefaultOnOffList.offp2p.name();

        if( mMccMncSupport ) {
            String state = SystemProperties.get( "gsm.sim.state" );
            int simState = android.telephony.TelephonyManager.getDefault().getSimState(0);
            Log.d(TAG, "TelephonyManager.getDefault().getSimState(0) ABSENT-1 READY-5 : " + simState);
            if(android.telephony.TelephonyManager.SIM_STATE_READY == simState ) {
                    // If the telephony service is unavailable, empty strings replace gid,
                    // subscriber id and operator name, and the lookup relies on the MCC/MNC alone.
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    defaulttype = getDefaultType(
                      SystemProperties.get( "gsm.sim.operator.numeric" ),
                      (tm != null)? tm.getGroupIdLevel1():"",
                      (tm != null)? tm.getSubscriberId(0):"",
                      (tm != null)? tm.getSimOperatorName():"" );
            } else if (android.telephony.TelephonyManager.SIM_STATE_ABSENT == simState) {
                defaulttype = DefaultOnOffList.oncardrwp2p.name();
            }
         } else {
             defaulttype = DefaultOnOffList.oncardrwp2p.name();
         }
        Log.d( TAG, "setOpenarrayPowerStatus defaulttype : " + defaulttype );

        return defaulttype;
    }

    /**
     * Recomputes the on/off type only when MCC/MNC support is on and the configured type was
     * "open"; otherwise it returns the stored value unchanged. The GPRI list that the constructor
     * kept for this lookup is cleared afterwards.
     */
    public String resetOpenarrayPowerStatus() {
        if( mMccMncSupport ) {
            if( mTargetFlag.equals( DefaultOnOffList.open.name() ) ) {
                mDefaultOnOffType = setOpenarrayPowerStatus();
            };
            if(mConfigParser != null)
                mConfigParser.clearGpriList();
        }
        Log.d( TAG, "DefaultOnOffType : " + mDefaultOnOffType );

        return mDefaultOnOffType;
    }

    /**
     * These compare only the vendor matched from lge.nfc.vendor in the constructor; with no match,
     * all of them are false.
     */
    private boolean isBroadcom(){
        return (mVendorType == ChipSetList.brcm)? true : false;
    }
    private boolean isNxp(){
        return (mVendorType == ChipSetList.nxp)? true : false;
    }
    private boolean isSony(){
        return (mVendorType == ChipSetList.sony)? true : false;
    }
    private boolean isInside(){
        return (mVendorType == ChipSetList.inside)? true : false;
    }

    /**
     * Builds the instance on first call with a non-null context; later contexts are ignored. A
     * null context before construction returns null.
     */
    public static NfcConfigure getInstance(Context context) {
        if(INSTANCE == null && context != null) {
            INSTANCE = new NfcConfigure(context);
        }
        return INSTANCE;
    }

    /**
     * Delegates to the adapter add-on's own configuration map rather than this object's fields. It
     * is false when the add-on is unavailable or when the key or value is null.
     */
    public static boolean IsNfcConfigureValue(String key, Object value) {
        boolean ret = false;
        NfcAdapterAddon nfcAdapter = NfcAdapterAddon.getNfcAdapterAddon();
        if((nfcAdapter != null)&&(key != null)&&(value != null)) {
            ret = nfcAdapter.getNfcConfigureMap(key, value);
        }
        return ret;
    }

    /**
     * Also reads the add-on's map instead of the fields here; it returns "" when the add-on is
     * unavailable or the key is null.
     */
    public static String getNfcConfigureValue(String key) {
        String ret = "";
        NfcAdapterAddon nfcAdapter = NfcAdapterAddon.getNfcAdapterAddon();
        if((nfcAdapter != null)&&(key != null)) {
            ret = nfcAdapter.getNfcConfigureMap(key);
        }
        return ret;
    }

}

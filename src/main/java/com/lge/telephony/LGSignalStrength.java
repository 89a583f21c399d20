/*
 * Maps raw radio measurements to a signal bar level, using threshold tables from a shared
 * LGRssiData instance, with built-in tables used instead when none are configured and the bin
 * count is 6. The public getLevel entry point picks a country- or operator-specific routine
 * through LgeAutoProfiling. Each routine tries technologies in a fixed order, mostly LTE first,
 * and usually moves to the next one when a level comes out exactly 0. Every per-technology method
 * ends in getItemLevel, which walks a table ordered strongest first. Instance state (data RAT, LTE
 * band, GSM dBm and EcIo) steers which table is chosen and is copied, parceled and bundled in a
 * fixed field order. A static ring buffer smooths EcIo levels for one operator.
 */
package com.lge.telephony;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemProperties;
import android.telephony.Rlog;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.lgeautoprofiling.LgeAutoProfiling;

public class LGSignalStrength {

    private static final String LOG_TAG = "LGSignalStrength";
    private static final boolean DBG = false;
    /**
    * LG_SIGNAL_STRENGTH_NONE_OR_UNKNOWN: no signal or unknown
    */
    private static final int LG_SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;

    private static final int NUM_LG_SIGNAL_STRENGTH_GREAT = 4;
    private static final int NUM_LG_SIGNAL_STRENGTH_AWESOME = 5;
    private static final int NUM_LG_SIGNAL_STRENGTH_BEST = 6;

    /**
     * Computed once during class initialization: 7 for BM, 5 for DCM, otherwise the configured
     * mRssiLevel + 1, or 6 when that is -1. Every getItemLevel result is measured against this
     * count, so changing it shifts all levels.
     */
    public static final int NUM_LG_SIGNAL_STRENGTH_BINS = getNumSignalStrength();

    /**
     * Sentinel EcIo value. When the reported EcIo equals it, the GSM dBm/EcIo tables are used
     * instead of the UMTS ones. getLevelUsGsm also compares cdmaEcio against it to choose EVDO
     * over CDMA.
     */
    private static final int GSM_ECIO_VALUE = -227401;
    /**
     * Five-slot history for averageOfRecentLevels. It is shared by every instance and by both the
     * GSM and CDMA EcIo callers, and it starts full of 5s, so early averages lean high.
     */
    private static int[] lastLevels = { 5, 5, 5, 5, 5 };
    /**
     * Next slot of lastLevels to overwrite; it wraps back to 0 after slot 4.
     */
    private static int lastLevelIndex = 0;

    /**
     * Built-in thresholds, strongest first, used only when no matching table is configured and the
     * bin count is exactly 6. With 6 bins, each 5-entry table yields levels from 5 down to 0.
     */
    private int LGE_LTE_RSRP_VALUE[] = {-84, -94, -104, -114, -127};
    private int LGE_GSM_ASU_VALUE[] = {12, 9, 8, 6, 5};
    private int LGE_UMTS_ASU_VALUE[] = {13, 10, 7, 5, 2};
    private int LGE_GSM_DBM_VALUE[] = {-90, -95, -98, -102, -104};
    private int LGE_UMTS_DBM_VALUE[] = {-88, -93, -99, -103, -109};

    /**
     * Marks a measurement as absent. Integer.MAX_VALUE passes every '>=' threshold, so it must be
     * screened out first or it maps to the top level. getItemLevel screens it only when its valid
     * argument is also Integer.MAX_VALUE.
     */
    private static final int INVALID = Integer.MAX_VALUE;
    /**
     * Returned when no table exists to judge a measurement. Several routines turn it into 0 before
     * returning.
     */
    public static final int INVALID_LEVEL = -1;
    /**
     * Current data radio technology, a ServiceState RIL_RADIO_TECHNOLOGY_* value. It selects the
     * GSM or UMTS table in getGsmLevel and the fallback order in the SPR and VZW routines.
     */
    private int mDataRadioTechnology = 0;
    /**
     * LTE band number. getLteLevel switches to the RSRP offset table when it is 2, 3, 4 or 7.
     */
    private int mLteBand = 0;
    /**
     * GSM/UMTS dBm and EcIo as stored; validateInput turns them negative or INVALID.
     */
    private int mGsmDbm = INVALID;
    private int mGsmEcio = INVALID;
    /**
     * Created lazily by getLGRssiData. It has no initializer, so the instance created while
     * NUM_LG_SIGNAL_STRENGTH_BINS is computed (earlier in static initialization) is kept. Adding
     * '= null' here would discard that instance and force a second init.
     */
    private static LGRssiData mLGRssiData;

    public int getGsmDbm() {
        return mGsmDbm;
    }
    public int getGsmEcio() {
        return mGsmEcio;
    }

    /**
     * Convenience form with no dBm or EcIo, so only the ASU tables are consulted.
     */
    public int getGsmLevel(int gsmSignalStrength) {
        return getGsmLevel(gsmSignalStrength, INVALID, INVALID);
    }

    /**
     * Tries the dBm/EcIo tables first and returns their level unless it is INVALID_LEVEL.
     * Otherwise it maps the ASU value, where 99 means unknown and yields 0. Example with 6 bins,
     * no configured tables and GPRS: ASU 9 fails 12, then meets 9 at index 1, giving 6 - 2 = 4.
     */
    public int getGsmLevel(int gsmSignalStrength, int gsmDbm, int gsmEcio) {
        int level = INVALID_LEVEL;

        if (gsmDbm != INVALID || gsmEcio != INVALID) {
            level = getGsmLevelForLge(gsmDbm, gsmEcio);
            if (level != INVALID_LEVEL)
                return level;
        }

        int[] mAsuGsmValue = getLGRssiData().getAsuGsmValue();
        int[] mAsuUmtsValue = getLGRssiData().getAsuUmtsValue();
        getLGRssiData().getAsuEtcValue();

       // Built-in tables apply only when neither ASU table is configured and the bin count is 6.
       // With no tables and any other bin count, the method returns INVALID_LEVEL.
       if (mAsuGsmValue == null && mAsuUmtsValue == null
            && NUM_LG_SIGNAL_STRENGTH_BINS == NUM_LG_SIGNAL_STRENGTH_BEST) {


           // An unknown RAT counts as GSM here. Any RAT not listed, including LTE and CDMA values,
           // uses the UMTS table.
           switch(getDataRadioTechnology()) {
               case ServiceState.RIL_RADIO_TECHNOLOGY_UNKNOWN:
               case ServiceState.RIL_RADIO_TECHNOLOGY_GPRS:
               case ServiceState.RIL_RADIO_TECHNOLOGY_EDGE:
               case ServiceState.RIL_RADIO_TECHNOLOGY_GSM:
                    level = getItemLevel(gsmSignalStrength, 99, LGE_GSM_ASU_VALUE);
                    break;
               case ServiceState.RIL_RADIO_TECHNOLOGY_UMTS:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSDPA:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSUPA:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSPA:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSPAP:
               default:
                   level = getItemLevel(gsmSignalStrength, 99, LGE_UMTS_ASU_VALUE);
                   break;

            }

            // Guard so the built-in path never returns INVALID_LEVEL.
            if (level == INVALID_LEVEL) {
               level = 0;
            }

        } else if (mAsuGsmValue == null && mAsuUmtsValue == null) {
            // No ASU table configured: level stays INVALID_LEVEL
        } else {

            // With configured tables, a RAT whose table is null gets INVALID_LEVEL from
            // getItemLevel, which is turned into 0 below.
            switch(getDataRadioTechnology()) {
               case ServiceState.RIL_RADIO_TECHNOLOGY_GPRS:
               case ServiceState.RIL_RADIO_TECHNOLOGY_EDGE:
                    level = getItemLevel(gsmSignalStrength, 99, mAsuGsmValue);
                    break;
               case ServiceState.RIL_RADIO_TECHNOLOGY_UMTS:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSDPA:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSUPA:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSPA:
               case ServiceState.RIL_RADIO_TECHNOLOGY_HSPAP:
                    level = getItemLevel(gsmSignalStrength, 99, mAsuUmtsValue);
                    break;
               case ServiceState.RIL_RADIO_TECHNOLOGY_GSM:
                    level = getItemLevel(gsmSignalStrength, 99, mAsuGsmValue);
                    break;
               // Any other RAT, including unknown, uses the GSM table. The exception is VZW/LRA
               // with an unknown data RAT on a UMTS voice network, which uses the UMTS table.
               default:
                    /* Use voice network type for VZW when the data rat is unknown. */
                    if ((LgeAutoProfiling.isOperator("VZW")
                        || LgeAutoProfiling.isOperator("LRA"))
                        && (getDataRadioTechnology() == ServiceState.RIL_RADIO_TECHNOLOGY_UNKNOWN)
                        && TelephonyManager.getDefault().getVoiceNetworkType() ==
                        TelephonyManager.NETWORK_TYPE_UMTS ) {
                        level = getItemLevel(gsmSignalStrength, 99, mAsuUmtsValue);

                    } else {
                        level = getItemLevel(gsmSignalStrength, 99, mAsuGsmValue);
                    }
              }

           if (level == INVALID_LEVEL)
               level = 0;
        }

        return level;
    }


    /**
     * Uses the UMTS dBm/EcIo tables unless gsmEcio equals GSM_ECIO_VALUE, in which case the GSM
     * tables apply. Each measurement that is present is mapped on its own and the lower level
     * wins. With only one present its level is used; with none, or no tables, the result is
     * INVALID_LEVEL. Example: dBm level 4 and EcIo level 2 give 2.
     */
    public int getGsmLevelForLge(int gsmDbm, int gsmEcio) {
        int level_dbm = INVALID_LEVEL;
        int level_ecio = INVALID_LEVEL;
        int[] dbmValue;
        int[] ecioValue;

        if (gsmEcio != GSM_ECIO_VALUE) {
            dbmValue = getLGRssiData().getUmtsDbmValue();
            ecioValue = getLGRssiData().getUmtsEcioValue();
        } else {
            dbmValue = getLGRssiData().getGsmDbmValue();
            ecioValue = getLGRssiData().getGsmEcioValue();
        }

        if (gsmDbm != INVALID)
            level_dbm = getItemLevel(gsmDbm, dbmValue);
        if (gsmEcio != INVALID)
            level_ecio = getItemLevel(gsmEcio, ecioValue);

        // For ATT the EcIo level is smoothed through the shared history. This runs even when
        // level_ecio is INVALID_LEVEL, so -1 is stored in the buffer too.
        if (LgeAutoProfiling.isOperator("ATT")) {
            level_ecio = averageOfRecentLevels(level_ecio);
        }

        int level = INVALID_LEVEL;
        if (level_dbm != INVALID_LEVEL && level_ecio != INVALID_LEVEL) {
            level = level_dbm < level_ecio ? level_dbm : level_ecio;

        } else if (level_dbm != INVALID_LEVEL) {
            level = level_dbm;

        } else if (level_ecio != INVALID_LEVEL) {
            level = level_ecio;

        }

        return level;
    }

    /**
     * With no configured table and 6 bins, the RSCP goes through the built-in UMTS dBm table, and
     * INVALID gives 0. With a configured table, readings above -25 or INVALID give 0. With no
     * table and another bin count, the result is INVALID_LEVEL. Example with 6 bins: -100 fails
     * -88, -93 and -99, then meets -103 at index 3, giving 6 - 4 = 2.
     */
    public int getTdScdmaLevel(int tdscdmaDbm) {
        int level = INVALID_LEVEL;
        int [] mTdscdmaDbmValue = getLGRssiData().getTdscdmaDbmValue();

       if (mTdscdmaDbmValue == null
            && NUM_LG_SIGNAL_STRENGTH_BINS == NUM_LG_SIGNAL_STRENGTH_BEST) {
            level = getItemLevel(tdscdmaDbm, INVALID, LGE_UMTS_DBM_VALUE);

        } else if (mTdscdmaDbmValue != null){
            if (tdscdmaDbm > -25 || tdscdmaDbm == INVALID) {
                level = 0;
            } else {
                level = getItemLevel(tdscdmaDbm, mTdscdmaDbmValue);
            }
        }

        return level;
    }


    /**
     * Combines the RSRP, RS-SNR and RSRQ levels by taking the lowest one available. It uses RSSI
     * only when neither RSRP nor SNR gave a level.
     */
    public int getLteLevel(int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq) {

        int rssiIconLevel = INVALID_LEVEL, rsrpIconLevel = INVALID_LEVEL;
        int snrIconLevel = INVALID_LEVEL, rsrqIconLevel = INVALID_LEVEL;

        int [] mLteRsrpValue = getLGRssiData().getRsrpValue();
        int [] mLteRssnrValue = getLGRssiData().getRssnrValue();
        int [] mLteSignalValue = getLGRssiData().getLteSignalValue();
        int [] mLteRsrqValue = getLGRssiData().getRsrqValue();

        // Without any configured LTE table and with 6 bins, only RSRP is judged, against the
        // built-in table. For example, -100 dBm stops at -104 (index 2) for level 3. The value is
        // returned at once and may be 0.
        if (mLteRsrpValue == null && mLteRssnrValue == null && mLteSignalValue == null && mLteRsrqValue == null
                     && NUM_LG_SIGNAL_STRENGTH_BINS == NUM_LG_SIGNAL_STRENGTH_BEST) {
            snrIconLevel = getItemLevel(lteRsrp, INVALID, LGE_LTE_RSRP_VALUE);

            return snrIconLevel;
        } else if (mLteRsrpValue == null && mLteRssnrValue == null && mLteSignalValue == null && mLteRsrqValue == null) {
            return INVALID_LEVEL;
        } else {

            // RSRP readings above -44 and SNR readings above 300 fall outside the valid range and
            // map to 0. That 0 counts as a real level in the minimum below. RSRQ gets no range
            // check.
            rsrpIconLevel = getItemLevel(lteRsrp, -44, mLteRsrpValue);
            snrIconLevel = getItemLevel(lteRssnr, 300, mLteRssnrValue);
            rsrqIconLevel = getItemLevel(lteRsrq, mLteRsrqValue);

            // Use the RSRP offset table on high LTE bands
            if (LgeAutoProfiling.isSupportedFeature(null, "SUPPORT_LTE_BAND_INFO")) {
                // On bands 2, 3, 4 and 7, when an offset table exists, the RSRP level is
                // recomputed from it and replaces the normal one.
                int []mHighLteBandArray = {2, 3, 4, 7};
                int []mLteRsrpOffsetValue = getLGRssiData().getLteRsrpOffsetValue();

                if(mLteRsrpOffsetValue != null)  {
                    int mCurLteBand = getLteBand();

                    for(int i : mHighLteBandArray)  {
                        if(i == mCurLteBand) {
                            rsrpIconLevel = getItemLevel(lteRsrp, -44, mLteRsrpOffsetValue);
                            log(" VZW LteLevel +- Offset band = " + getLteBand() + " , level = " + rsrpIconLevel);
                            break;
                        }
                    }
                }
            }
            // end of rsrp +-offset

            if (LgeAutoProfiling.isOperator("SBM")
                    && (rsrpIconLevel == 1 || snrIconLevel == 1)) {
                // SBM: a one-bar RSRP or SNR level forces 1, whatever the other measures say.
                return 1;
            }
        }

        // When RSRQ gave a level, the result is the minimum of RSRQ and whichever of RSRP and SNR
        // are also present. Example: RSRQ 3, RSRP 4 and SNR 2 give 2.
        if (rsrqIconLevel != INVALID_LEVEL) {
            if (snrIconLevel != INVALID_LEVEL && rsrpIconLevel != INVALID_LEVEL) {
                int minLevel = rsrqIconLevel < rsrpIconLevel ? rsrqIconLevel : rsrpIconLevel;
                return minLevel < snrIconLevel ? minLevel : snrIconLevel;
            } else if (rsrpIconLevel != INVALID_LEVEL) {
                rsrpIconLevel = rsrqIconLevel < rsrpIconLevel ? rsrqIconLevel : rsrpIconLevel;
                return rsrpIconLevel;
            } else if (snrIconLevel != INVALID_LEVEL) {
                snrIconLevel = rsrqIconLevel < snrIconLevel ? rsrqIconLevel : snrIconLevel;
                return snrIconLevel;
            } else {
                return rsrqIconLevel;
            }
        }

        // Without RSRQ: RSRP and SNR together give their minimum, and either one alone is used as
        // is (SNR alone falls through to the final return). With neither, the RSSI table is used
        // with 63 as the valid limit, and INVALID_LEVEL from it becomes 0.
        if (snrIconLevel != INVALID_LEVEL && rsrpIconLevel != INVALID_LEVEL) {
            snrIconLevel = rsrpIconLevel < snrIconLevel ? rsrpIconLevel : snrIconLevel;

        } else if (rsrpIconLevel != INVALID_LEVEL) {
            snrIconLevel = rsrpIconLevel;

        } else if (snrIconLevel == INVALID_LEVEL) {
            rssiIconLevel = getItemLevel(lteSignalStrength, 63, mLteSignalValue);

            if (rssiIconLevel == INVALID_LEVEL) {
                return LG_SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
            }
            return rssiIconLevel;
        }

        return snrIconLevel;
    }

    /**
     * Returns INVALID_LEVEL only when neither CDMA table is configured. Otherwise it returns the
     * lower of the dBm and EcIo levels, the one level present, or 0 when neither table yields a
     * level. The readings get no range check.
     */
    public int getCdmaLevel(int cdmaDbm, int cdmaEcio) {
        int level = INVALID_LEVEL;
        int[] mDbmValue = getLGRssiData().getCdmaDbmValue();
        int[] mEcioValue = getLGRssiData().getEcioValue();

        if (mDbmValue != null || mEcioValue != null) {

        int level_dbm = getItemLevel(cdmaDbm, mDbmValue);
        int level_ecio = getItemLevel(cdmaEcio, mEcioValue);

        // ATT smooths the EcIo level through the same history buffer that getGsmLevelForLge uses.
        if (LgeAutoProfiling.isOperator("ATT")) {
            level_ecio = averageOfRecentLevels(level_ecio);
        }

        if (level_dbm != INVALID_LEVEL && level_ecio != INVALID_LEVEL) {
            level = level_dbm < level_ecio ? level_dbm : level_ecio;

        } else if (level_dbm != INVALID_LEVEL) {
            level = level_dbm;

        } else if (level_ecio != INVALID_LEVEL) {
            level = level_ecio;

        } else {
            level = 0;
        }
    }

        return level;
    }

    /**
     * Combines EVDO dBm and SNR the same way as getCdmaLevel, without smoothing. It returns
     * INVALID_LEVEL when both tables are missing, else the minimum, the single level, or 0.
     */
    public int getEvdoLevel(int evdoDbm, int evdoSnr) {
        int level = INVALID_LEVEL;

        int[] mEvdoDbmValue = getLGRssiData().getEvdoDbmValue();
        int[] mEvdoSnrValue = getLGRssiData().getEvdoSnrValue();

        if (mEvdoDbmValue != null || mEvdoSnrValue != null) {

            int levelEvdoDbm = getItemLevel(evdoDbm, mEvdoDbmValue);
            int levelEvdoSnr = getItemLevel(evdoSnr, mEvdoSnrValue);

            if (levelEvdoDbm != INVALID_LEVEL && levelEvdoSnr != INVALID_LEVEL) {
                level = levelEvdoDbm < levelEvdoSnr ? levelEvdoDbm : levelEvdoSnr;

            } else if (levelEvdoDbm != INVALID_LEVEL) {
                level = levelEvdoDbm;

            } else if (levelEvdoSnr != INVALID_LEVEL) {
                level = levelEvdoSnr;

            } else {
                level = 0;
            }
        }
        return level;
    }

    /**
     * Fills TD-SCDMA RSCP, GSM dBm and GSM EcIo with INVALID, so the GSM paths fall back to ASU.
     */
    public int getLevel(int gsmSignalStrength, int cdmaDbm,
                        int cdmaEcio, int evdoDbm, int evdoSnr,
                        int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, boolean isGsm) {

        return getLevel(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                         lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, INVALID, INVALID, INVALID, isGsm);
    }

    /**
     * Fills only the TD-SCDMA RSCP with INVALID.
     */
    public int getLevel(int gsmSignalStrength, int cdmaDbm,
                        int cdmaEcio, int evdoDbm, int evdoSnr,
                        int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {

        return getLevel(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                         lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, INVALID, gsmDbm, gsmEcio, isGsm);
    }


    /**
     * Picks one routine per device profile. The conditions are tested in order and the first match
     * wins, so a KR-country device never reaches the operator checks. Only the common-spec
     * fallback uses tdScdmaRscp. The chosen routine's result is returned unchanged, so it may be
     * INVALID_LEVEL or 0 depending on the routine.
     */
    public int getLevel(int gsmSignalStrength, int cdmaDbm,
                        int cdmaEcio, int evdoDbm, int evdoSnr,
                        int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int tdScdmaRscp, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;

        if (LgeAutoProfiling.isCountry("KR")) {
            level = getLevelKR(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                            lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("SPR")) {
            level = getLevelSPR(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                            lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("VZW")
                || LgeAutoProfiling.isOperator("LRA")
                || LgeAutoProfiling.isSupportedFeature(null, "trf_based_vzw") ) {
            level = getLevelVZW(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                        lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("KDDI")
                || LgeAutoProfiling.isOperator("JCM")) {
            level = getLevelKDDI(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("CTC")) {
            level = getLevelCT(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                        lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("USC")) {
            level = getLevelUSC(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                            lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("ACG")) {
            level = getLevelACG(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                            lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperatorCountry("US", "TMO")
                || LgeAutoProfiling.isOperatorCountry("US", "MPCS")
                || LgeAutoProfiling.isOperatorCountry("US", "AIO")
                || LgeAutoProfiling.isOperatorCountry("US", "CRK")
                || LgeAutoProfiling.isSupportedFeature(null, "trf_based_att")
                || LgeAutoProfiling.isOperator("ATT")) {
            level = getLevelUsGsm(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                            lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else if (LgeAutoProfiling.isOperator("SBM")) {
            level = getLevelSBM(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr,
                                            lteSignalStrength, lteRsrp, lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);

        } else {
            level = getLevelLgeCommonSpec(gsmSignalStrength, lteSignalStrength, lteRsrp,
                                                                lteRssnr, lteRsrq, tdScdmaRscp, gsmDbm, gsmEcio, isGsm);
        }

        return level;
    }

    @Override
    public String toString() {
        String retStr;

        retStr = " " + Integer.toString(mDataRadioTechnology)
        + " " + Integer.toString(mLteBand)
            + " " + mGsmDbm
            + " " + mGsmEcio;

        return retStr;
    }

    /**
     * Runs from a static initializer, so the first use of the class also creates and initializes
     * the shared LGRssiData. A configured mRssiLevel of 4 gives 5 bins; -1 means unset and gives
     * 6.
     */
    protected static int getNumSignalStrength() {
        int rtNum = 0;

        if (LgeAutoProfiling.isOperator("BM")) {
            rtNum = 7;
        } else if (LgeAutoProfiling.isOperator("DCM")) {
            rtNum = 5;
        } else {
            /* Number of bars comes from the RSSI configuration, default is 6 */
            log("getNumSignalStrength: mRssiLevel = " + getLGRssiData().mRssiLevel);

            if (getLGRssiData().mRssiLevel == -1)
                rtNum = NUM_LG_SIGNAL_STRENGTH_BEST;
            else
                rtNum = getLGRssiData().mRssiLevel + 1;
        }

        return rtNum;
    }


    /**
     * Set this before computing a level, since the GSM, SPR and VZW paths read it. It is not reset
     * between readings.
     */
    public void setDataRadioTechnology(int dataRadioTechnology) {
        log("setDataRadioTechnology: dataRadioTechnology = " + dataRadioTechnology);

        mDataRadioTechnology = dataRadioTechnology;
    }

    public int getDataRadioTechnology() {
        return mDataRadioTechnology;
    }

    /**
     * Read only by the band offset check in getLteLevel.
     */
    public void setLteBand(int lteBand) {
        mLteBand = lteBand;
    }

    public int getLteBand() {
        return mLteBand;
    }

    /**
     * KR: GSM-type phones use LTE first, with GSM as the fallback; other phones use CDMA or LTE.
     * Any INVALID_LEVEL left at the end is shown as 0.
     */
    private int getLevelKR(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;

        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            // LGU: an RSRQ of -16 or lower costs one bar, never going below 0. For example, level
            // 3 with RSRQ -17 becomes 2.
            if (LgeAutoProfiling.isOperator("LGU") && (-16 >= lteRsrq) && (level > 0)) {
                level --;
                log("mLteRsrq=" + lteRsrq + ", fixed level=" + level);
            }

            // Only an exact 0 triggers the GSM fallback. An INVALID_LEVEL from getLteLevel skips
            // it and becomes 0 below.
            if (level == 0) {
                level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
            }

        } else {

            // On SVLTE devices the IMS indicator property decides: "1" uses LTE, and anything else
            // (default "2") uses CDMA.
            if (LgeAutoProfiling.isSupportedFeature(null, "support_svlte")
                    && ("1".equals(SystemProperties.get("net.ims.ims_indicator", "2")))) {
                level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            } else {
                level = getCdmaLevel(cdmaDbm, cdmaEcio);
            }
        }

        /* Display Level 0 if modem has no information */
        if (level == INVALID_LEVEL) {
            level = 0;
        }

        return level;
    }

    /**
     * SPR tries AXGP before LTE wherever LTE is used. Data-only devices ignore isGsm and use AXGP,
     * then LTE. INVALID_LEVEL is not turned into 0 here.
     */
    private int getLevelSPR(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {

        int level = 0;
        int tech = getDataRadioTechnology();
        if (LgeAutoProfiling.isSupportedFeature(null, "data_only_device")) {
            level = getAxgpLevel(lteSignalStrength, lteRsrp, lteRssnr);
            if (level == 0) {
                level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            }
        } else {
            // The CDMA signal strength is shown during a call

            if (isGsm) {
                // GSM-type phones try AXGP, LTE and GSM in turn, then EVDO only when the data RAT
                // is an EVDO or eHRPD type.
                level = getAxgpLevel(lteSignalStrength, lteRsrp, lteRssnr);
                if (level == 0) {
                    level =  getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
                }
                if (level == 0) {
                    level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
                    if (level == 0
                            && (tech == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_0
                                    || tech == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_A
                                    || tech == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_B
                                    || tech == ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD)) {
                        level = getEvdoLevel(evdoDbm, evdoSnr);
                    }
                }
            } else if (TelephonyManager.getDefault().getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                // In any non-idle call state CDMA comes first. AXGP and then LTE are consulted
                // only if that gives 0 and the data RAT is LTE.
                level = getCdmaLevel(cdmaDbm, cdmaEcio);
                if (level == 0
                        && (ServiceState.RIL_RADIO_TECHNOLOGY_LTE == tech)) {
                    level = getAxgpLevel(lteSignalStrength, lteRsrp, lteRssnr);
                    if (level == 0) {
                        level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
                    }
                }
            } else {
                // When idle, the data RAT picks CDMA for IS-95/1xRTT and EVDO for EVDO/eHRPD. Any
                // other RAT chains AXGP, LTE, EVDO and CDMA until one is nonzero.
                switch (tech) {
                    case ServiceState.RIL_RADIO_TECHNOLOGY_IS95A:
                    case ServiceState.RIL_RADIO_TECHNOLOGY_IS95B:
                    case ServiceState.RIL_RADIO_TECHNOLOGY_1xRTT:
                        level = getCdmaLevel(cdmaDbm, cdmaEcio);
                        break;

                     case ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_0:
                     case ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_A:
                     case ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_B:
                     case ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD:
                         level = getEvdoLevel(evdoDbm, evdoSnr);
                         break;

                     default:
                        level =  getAxgpLevel(lteSignalStrength, lteRsrp, lteRssnr);
                        if (level == 0) {
                            level =  getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
                        }

                        if (level == 0) {
                            level = getEvdoLevel(evdoDbm, evdoSnr);

                            if (level == 0) {
                                level = getCdmaLevel(cdmaDbm, cdmaEcio);

                            }
                        }
                }
            }
        }
        return level;
    }

    /**
     * VZW, LRA and trf_based_vzw: a non-GSM phone in an active call on a 1xRTT voice network reads
     * CDMA only; otherwise LTE comes first.
     */
    private int getLevelVZW(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {

        int level = 0;
        int tech = getDataRadioTechnology();

        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            if (level == 0) {
                level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
                // EVDO is read only when GSM gives 0 and the data RAT is EVDO or eHRPD.
                if (level == 0
                        && (tech == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_0
                                || tech == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_A
                                || tech == ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_B
                                || tech == ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD)) {
                    level = getEvdoLevel(evdoDbm, evdoSnr);
                }
            }

        } else {
           // CDMA alone while a call is active on a 1xRTT voice network.
           if (TelephonyManager.getDefault().getCallState() != TelephonyManager.CALL_STATE_IDLE
                    && TelephonyManager.getDefault().getVoiceNetworkType() == TelephonyManager.NETWORK_TYPE_1xRTT) {

                level = getCdmaLevel(cdmaDbm, cdmaEcio);

            } else {
                level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);

                if (level == 0) {
                    // When LTE gives 0 the data RAT chooses. For other RATs the stronger of CDMA
                    // and EVDO wins; e.g. CDMA 2 and EVDO 4 give 4.
                    switch (tech) {
                        case ServiceState.RIL_RADIO_TECHNOLOGY_IS95A:
                        case ServiceState.RIL_RADIO_TECHNOLOGY_IS95B:
                        case ServiceState.RIL_RADIO_TECHNOLOGY_1xRTT:
                            level = getCdmaLevel(cdmaDbm, cdmaEcio);
                            break;

                         case ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_0:
                         case ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_A:
                         case ServiceState.RIL_RADIO_TECHNOLOGY_EVDO_B:
                         case ServiceState.RIL_RADIO_TECHNOLOGY_EHRPD:
                             level = getEvdoLevel(evdoDbm, evdoSnr);
                             break;

                         default:
                             int cdmaLevel = getCdmaLevel(cdmaDbm, cdmaEcio);
                             int evdoLevel = getEvdoLevel(evdoDbm, evdoSnr);

                             level = cdmaLevel >= evdoLevel ? cdmaLevel : evdoLevel;
                             break;
                    }
                }
            }
        }
        return level;
    }

    /**
     * KDDI/JCM: GSM-type phones use LTE, then GSM. During a call on a CDMA phone type, the CDMA
     * level replaces that result whenever dBm is not -120 and EcIo is not -160. Other phones
     * combine CDMA and EVDO, with LTE as the fallback.
     */
    private int getLevelKDDI(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;
        int cdmaLevel = 0;
        int evdoLevel = 0;

        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            if (level == 0) {
                level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
            }

            if (TelephonyManager.getDefault().getCallState() != TelephonyManager.CALL_STATE_IDLE) {
               if (cdmaDbm != -120 && cdmaEcio != -160) {
                   if (TelephonyManager.getDefault().getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                       log("KDDI signalstrength When in call");
                       level = getCdmaLevel(cdmaDbm, cdmaEcio);
                   }
               }
            }
        } else {
            cdmaLevel = getCdmaLevel(cdmaDbm, cdmaEcio);
            evdoLevel = getEvdoLevel(evdoDbm, evdoSnr);

            // A 0 from one side defers to the other, and when both are nonzero the lower wins;
            // e.g. CDMA 3 and EVDO 5 give 3.
            if (evdoLevel == 0) {
               level = cdmaLevel;
            } else if (cdmaLevel == 0) {
               level = evdoLevel;
            } else {
               level = cdmaLevel < evdoLevel ? cdmaLevel : evdoLevel;
            }

            if (level == 0) {
                // In case cdma level is unknown,
                // we use the LTE signal to calculate signal level
                level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
                log("CDMALEVEL is Unknown , getLteLevel: " + level);
            }
        }
        return level;
    }

    // For CTC
    private int getLevelCT(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;

        // CTC reads LTE first for both phone types. GSM-type phones fall back to GSM, the others
        // to the CDMA/EVDO combination.
        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            if (level == 0) {
                // In case lte level is unknown,
                // we use gsm signal level
                level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
            }
        } else {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            if (level == 0) {
                // In case lte level is unknown,
                // we use the cdma/evdo signal to calculate signal level
                int cdmaLevel = getCdmaLevel(cdmaDbm, cdmaEcio);
                int evdoLevel = getEvdoLevel(evdoDbm, evdoSnr);

                // Same rule as KDDI: a 0 defers to the other level, otherwise the lower wins.
                if (evdoLevel == 0) {
                    level = cdmaLevel;
                } else if (cdmaLevel == 0) {
                    level = evdoLevel;
                } else {
                    level = cdmaLevel < evdoLevel ? cdmaLevel : evdoLevel;
                }
            }
        }
        return level;
    }

    // For USC
    private int getLevelUSC(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;

        // USC: GSM-type phones use LTE, then GSM. Other phone types use only CDMA, ignoring LTE
        // and EVDO.
        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            if (level == 0) {
                // In case lte level is unknown,
                // we use gsm signal level
                level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
            }
        } else {
            level = getCdmaLevel(cdmaDbm, cdmaEcio);
        }
        return level;
    }

    // For ACG, same as USC
    private int getLevelACG(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {

            return getLevelUSC(gsmSignalStrength, cdmaDbm, cdmaEcio, evdoDbm, evdoSnr, lteSignalStrength, lteRsrp,
                            lteRssnr, lteRsrq, gsmDbm, gsmEcio, isGsm);
    }

    /**
     * US GSM carriers: only GSM-type phones get a level, and others return 0. When LTE gives 0 and
     * both GSM dBm and EcIo are INVALID, the reading is judged as CDMA, or as EVDO when cdmaEcio
     * equals GSM_ECIO_VALUE.
     */
    private int getLevelUsGsm(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {

        int level = 0;

        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            if (level == 0) {
                if (gsmDbm == INVALID && gsmEcio == INVALID) {
                    if (cdmaEcio != GSM_ECIO_VALUE ) {
                        level = getCdmaLevel(cdmaDbm, cdmaEcio);
                    } else {
                        level = getEvdoLevel(evdoDbm, evdoSnr);
                    }
                } else {
                    level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
                }
            }
        }

        return level;
    }

    /**
     * Default profile: GSM-type phones only, others return 0. It tries LTE, then TD-SCDMA, then
     * GSM, and each step runs only when the previous one gave exactly 0.
     */
    private int getLevelLgeCommonSpec(int gsmSignalStrength, int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int tdcdmaRscp, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;
        int[] asuGsmValue = getLGRssiData().getAsuGsmValue();
        int[] asuUmtsValue = getLGRssiData().getAsuUmtsValue();

        if (isGsm) {
            level = getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);

            if (level == 0) {
                level = getTdScdmaLevel(tdcdmaRscp);
            }

            if (level == 0) {

                int[] dbmValue = null;
                int[] ecioValue = null;
                int [] defaultDbmValue = null;

                // The built-in dBm shortcut needs at least one GSM measure present, no ASU, dBm or
                // EcIo table configured for the chosen RAT, and 6 bins; it judges dBm alone.
                // Example: EcIo equal to GSM_ECIO_VALUE and dBm -96 fail -90 and -95, then meet
                // -98 at index 2, giving 3.
                if (gsmDbm != Integer.MAX_VALUE || gsmEcio != Integer.MAX_VALUE) {
                    if (gsmEcio != GSM_ECIO_VALUE ) {
                        dbmValue = getLGRssiData().getUmtsDbmValue();
                        ecioValue = getLGRssiData().getUmtsEcioValue();
                        defaultDbmValue = LGE_UMTS_DBM_VALUE;

                    } else {
                        dbmValue = getLGRssiData().getGsmDbmValue();
                        ecioValue = getLGRssiData().getGsmEcioValue();
                        defaultDbmValue = LGE_GSM_DBM_VALUE;

                    }

                    if (asuGsmValue == null && asuUmtsValue == null
                            && dbmValue == null
                            && ecioValue == null
                            && NUM_LG_SIGNAL_STRENGTH_BINS == NUM_LG_SIGNAL_STRENGTH_BEST) {
                        if (gsmDbm != Integer.MAX_VALUE) {
                            level = getItemLevel(gsmDbm, defaultDbmValue);
                        }

                        if (level == INVALID_LEVEL) {
                            level = 0;
                        }

                        return level;
                    }
                }

                // Otherwise getGsmLevel decides, and INVALID_LEVEL is shown as 0.
                level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
                if (level == INVALID_LEVEL) {
                   level = 0;
                }
            }
        }

        return level;
    }

    /**
     * Stores the new level in the ring buffer and averages all five slots with integer division.
     * It returns the larger of the new level and that average, so drops are softened but rises
     * show at once. Example from the initial 5s: a new 1 gives sum 21, average 4, result 4; a
     * second 1 gives sum 17, result 3.
     */
    private int averageOfRecentLevels(int newByte) {
        int ret;
        int avr;
        int sum = 0;
        lastLevels[lastLevelIndex++] = newByte;
        if (lastLevelIndex == lastLevels.length) {
            lastLevelIndex = 0;
        }

        for (int kk = 0; kk < lastLevels.length; kk++) {
            sum += lastLevels[kk];
        }
        avr = sum / lastLevels.length;
        if (newByte > avr) {
            ret = newByte;
        } else {
            ret = avr;
        }
        return ret;
    }

    /**
     * Builds an AXGP level from the RSRP table (valid up to -44) and the SNR table (valid up to
     * 300). It returns 0, never INVALID_LEVEL, when the LTE signal strength is 99, when both
     * tables are missing, or when neither yields a level. Otherwise it returns the lower level, or
     * the single one present.
     */
    private int getAxgpLevel( int mLteSignalStrength, int mLteRsrp, int mLteRssnr) {
        int rsrpIconLevel = 0, snrIconLevel = 0;

        if (mLteSignalStrength == 99) {
            return 0;
        }

        int[] mAxgpRsrpValue = getLGRssiData().getAxgpRsrpValue();
        int[] mAxgpRssnrValue = getLGRssiData().getAxgpRssnrValue();

        if (mAxgpRsrpValue == null && mAxgpRssnrValue == null) {
            return 0;
        } else {

            rsrpIconLevel = getItemLevel(mLteRsrp, -44, mAxgpRsrpValue);
            snrIconLevel = getItemLevel(mLteRssnr, 300, mAxgpRssnrValue);

            // Same SBM one-bar rule as in getLteLevel.
            if (LgeAutoProfiling.isOperator("SBM")
                    && (rsrpIconLevel == 1 || snrIconLevel == 1)) {
                return 1;
            }
        }

        if (snrIconLevel != INVALID_LEVEL && rsrpIconLevel != INVALID_LEVEL) {
            snrIconLevel = rsrpIconLevel < snrIconLevel ? rsrpIconLevel : snrIconLevel;

        } else if (snrIconLevel != INVALID_LEVEL) {
            rsrpIconLevel = snrIconLevel;

        } else if (rsrpIconLevel != INVALID_LEVEL) {
            snrIconLevel = rsrpIconLevel;

        } else {
            return 0;
        }

        return snrIconLevel;
    }

    /**
     * SBM: GSM-type phones only. It tries AXGP, then LTE, then either the CDMA/EVDO pair (when
     * both GSM measures are INVALID) or GSM. A final 0 is raised to 1, while INVALID_LEVEL passes
     * through unchanged, and other phone types get 0.
     */
    private int getLevelSBM(int gsmSignalStrength, int cdmaDbm,
                                   int cdmaEcio, int evdoDbm, int evdoSnr,
                                   int lteSignalStrength, int lteRsrp, int lteRssnr, int lteRsrq, int gsmDbm, int gsmEcio, boolean isGsm) {
        int level = 0;

        if (isGsm) {
            level = getAxgpLevel(lteSignalStrength, lteRsrp, lteRssnr);
            if (level == 0) {
                level =  getLteLevel(lteSignalStrength, lteRsrp, lteRssnr, lteRsrq);
            }

            if (level == 0) {
                if (gsmDbm == INVALID && gsmEcio == INVALID) {
                    // CDMA is skipped only when dBm is -120 and EcIo is -160 together. EVDO is
                    // skipped when its dBm is -120.
                    if (cdmaDbm != -120 || cdmaEcio != -160) {
                        level = getCdmaLevel(cdmaDbm, cdmaEcio);
                    }

                    if (level == 0 && evdoDbm != -120) {
                        level = getEvdoLevel(evdoDbm, evdoSnr);
                    }
                } else {
                    level = getGsmLevel(gsmSignalStrength, gsmDbm, gsmEcio);
                }
            }

            if (level == 0) {
                log("SBM tech=" + getDataRadioTechnology());
                level = 1;
            }
        }
        return level;
    }

    /**
     * Creates the shared LGRssiData on first use and calls init once. Later calls return the same
     * object to all instances.
     */
    private static LGRssiData getLGRssiData() {
            if ( mLGRssiData == null) {
                mLGRssiData = LGRssiData.getInstance();
                mLGRssiData.init();
            }

            return mLGRssiData;
    }
    /**
     * valid is the upper bound of meaningful readings. A null table gives INVALID_LEVEL. A reading
     * of 99 with valid 99, Integer.MAX_VALUE with valid Integer.MAX_VALUE, or any reading above
     * valid gives 0; otherwise the table is walked. Example with 6 bins and the built-in RSRP
     * table: -100 stops at -104, index 2, level 3; -130 passes all five, level 0.
     */
    public int getItemLevel(int lteSignalStrength, int valid, int [] RssiValue) {
        int level = 0;

        if (RssiValue == null) {
            return INVALID_LEVEL;
        }

        if ((valid == 99 && lteSignalStrength == 99)
            || (valid == Integer.MAX_VALUE && lteSignalStrength == Integer.MAX_VALUE )){
            level = 0;

        } else if (lteSignalStrength <= valid) {
            for (level = 0; level < RssiValue.length; level++) {
                if (lteSignalStrength >= RssiValue[level])
                    break;
            }
            // The result is bins - 1 - i, where i is the index of the first entry the reading
            // reaches (tables list the strongest threshold first), or the table length if it
            // reaches none. With 6 bins and a 5-entry
            // table, stopping at index 0 gives 5 and passing every entry gives 0. A 6-entry table
            // with 6 bins can reach -1, which equals INVALID_LEVEL.
            level = NUM_LG_SIGNAL_STRENGTH_BINS - (level + 1);

        } else {
            level = 0;
        }

        return level;
    }

    /**
     * Same table walk with no validity check, so Integer.MAX_VALUE meets the first threshold and
     * maps to bins - 1.
     */
    public int getItemLevel(int lteSignalStrength, int [] RssiValue) {
        int level = 0;

        if (RssiValue == null) {
            return INVALID_LEVEL;
        }

        for (level = 0; level < RssiValue.length; level++) {
            if (lteSignalStrength >= RssiValue[level])
                break;
        }
        level = NUM_LG_SIGNAL_STRENGTH_BINS - (level + 1);

        return level;
    }

    /**
     * Every message goes out at warning level through Rlog, whatever DBG is.
     */
    private static void log(String msg) {
        Rlog.w(LOG_TAG, msg);
    }

    /**
     * Copies the values of another object
     *
     * @param s Source SignalStrength
     *
     * @hide
     */
    public void copyFrom(LGSignalStrength s) {
        // Copies only the four per-reading fields. The static history and the LGRssiData cache
        // stay shared and are not copied.
        mDataRadioTechnology = s.mDataRadioTechnology;
        mLteBand = s.mLteBand;

        mGsmDbm = s.mGsmDbm;
        mGsmEcio = s.mGsmEcio;
    }

    public void readFrom(Parcel in) {

        // Field order must match writeTo(Parcel): RAT, band, dBm, EcIo.
        mDataRadioTechnology = in.readInt();
        mLteBand = in.readInt();

        mGsmDbm = in.readInt();
        mGsmEcio = in.readInt();
    }

    public void writeTo(Parcel out, int flags) {

        // Writes in the same order that readFrom(Parcel) reads.
        out.writeInt(mDataRadioTechnology);
        out.writeInt(mLteBand);

        out.writeInt(mGsmDbm);
        out.writeInt(mGsmEcio);
    }

    public void readFrom(Bundle m) {
        // Keys must match writeTo(Bundle). A missing key reads as 0, not INVALID.
        mDataRadioTechnology = m.getInt("mDataRadioTechnology");
        mLteBand = m.getInt("mLteBand");

        mGsmDbm = m.getInt("GsmDbm");
        mGsmEcio = m.getInt("GsmEcio");
    }

    public void writeTo(Bundle m) {
        // The RAT and band keys keep the field prefix, but the dBm and EcIo keys drop it;
        // readFrom(Bundle) relies on these exact strings.
        m.putInt("mDataRadioTechnology", mDataRadioTechnology);
        m.putInt("mLteBand", mLteBand);

        m.putInt("GsmDbm", mGsmDbm);
        m.putInt("GsmEcio", mGsmEcio);
    }

    /**
     * Reads the GSM dBm and Ec/Io values from a RIL parcel
     *
     * @hide
     */
    private void makeSignalStrengthFromRilParcel(Parcel in) {
        // Reads dBm, then EcIo, as raw values with no conversion; validateInput is what turns them
        // negative or INVALID.
        mGsmDbm = in.readInt();
        mGsmEcio = in.readInt();

    }

    /**
     * Validate the incoming data.
     *
     * @hide
     */
    public void validateInput() {
        // A positive value is negated, and zero or a negative value becomes INVALID; e.g. 95
        // becomes -95 and 0 becomes INVALID. A second call would turn -95 into INVALID, so it must
        // run once per raw reading.
        mGsmDbm = mGsmDbm > 0 ? -mGsmDbm : INVALID;
        mGsmEcio = mGsmEcio > 0 ? -mGsmEcio : INVALID;

    }

    public int hashCode(int rand) {
        // An overload taking a multiplier, not Object.hashCode. It computes (dBm + EcIo) * rand in
        // int arithmetic, which wraps on overflow, for example when either field is INVALID.
        return mGsmDbm * rand + mGsmEcio * rand;
    }

    public boolean equals(LGSignalStrength s) {
        // An overload, not Object.equals. It compares only dBm and EcIo and ignores the RAT and
        // band.
        return mGsmDbm == s.mGsmDbm && mGsmEcio == s.mGsmEcio;
    }

}

package com.lge.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class LGSignalStrengthTest {
    private static final int NONE = Integer.MAX_VALUE;
    private final LGSignalStrength lg = new LGSignalStrength();

    /** The level of a GSM/LTE phone from its LTE RSRP and RSRQ, GSM ASU and GSM dBm. */
    private int level(int rsrp, int rsrq, int gsmAsu, int gsmDbm) {
        return lg.getLevel(gsmAsu, NONE, NONE, NONE, NONE, 99, rsrp, NONE, rsrq, gsmDbm, NONE, true);
    }

    @Test
    public void theCommonSpecGivesMoreBarsToStrongerReadings() {
        assertEquals(6, LGSignalStrength.NUM_LG_SIGNAL_STRENGTH_BINS);
        assertEquals(5, level(-70, NONE, 99, NONE));
        assertEquals(3, level(-100, NONE, 99, NONE));
        // no LTE: TD-SCDMA is not reported, then the GSM readings count
        assertEquals(5, level(NONE, NONE, 31, NONE));
        assertEquals(2, level(NONE, NONE, 7, NONE));
        assertEquals(3, level(NONE, NONE, 99, -97));
        assertEquals(0, level(-130, NONE, 99, NONE));
        assertEquals(0, lg.getLevel(31, -70, -90, -70, 8, 99, -70, NONE, NONE, false));
    }

    @Test
    public void operatorTablesAndBranchesDecideTheBars() {
        // without CDMA tables there is no LG level for CDMA
        assertEquals(LGSignalStrength.INVALID_LEVEL, lg.getCdmaLevel(-80, -140));
        ShadowSystemProperties.override("ro.lge.rssi.cdma_dbm", "-75,-85,-95,-100,-105");
        ShadowSystemProperties.override("ro.lge.rssi.ecio", "-90,-110,-130,-150,-160");
        // the weaker of dBm (4 bars) and Ec/Io (2 bars)
        assertEquals(2, lg.getCdmaLevel(-80, -140));

        // a Korean LGU phone with its own RSRP table loses a bar to a poor RSRQ
        ShadowSystemProperties.override("ro.build.target_country", "KR");
        ShadowSystemProperties.override("ro.build.target_operator", "LGU");
        ShadowSystemProperties.override("ro.lge.rssi.rsrp", "-85,-95,-105,-115,-125");
        assertEquals(4, level(-90, -10, 99, NONE));
        assertEquals(3, level(-90, -17, 99, NONE));
    }

    @Test
    public void theVendorFieldsTravelThroughParcelsAndBundles() {
        Parcel ril = Parcel.obtain();
        ril.writeInt(3);
        ril.writeInt(7);
        ril.writeInt(95);
        ril.writeInt(0);
        ril.setDataPosition(0);
        lg.readFrom(ril);
        lg.validateInput();
        assertEquals(-95, lg.getGsmDbm());
        assertEquals(NONE, lg.getGsmEcio());

        Bundle bundle = new Bundle();
        lg.writeTo(bundle);
        LGSignalStrength fromBundle = new LGSignalStrength();
        fromBundle.readFrom(bundle);
        Parcel parcel = Parcel.obtain();
        fromBundle.writeTo(parcel, 0);
        parcel.setDataPosition(0);
        LGSignalStrength fromParcel = new LGSignalStrength();
        fromParcel.readFrom(parcel);
        LGSignalStrength copy = new LGSignalStrength();
        copy.copyFrom(fromParcel);

        assertTrue(copy.equals(lg));
        assertEquals(lg.hashCode(31), copy.hashCode(31));
        assertEquals(" 3 7 -95 " + NONE, copy.toString());
    }
}

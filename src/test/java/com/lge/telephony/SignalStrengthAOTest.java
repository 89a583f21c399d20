/*
 * Calls the signal strength aspect's advice directly. signal() builds a framework SignalStrength
 * and attaches the LG part with initLGSignalStrength. framework() gives a join point whose calls
 * all return a fixed value. The tests check where the LG level replaces the framework's level and
 * where it keeps it. They also check that the LG part travels through a parcel and counts in
 * equals and hashCode.
 */
package com.lge.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;

import org.aspectj.lang.ProceedingJoinPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SignalStrengthAOTest {
    private final SignalStrengthAO aspect = new SignalStrengthAO();

    /** A SignalStrength as the framework builds it, with the LG part its woven initializer adds. */
    private SignalStrength signal(CellSignalStrengthWcdma wcdma, CellSignalStrengthTdscdma tdscdma, CellSignalStrengthLte lte) {
        // CDMA, GSM and NR use default readings. Only WCDMA, TD-SCDMA and LTE come from the
        // caller.
        SignalStrength ss = new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                wcdma, tdscdma, lte, new CellSignalStrengthNr());
        // Every SignalStrength the advice handles here is built through this call, so
        // SignalStrengthAO.lg(ss) has an LG part to work on.
        aspect.initLGSignalStrength(ss);
        return ss;
    }

    private SignalStrength lte(int rsrp) {
        // LTE with an RSSI of -60, the given RSRP, an RSRQ of -10 and an RSSNR of 10. CQI and
        // timing advance are Integer.MAX_VALUE.
        return signal(new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-60, rsrp, -10, 10, Integer.MAX_VALUE, Integer.MAX_VALUE));
    }

    /** The woven method's own body, answering value. */
    private static ProceedingJoinPoint framework(final Object value) {
        // The handler ignores the method and its arguments, so proceed(), or any other call,
        // returns value, boxed as Integer or Boolean.
        return (ProceedingJoinPoint) Proxy.newProxyInstance(ProceedingJoinPoint.class.getClassLoader(),
                new Class<?>[]{ProceedingJoinPoint.class}, (proxy, method, args) -> value);
    }

    @Test
    public void theLgLevelReplacesTheFrameworksWhereThereIsOne() throws Throwable {
        SignalStrength ss = lte(-70);
        // An RSRP of -70 gives 5 bars, and that result replaces the framework's 1 for both the
        // overall and the LTE level.
        assertEquals(5, aspect.aroundGetLevel(ss, framework(1)));
        assertEquals(5, aspect.aroundGetLteLevel(ss, framework(1)));
        // no CDMA tables: the framework's level stands
        assertEquals(2, aspect.aroundGetCdmaLevel(ss, framework(2)));
        // The operator level is the number of LG bins, 6, no matter what the framework answers.
        assertEquals(LGSignalStrength.NUM_LG_SIGNAL_STRENGTH_BINS, aspect.aroundGetOperatorLevel(framework(5)));
    }

    @Test
    public void wcdmaAndTdscdmaOnlySignalsGetTheirBarsFromTheirReadings() throws Throwable {
        int none = Integer.MAX_VALUE;
        // A WCDMA RSSI of -75 with a BER of 99 gives 5, replacing the framework's 4.
        SignalStrength wcdma = signal(new CellSignalStrengthWcdma(-75, 99, none, none),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte());
        assertEquals(5, aspect.aroundGetLevel(wcdma, framework(4)));
        // A TD-SCDMA RSSI of -80, a BER of 99 and an RSCP of -95 give 3 bars.
        SignalStrength tdscdma = signal(new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(-80, 99, -95), new CellSignalStrengthLte());
        assertEquals(3, aspect.aroundGetLevel(tdscdma, framework(2)));
    }

    @Test
    public void lteBarsTakeTheSnrInTenthsOfADecibel() throws Throwable {
        // Loaded before signal(), so the LG part is built with these RSRP and RSSNR tables.
        ShadowSystemProperties.override("ro.lge.rssi.rsrp", "-85,-95,-105,-115,-125");
        ShadowSystemProperties.override("ro.lge.rssi.rssnr", "130,45,10,-30,-200");
        int none = Integer.MAX_VALUE;
        SignalStrength ss = signal(new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-70, -80, none, 20, none, none));

        // An RSRP of -80 is above the first RSRP threshold of -85. With an RSSNR of 20 against
        // this table, the expected level is the full 5 bars.
        assertEquals(5, aspect.aroundGetLevel(ss, framework(1)));
    }

    @Test
    public void aGsmPhoneWithCdmaTablesAndNothingReportedHasNoBars() throws Throwable {
        ShadowSystemProperties.override("ro.build.target_country", "US");
        ShadowSystemProperties.override("ro.build.target_operator", "TMO");
        ShadowSystemProperties.override("ro.lge.rssi.cdma_dbm", "-75,-85,-95,-100,-105");
        ShadowSystemProperties.override("ro.lge.rssi.ecio", "-90,-110,-130,-150,-160");
        // A default SignalStrength reports no readings at all. Even with CDMA tables loaded on
        // this GSM target, its level must come out 0.
        SignalStrength nothing = new SignalStrength();
        aspect.initLGSignalStrength(nothing);

        assertEquals(0, aspect.aroundGetLevel(nothing, framework(0)));
    }

    @Test
    public void theLgPartTravelsAndCountsInEqualsAndHashCode() throws Throwable {
        SignalStrength ss = lte(-90);
        Bundle vendor = new Bundle();
        vendor.putInt("GsmDbm", -95);
        vendor.putInt("GsmEcio", -7);
        // Vendor values go into the LG part, so the parcel has an LG section that differs from the
        // defaults.
        SignalStrengthAO.lg(ss).readFrom(vendor);

        Parcel parcel = Parcel.obtain();
        ss.writeToParcel(parcel, 0);
        // The advice writes the LG part after the framework fields, so it must run after
        // writeToParcel.
        aspect.afterWriteToParcel(ss, parcel, 0);
        parcel.setDataPosition(0);
        SignalStrength copy = SignalStrength.CREATOR.createFromParcel(parcel);
        aspect.initLGSignalStrength(copy);
        // Reading mirrors writing: CREATOR reads the framework fields, init attaches an LG part,
        // and the advice then reads that part from where the parcel position now stands. A wrong
        // order would read the wrong fields.
        aspect.afterParcelConstructor(copy, parcel);
        assertEquals(-95, SignalStrengthAO.lg(copy).getGsmDbm());

        assertTrue(aspect.aroundEquals(ss, copy, framework(true)));
        assertEquals(aspect.aroundHashCode(ss, framework(17)), aspect.aroundHashCode(copy, framework(17)));
        SignalStrength other = lte(-90);
        // other has the same framework fields but lacks the vendor values. The LG part therefore
        // makes equals false, even though the framework answers true.
        assertEquals(false, aspect.aroundEquals(ss, other, framework(true)));
    }
}

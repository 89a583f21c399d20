/*
 * Tests how the NFC configuration singleton builds its settings from system properties and the
 * device. Before each test, the cached instance is cleared, NFC is declared present and the vendor
 * is set. configure() then sets the target operator and country before getInstance, so the new
 * instance reads them. Afterwards the operator and country go back to empty.
 */
package com.lge.nfcconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NfcConfigureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void nfcDevice() {
        // Clears the cached instance, so getInstance in this test builds a new one from the
        // properties set here. Otherwise it would return the instance an earlier test built.
        ReflectionHelpers.setStaticField(NfcConfigure.class, "INSTANCE", null);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The vendor value comes back unchanged from getNfcConfigureValue(NFC_VENDOR_TYPE) below.
        SystemProperties.set("lge.nfc.vendor", "nxp");
    }

    @After
    public void stockBuild() {
        // These properties would otherwise carry over into later tests, so both are cleared.
        SystemProperties.set("ro.build.target_operator", "");
        SystemProperties.set("ro.build.target_country", "");
    }

    /**
     * Sets both properties first, because the instance reads them when getInstance builds it.
     */
    private static NfcConfigure configure(String operator, String country, Context context) {
        SystemProperties.set("ro.build.target_operator", operator);
        SystemProperties.set("ro.build.target_country", country);
        return NfcConfigure.getInstance(context);
    }

    @Test
    public void theTargetsConfigOverridesTheDefaultsAndAnswersByKey() {
        NfcConfigure nfc = configure("VZW", "US", app);
        assertEquals(NfcConfigure.SecureElementList.uicc, nfc.mSecureElementType);
        assertEquals(NfcConfigure.PopupScenarioList.vzw, nfc.mPopupDialogType);
        assertEquals(NfcConfigure.HandoverScenarioList.directbeam, nfc.mHandoverSupportType);
        assertTrue(nfc.mHandoverAutoAppLaunch);
        assertEquals("oncardrwp2p", nfc.mDefaultOnOffType);
        assertEquals(NfcConfigure.IndicatorList.two_toggleN, nfc.mIndicatorType);
        assertTrue(nfc.mAccessControlEnable);
        assertFalse(nfc.mLGSharingEnable);
        // The VZW target's table gives the na scenario when the power is off.
        assertEquals(NfcConfigure.HCEScenarioList.na, nfc.mHostCardEmulationScenario.get(NfcConfigure.HCEScreenStateList.power_off));

        // The static lookups answer from the instance just built: the popup type matches vzw, the
        // secure element is not "ese", and booleans come back as strings such as "true".
        assertTrue(NfcConfigure.IsNfcConfigureValue(NfcConfigure.NFC_POPUPDIALOG_TYPE, NfcConfigure.PopupScenarioList.vzw));
        assertFalse(NfcConfigure.IsNfcConfigureValue(NfcConfigure.NFC_SECUREELEMENT_TYPE, "ese"));
        assertEquals("nxp", NfcConfigure.getNfcConfigureValue(NfcConfigure.NFC_VENDOR_TYPE));
        assertEquals("true", NfcConfigure.getNfcConfigureValue(NfcConfigure.NFC_HANDOVER_AUTOAPPLAUNCH));
    }

    @Test
    public void anOpenMarketDeviceStartsNfcAsTheSimsOperatorWants() {
        // An open-market build looks at the SIM, so the SIM is made ready with the 310260 operator
        // before the instance is built.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(0, TelephonyManager.SIM_STATE_READY);
        SystemProperties.set("gsm.sim.operator.numeric", "310260");
        NfcConfigure nfc = configure("OPEN", "COM", app);
        assertTrue(nfc.mMccMncSupport);
        assertEquals("offp2p", nfc.mDefaultOnOffType);
        assertEquals(NfcConfigure.HCEScenarioList.host_uicc, nfc.mHostCardEmulationScenario.get(NfcConfigure.HCEScreenStateList.screen_locked));

        SystemProperties.set("gsm.sim.operator.numeric", "45005");
        // Changing the SIM operator to 45005 changes the answer from offp2p to oncardrwp2p, with
        // no new instance built.
        assertEquals("oncardrwp2p", nfc.resetOpenarrayPowerStatus());
    }
}

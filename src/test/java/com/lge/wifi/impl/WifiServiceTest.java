/*
 * Exercises the Wi-Fi extension code in three ways. First, WifiLgeExtNative helpers, whose driver
 * commands are read back as log messages under the WifiLgeExtNative tag. Second,
 * WifiServiceExtension, which answers from permission-gated broadcasts, build properties and a
 * registered telephony binder. Third, WifiHostapdMonitor, which turns lines of an events file
 * named by a system property into Handler messages on the main looper. Tests that set build
 * properties rely on the @After method to empty them again.
 */
package com.lge.wifi.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.lge.wifi.config.LgeServiceExtConstant;
import com.lge.wifi.impl.wifiSap.WifiApMonitor;
import com.lge.wifi.impl.wifiSap.WifiHostapdMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * System.loadLibrary throws UnsatisfiedLinkError when the library is missing, so every test
     * would fail here in setup.
     */
    @Before
    public void loadDriverStandIn() {
        // the Wi-Fi service loads the library that binds WifiLgeExtNative
        System.loadLibrary("wifi_lge_ext");
    }

    /**
     * This lets a later test start with both properties empty rather than with the operator this
     * class last set.
     */
    @After
    public void stockBuild() {
        SystemProperties.set("ro.build.target_country", "");
        SystemProperties.set("ro.build.target_operator", "");
    }

    /**
     * Returns the message text of each log entry under the driver tag, in logging order, so tests
     * can compare whole command sequences.
     */
    private static List<String> driverCommands() {
        List<String> commands = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WifiLgeExtNative")) {
            commands.add(item.msg);
        }
        return commands;
    }

    @Test
    public void helpersSendTheirCommandsToTheDriver() {
        // The arguments -75, 0, 10 yield two commands, the trigger -75 and the scan period 10. The
        // middle argument yields no command here.
        assertTrue(WifiLgeExtNative.setL2RoamingTrigger(-75, 0, 10));
        assertTrue(WifiLgeExtNative.setWifiAutoConnectValue(1));
        assertTrue(WifiLgeExtNative.sendDisableStaAutoConnect());
        assertEquals(Arrays.asList("DRIVER SETROAMTRIGGER -75", "DRIVER SETROAMSCANPERIOD 10",
                "CONFIRM_RESULT 1", "DISABLE_STA_AUTO_CONNECT"), driverCommands());
    }

    @Test
    public void theServiceExtensionAnswersFromBroadcastsPropertiesAndTheNetwork() {
        SystemProperties.set("ro.build.target_country", "KR");
        SystemProperties.set("ro.build.target_operator", "LGU");
        // The extension is initialized with the application before any broadcast is sent, because
        // the assertions below depend on its receivers.
        WifiServiceExtension wifi = WifiServiceExtension.getInstance();
        wifi.initWifiServiceExt(app);

        WifiExtInfo info = new WifiExtInfo();
        Intent update = new Intent("com.lge.wifi.WIFI_UPDATE_WIFI_EXTINFO").putExtra("wifi_extinfo", info);
        // from an app without the network settings permission, it goes unheard
        app.sendBroadcast(update);
        // Idling the main looper delivers the pending broadcast before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(info, wifi.getConnectionExtInfo());
        shadowOf(app).grantPermissions(Manifest.permission.NETWORK_SETTINGS);
        app.sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame shows the extension keeps the broadcast's object itself, not a copy.
        assertSame(info, wifi.getConnectionExtInfo());

        // The AKA security type together with VHT capability is what makes isGigaWifi true.
        wifi.setSecurityType(LgeServiceExtConstant.AKA_AP);
        wifi.setVhtCapabilityType(true);
        assertTrue(wifi.isGigaWifi());
        assertEquals(LgeServiceExtConstant.AKA_AP, wifi.getSecurityType());
        assertTrue(wifi.isUPlusAP("U+zone_5G"));
        assertFalse(wifi.isUPlusAP("home"));

        // The permission is granted before setDlnaUsing. The call then writes "true" to
        // dhcp.dlna.using and sends exactly one driver command.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        wifi.setDlnaUsing(true);
        assertEquals("true", SystemProperties.get("dhcp.dlna.using"));
        assertEquals(Arrays.asList("DYNAMIC_BEACON_WAKEUP 0"), driverCommands());

        SystemProperties.set("ro.build.target_operator", "VZW");
        // With the operator property changed, a state-changed broadcast with result 1 marks the
        // hotspot provisioned once it is delivered.
        app.sendBroadcast(new Intent("com.lge.hotspotprovision.hotspot.STATE_CHANGED").putExtra("result", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wifi.isProvisioned());

        // Sprint's hotspot limit: 8 without its carrier files, 1 on a GSM data network
        SystemProperties.set("ro.build.target_operator", "SPR");
        assertEquals(8, wifi.getSoftApMaxScb(10));
        // ITelephony.Default gives default answers for every other call. Only the data network
        // type is overridden, to report UMTS.
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, new ITelephony.Default() {
            @Override public int getDataNetworkType(String callingPackage, String callingFeatureId) {
                return TelephonyManager.NETWORK_TYPE_UMTS;
            }
        });
        assertEquals(1, wifi.getSoftApMaxScb(10));
    }

    @Test
    public void hostapdEventsBecomeSoftApNotifications() throws Exception {
        // The temporary file holds hostapd-style event lines, one per line. It is removed when the
        // JVM exits.
        File events = File.createTempFile("hostapd", ".events");
        events.deleteOnExit();
        try (FileWriter writer = new FileWriter(events)) {
            for (String event : new String[] {"<3>AP-STA-CONNECTED 02:00:00:00:00:02", "<3>AP-STA-DISCONNECTED 02:00:00:00:00:02",
                    "<3>AP-STA-MAX-REACHED", "<3>WPS-PBC-ACTIVE", "<3>WPS-OVERLAP-DETECTED", "<3>WPS-SUCCESS",
                    "<3>WPS-REG-SUCCESS 02:00:00:00:00:02", "<3>CTRL-EVENT-DRIVER-STATE HANGED"}) {
                writer.write(event + "\n");
            }
        }
        // The monitor reads its events from the file this property names.
        SystemProperties.set("wifi.hostapd.events", events.getPath());
        final List<String> heard = new ArrayList<>();
        // The handler records what/arg1 pairs. It runs only when the main looper is idled, which
        // is why the loop below idles it.
        WifiHostapdMonitor monitor = new WifiHostapdMonitor(new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) { heard.add(msg.what + "/" + msg.arg1); }
        });
        monitor.startMonitoring();
        // Polls up to 100 times at 50 ms, at most about 5 seconds, until eight messages are heard.
        // Each pass idles the looper so posted messages run.
        for (int i = 0; i < 100 && heard.size() < 8; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The reader thread is fetched before stopping, since the restart below gives the monitor
        // a new one.
        Thread first = ReflectionHelpers.getField(monitor, "mMonitorThread");
        monitor.stopMonitoring();
        // restarted at once, the first thread ends rather than read beside the new one
        monitor.startMonitoring();
        // Waits up to 2 seconds, then checks that the old thread really ended.
        first.join(2000);
        assertFalse(first.isAlive());
        monitor.stopMonitoring();
        // HOSTAPD_CONNECTED comes first. The eight file lines then yield seven messages, three of
        // them WPS_STATE_CHANGED with arg1 0, 3 and 5, so one WPS line yields none.
        assertEquals(Arrays.asList(WifiApMonitor.HOSTAPD_CONNECTED + "/0", WifiApMonitor.STATION_ASSOCIATED + "/0",
                WifiApMonitor.STATION_DISASSOCIATED + "/0", WifiApMonitor.MAX_CLIENT_REACHED + "/0",
                WifiApMonitor.WPS_STATE_CHANGED + "/0", WifiApMonitor.WPS_STATE_CHANGED + "/3",
                WifiApMonitor.WPS_STATE_CHANGED + "/5", WifiApMonitor.DRIVER_HUNG + "/0"), heard);
    }
}

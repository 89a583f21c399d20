/*
 * Declares JNI entry points into native Wi-Fi driver and supplicant code, and builds a few text
 * commands on top of one generic native boolean command channel. setL2RoamingTrigger,
 * setWifiAutoConnectValue and sendDisableStaAutoConnect format command strings and pass them to
 * doBooleanCommand, which runs each native call while holding mLock. The other natives are called
 * directly, with no lock taken in Java.
 */
package com.lge.wifi.impl;

public class WifiLgeExtNative {
    /**
     * The monitor that serializes calls to doBooleanCommandNative; none of the other native
     * methods here take it.
     */
    static final Object mLock = new Object();

    public native static byte[] waitForEvent_byte();
    public native static byte[] scanResultsCommand_byte();
    public native static byte[] statusCommand_byte();
    public native static byte[] getNetworkVariableCommand_byte(int nid, String name);
    public native static boolean setNetworkVariableCommand_byte(int nid, String name, byte[] value);
    public native static int getNetworkIdCommand();

    public native static boolean setProhibitConnectAP(int time);
    public native static String setManualConnection(int nId);
    public native static boolean setPasspointEnable(int enable);

    public native static boolean setKeepAlivePacketInterval(int interval);
    public native static boolean setDynamicBeaconWakeup(boolean enable);

    /**
     * Unlike the rest, this native is an instance method, so calling it needs a WifiLgeExtNative
     * object.
     */
    public native boolean setRssiBasedOperation(String iface, boolean enable);
    public native static String setKTScanInterval();

    public native static String getMacAddress();

    public native static boolean setWpsNfcReadNDEF(String data);
    public native static boolean setWpsNfcRxHandover(String data);
    public native static String getWpsNfcHandoverNdef(int type);
    public native static boolean setWpsNfcReportHandoverMsg(int event, String info, String method);

    public native static String setWPSNfcTokenEnable(int en);
    public native static String setDisConnectRssiLevel(int en);

    public native static String getGWSscanResults();
    public native static String sendAutoJoinStatus(int En);
    public native static String sendSetScanIntervalMax(int Interval);
    public native static boolean setFastL2Roaming(int enable);
    public native static boolean setLowPowerScanGeoFence(int config, int onOff, int scan_type, String arg);

    public native static boolean setMaxNumOfStation(int maxNumOfStation);

    public native static boolean selectDualbandAP(int netId);

    public native static boolean notiWifiOff(int supplicantState);

    private static native boolean doBooleanCommandNative(String command);

    /**
     * Sends up to three driver commands, each only when its argument is in range. For example,
     * (-70, 0, 0) sends only "DRIVER SETROAMTRIGGER -70". If all three are out of range, nothing
     * is sent and true is returned.
     */
    public static boolean setL2RoamingTrigger(int RoamTrigger, int RoamDelta, int ScanPeriod) {
        boolean done = true;
        // The trigger must lie strictly between -100 and 0, so both -100 and 0 are skipped.
        if (RoamTrigger > -100 && RoamTrigger < 0)
            done &= doBooleanCommand("DRIVER SETROAMTRIGGER " + RoamTrigger);
        if (RoamDelta > 0)
            done &= doBooleanCommand("DRIVER SETROAMDELTA " + RoamDelta);
        if (ScanPeriod > 0)
            done &= doBooleanCommand("DRIVER SETROAMSCANPERIOD " + ScanPeriod);

        // Because &= does not short-circuit, a failed command does not stop the later ones, and
        // any single failure makes the result false.
        return done;
    }

    public static boolean setWifiAutoConnectValue(int value) {
        return doBooleanCommand("CONFIRM_RESULT " + value);
    }

    public static boolean sendDisableStaAutoConnect() {
        return doBooleanCommand("DISABLE_STA_AUTO_CONNECT");
    }

    /**
     * Holding mLock means two threads never run doBooleanCommandNative at the same time.
     */
    private static boolean doBooleanCommand(String command) {
        synchronized (mLock) {
            return doBooleanCommandNative(command);
        }
    }
}

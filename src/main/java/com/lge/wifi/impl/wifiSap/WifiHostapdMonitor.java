/*
 * Connects to hostapd from a background thread, then reads event strings in a loop and turns each
 * recognised one into a notify call by substring match. startMonitoring raises the shared running
 * flag and starts a new HostapdMonitorThread. The thread retries the connection for about ten
 * seconds, reports success with notifyConnectedToHostapd, and then passes each non-null event to
 * handleEvent. handleEvent sends station events straight to notify methods and hands WPS and
 * driver-state events to their own handlers. stopMonitoring clears the flag and closes the hostapd
 * connection, so the loop ends at its next check.
 */
package com.lge.wifi.impl.wifiSap;

import android.os.Handler;
import android.util.Log;

/**
 * Watches hostapd events on its own thread and turns each recognised event into a notify call.
 * mThreadRunning is static, so every instance shares the one flag. A thread that startMonitoring
 * has replaced ends too, so a restart leaves one thread reading.
 */
public class WifiHostapdMonitor extends WifiApMonitor {

    private static final String TAG = "WifiHostapdMonitor";
    /**
     * Read without the lock by every thread's connect and event loops; volatile makes a write from
     * startMonitoring or stopMonitoring visible to them.
     */
    private static volatile boolean mThreadRunning = false;
    /**
     * Held only around writes of the flag, and in stopMonitoring around closing the hostapd
     * connection as well.
     */
    private final Object mThreadRunningLock = new Object();
    /**
     * Each loop compares this with its own thread and exits once it no longer matches.
     */
    private volatile HostapdMonitorThread mMonitorThread = null;

    /**
     * Codes passed to notifyWPStoToHostapd, one per WPS event that handleWpsEvent acts on.
     */
    private static final int WPS_AP_PBC_ACTIVE  = 0;
    private static final int WPS_AP_DISABLE     = 1;
    private static final int WPS_AP_TIMEOUT     = 2;
    private static final int WPS_AP_SUCCESS     = 3;
    private static final int WPS_AP_FAIL        = 4;
    private static final int WPS_AP_REG_SUCCESS = 5;

    private static final String AP_STA_CONNECTED =
            "AP-STA-CONNECTED";
    private static final String AP_STA_DISCONNECTED =
            "AP-STA-DISCONNECTED";
    private static final String AP_STA_MAX_REACHED =
            "AP-STA-MAX-REACHED";
    /**
     * Any event containing this text, and not matched first as a station event, goes to
     * handleWpsEvent.
     */
    private static final String AP_WPS_EVENT =
            "WPS-";
    private static final String AP_WPS_PBC_ACTIVE =
            "WPS-PBC-ACTIVE";
    private static final String AP_WPS_EVENT_TIMEOUT =
            "WPS-TIMEOUT";
    private static final String AP_WPS_EVENT_DISABLE =
            "WPS-PBC-DISABLE";
    private static final String AP_WPS_EVENT_SUCCESS =
            "WPS-SUCCESS";
    private static final String AP_WPS_EVENT_OVERLAP =
            "WPS-OVERLAP-DETECTED";
    private static final String AP_WPS_CRED_RECEIVED =
            "WPS-CRED-RECEIVED";
    private static final String AP_WPS_AP_AVAILABLE_PBC =
            "WPS-AP-AVAILABLE-PBC";
    private static final String AP_WPS_AP_AVAILABLE_AUTH =
            "WPS-AP-AVAILABLE-AUTH";
    private static final String AP_WPS_AP_AVAILABLE_PIN =
            "WPS-AP-AVAILABLE-PIN";
    /**
     * This is a prefix of the three AVAILABLE constants above, so handleWpsEvent must test those
     * before this one or they would never match.
     */
    private static final String AP_WPS_AP_AVAILABLE =
            "WPS-AP-AVAILABLE";
    private static final String AP_WPS_EVENT_FAIL =
            "WPS-FAIL";
    private static final String AP_WPS_EVENT_REG_SUCCESS =
            "WPS-REG-SUCCESS";
    /**
     * handleApDriverEvent looks inside events with this text for "HANGED".
     */
    private static final String AP_CTRL_EVENT_DRIVER =
            "CTRL-EVENT-DRIVER-STATE";



    /**
     * Only the "Thread started" log line checks this.
     */
    private static final boolean LOCAL_LOGD = true;

    public WifiHostapdMonitor(Handler target) {
        super(target);
    }

    /**
     * An interrupt ends the sleep early and is swallowed, so the caller simply retries sooner.
     */
    private static void nap(int secs) {
        try {
            Thread.sleep(secs*1000);
        } catch (InterruptedException ignore){}
    }
    
        class HostapdMonitorThread extends java.lang.Thread {
            public HostapdMonitorThread() {
                super("HostapdMonitor");
            }
            /**
             * Returns true on the first successful connect. Each failure after the first ten
             * triggers nothing; each of the first ten sleeps one second: tries 1 to 10 fail and
             * nap (connectTries 0 to 9 pass the check), try 11 fails with connectTries at 10 and
             * returns false, which gives 11 attempts over about 10 seconds. It also returns false
             * as soon as the flag is cleared or this thread is replaced.
             */
            private boolean connectToHostapd() {
                    int connectTries = 0;
                    while (mThreadRunning && mMonitorThread == this) {
                        if (WifiHostapdNative.connectToHostapd()) {
                            return true;
                        }
                        else if (connectTries++ < 10) {
                            nap(1);
                        } else {
                            return false;
                        }
                    }
                    Log.e(TAG,"++++ mThreadRunning exit!!!!! = " + mThreadRunning);
                    return false;
            }

            public void run() {
                    if (LOCAL_LOGD) {
                        Log.d(TAG, "Thread started");
                    }
                    // On failure the thread ends without any notify call, so listeners hear
                    // nothing from this start.
                    if (!connectToHostapd()) {
                        Log.e(TAG,"Cannot connect to hostapd.");
                        return;
                    }
                    
                    notifyConnectedToHostapd();

                    String eventStr;
                    // A null event is logged and skipped, and the loop keeps waiting while the
                    // flag is set and this thread is still current.
                    while (mThreadRunning && mMonitorThread == this) {
                        // Trying to receive data
                        Log.e(TAG,"waitForHostapdEvent"); 
                        eventStr = WifiHostapdNative.waitForHostapdEvent();
                        Log.e(TAG,"waitForHostapdEvent STR = " + eventStr); 
                        if (eventStr == null) {
                            Log.i(TAG,"Null event received");
                        } else {
                            handleEvent(eventStr);
                        }
                    }
                }

            }
        
        /**
         * Tests run in order and the first match wins; overlap, AP-available, credential and
         * unknown WPS events produce no notification.
         */
        private void handleWpsEvent(String event) {
            if (event.contains(AP_WPS_PBC_ACTIVE)) {
                notifyWPStoToHostapd(WPS_AP_PBC_ACTIVE);
            } else if (event.contains(AP_WPS_EVENT_DISABLE)) {
                notifyWPStoToHostapd(WPS_AP_DISABLE);
            } else if (event.contains(AP_WPS_EVENT_TIMEOUT)) {
                notifyWPStoToHostapd(WPS_AP_TIMEOUT);
            } else if (event.contains(AP_WPS_EVENT_SUCCESS)) {
                notifyWPStoToHostapd(WPS_AP_SUCCESS);
            } else if (event.contains(AP_WPS_EVENT_FAIL)) {
                notifyWPStoToHostapd(WPS_AP_FAIL);
            } else if (event.contains(AP_WPS_EVENT_REG_SUCCESS)) {
                notifyWPStoToHostapd(WPS_AP_REG_SUCCESS);
            } else if (event.contains(AP_WPS_EVENT_OVERLAP)) {
                // the remaining WPS events are recognized but not acted on
            } else if (event.contains(AP_WPS_AP_AVAILABLE_PBC)) {
            } else if (event.contains(AP_WPS_AP_AVAILABLE_AUTH)) {
            } else if (event.contains(AP_WPS_AP_AVAILABLE_PIN)) {
            } else if (event.contains(AP_WPS_AP_AVAILABLE)) {
            } else if (event.contains(AP_WPS_CRED_RECEIVED)) {
            } else {
            }
        }
        
        /**
         * Every other driver state is ignored.
         */
        private void handleApDriverEvent(String event) {
            if (event.contains("HANGED")) {
                Log.e(TAG,"SOFTAP DRIVER HANGED EVENT !!");
                notifyDriverHungToHostapd();
            }        
        }
        
        /**
         * Each station text is not contained in the others, so the order of the first three tests
         * does not matter. Events matching none of the tests are only logged.
         */
        private void handleEvent(String eventStr) {
            Log.e(TAG,"handleEvent  Event [" + eventStr + "]");
            if (eventStr.contains(AP_STA_CONNECTED)) {
                notifyStationAssociated();
            } else if (eventStr.contains(AP_STA_DISCONNECTED)) {
                notifyStationDisassociated();
            } else if (eventStr.contains(AP_STA_MAX_REACHED)) {
                notifyMaxClientReached();
            } else if (eventStr.contains(AP_WPS_EVENT)) {
                handleWpsEvent(eventStr);
            } else if (eventStr.contains(AP_CTRL_EVENT_DRIVER)) {
                handleApDriverEvent(eventStr);
            }
        }
        @Override
        public void startMonitoring() {
            synchronized (mThreadRunningLock) {
                mThreadRunning = true;
            }
            // The assignment comes before start, so the new thread sees itself as current from its
            // first check, and a thread started earlier sees the mismatch and stops.
            mMonitorThread = new HostapdMonitorThread();
            mMonitorThread.start();
            Log.d(TAG, "HostapdMonitorThread started");
        }

        @Override
        public void stopMonitoring() {
            synchronized (mThreadRunningLock) {
                // The flag drops before the connection closes, so a loop woken by the close finds
                // it false and exits instead of waiting again.
                mThreadRunning = false;
                WifiHostapdNative.closeHostapdConnection();
                Log.d(TAG, "HostapdMonitorThread stopped");
            }
            Log.d(TAG, "HostapdMonitorThread stopped");
        }
}

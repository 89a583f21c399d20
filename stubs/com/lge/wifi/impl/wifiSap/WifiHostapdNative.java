/*
 * Stand-in for LG's com.lge.wifi.impl.wifiSap.WifiHostapdNative (not served by any registry), the
 * JNI to hostapd's control interface. There is no hostapd here: hostapd's event lines are read,
 * as they are appended, from the file named by the system property wifi.hostapd.events.
 * Connecting fails while that file is missing; closing ends a wait on that connection with null,
 * even once a new connection is open.
 */
package com.lge.wifi.impl.wifiSap;

import android.os.SystemProperties;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class WifiHostapdNative {
    private static BufferedReader sEvents;

    public static synchronized boolean connectToHostapd() {
        try {
            sEvents = new BufferedReader(new FileReader(SystemProperties.get("wifi.hostapd.events")));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String waitForHostapdEvent() {
        BufferedReader connection;
        synchronized (WifiHostapdNative.class) {
            connection = sEvents;
        }
        while (true) {
            synchronized (WifiHostapdNative.class) {
                if (connection == null || sEvents != connection) {
                    return null;
                }
                try {
                    String line = sEvents.readLine();
                    if (line != null) {
                        return line;
                    }
                } catch (IOException e) {
                    return null;
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    public static synchronized void closeHostapdConnection() {
        if (sEvents != null) {
            try {
                sEvents.close();
            } catch (IOException e) {
                // already closed
            }
            sEvents = null;
        }
    }
}

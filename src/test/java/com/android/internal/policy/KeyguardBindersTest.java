/*
 * A single test exercises the keyguard service and state-callback AIDL stubs. Both stubs are
 * passed through Host.remote and then asInterface, and the test calls only the results. Every stub
 * method appends to one shared list, so the final string checks the order and the count of calls,
 * including a callback fired from inside a service call.
 */
package com.android.internal.policy;

import static org.junit.Assert.assertEquals;

import com.lge.friendsmanager.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyguardBindersTest {

    @Test
    public void keyguardCallsAndStateCallbacksCrossABinder() throws Exception {
        // Shared by both stubs, so the callback's entry lands between the service entries in the
        // order the calls happen.
        final List<String> calls = new ArrayList<>();
        IKeyguardStateCallbackEx.Stub callback = new IKeyguardStateCallbackEx.Stub() {
            @Override
            public void onDeviceLockedWithSecure(boolean secure) {
                calls.add("locked " + secure);
            }
        };
        IKeyguardServiceEx.Stub keyguard = new IKeyguardServiceEx.Stub() {
            @Override
            public void addStateMonitorCallbackEx(IKeyguardStateCallbackEx cb) throws android.os.RemoteException {
                calls.add("add");
                // Calling back from inside addStateMonitorCallbackEx makes "locked true" follow
                // "add" directly, and shows that the callback argument arrives usable on the
                // service side.
                cb.onDeviceLockedWithSecure(true);
            }

            @Override
            public void removeStateMonitorCallbackEx(IKeyguardStateCallbackEx cb) {
                calls.add("remove");
            }

            @Override
            public void removeStateMonitorCallback(com.android.internal.policy.IKeyguardStateCallback cb) {
                // Only whether an argument arrived is recorded; the null passed below must come
                // through as null, giving "remove stock false".
                calls.add("remove stock " + (cb != null));
            }

            @Override
            public void doKeyguardUnlockDisabled(boolean disableUnlock, String packageName) {
                calls.add("unlock disabled " + disableUnlock + " by " + packageName);
            }
        };
        IKeyguardServiceEx service = IKeyguardServiceEx.Stub.asInterface(Host.remote(keyguard));
        IKeyguardStateCallbackEx remoteCallback = IKeyguardStateCallbackEx.Stub.asInterface(Host.remote(callback));

        service.addStateMonitorCallbackEx(remoteCallback);
        service.doKeyguardUnlockDisabled(true, "com.example.kiosk");
        service.removeStateMonitorCallbackEx(remoteCallback);
        service.removeStateMonitorCallback(null);

        // The whole list is compared as one string, so a missing, repeated or reordered call
        // fails.
        assertEquals("[add, locked true, unlock disabled true by com.example.kiosk, remove, remove stock false]", calls.toString());
    }
}

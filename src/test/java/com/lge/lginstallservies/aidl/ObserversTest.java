/*
 * Checks that the package data and package size observer interfaces carry their calls through a
 * binder. Each stub appends what it receives to one shared list. Host.remote wraps each stub, and
 * asInterface gives back a proxy, so every call is marshalled before it reaches the stub. The list
 * then has to hold all eight values in call order, including a null stats object.
 */
package com.lge.lginstallservies.aidl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import android.content.pm.PackageStats;

import com.lge.friendsmanager.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObserversTest {

    @Test
    public void bothObserversGetTheirCallsThroughABinder() throws Exception {
        // Both stubs append here in call order. The final assertion depends on each call
        // completing before the next one starts.
        final List<Object> got = new ArrayList<>();
        ILGPackageDataObserver.Stub data = new ILGPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String packageName, boolean succeeded) {
                got.add(packageName);
                got.add(succeeded);
            }
        };
        ILGPackageSizeObserver.Stub size = new ILGPackageSizeObserver.Stub() {
            @Override
            public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                // A null PackageStats must arrive as null, so it is recorded as null, not as a
                // "name:size" string. Non-null stats become, for example,
                // "com.lge.friends.tag:42".
                got.add(stats == null ? null : stats.packageName + ":" + stats.codeSize);
                got.add(succeeded);
            }
        };
        ILGPackageDataObserver dataProxy = ILGPackageDataObserver.Stub.asInterface(Host.remote(data));
        ILGPackageSizeObserver sizeProxy = ILGPackageSizeObserver.Stub.asInterface(Host.remote(size));
        // A distinct object proves that asInterface made a proxy instead of returning the stub
        // itself, so the calls below are marshalled.
        assertNotSame(data, dataProxy);

        dataProxy.onRemoveCompleted("com.lge.friends.tag", true);
        dataProxy.onRemoveCompleted("com.lge.friends.tag", false);
        PackageStats stats = new PackageStats("com.lge.friends.tag");
        stats.codeSize = 42;
        sizeProxy.onGetStatsCompleted(stats, true);
        sizeProxy.onGetStatsCompleted(null, false);

        // Two values per call, in order: name and flag for the two removes, then "name:size" (or
        // null) and flag for the two stats calls.
        assertArrayEquals(new Object[]{"com.lge.friends.tag", true, "com.lge.friends.tag", false,
                "com.lge.friends.tag:42", true, null, false}, got.toArray());
    }
}

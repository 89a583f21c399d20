/*
 * Robolectric tests of LG's extended system managers and of the aspects that create them and hook
 * activities. The fake binder services below note calls in the shared calls list or keep flags in
 * fields, and each test checks a manager's answers against them. JUnit makes a new instance for
 * each test, so calls starts empty every time. Tests that build AudioManagerEx or
 * ActivityManagerEx first clear its static sService so that a service cached by an earlier test
 * does not carry over. Tests that change static build or agent flags reset them in a finally
 * block.
 */
package android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManagerEx;
import android.media.IAudioServiceEx;
import android.net.ConnectivityManagerEx;
import android.net.IConnectivityManager;
import android.net.IConnectivityManagerEx;
import android.net.IePDGStateListener;
import android.net.ePDGStateListener;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.internal.telephony.ITelephony;
import com.lge.app.atsagent.AtsViewAgent;
import com.lge.frameworks.IActivityTrigger;
import com.lge.os.Build;
import com.lge.telephony.LGNetworkMonitor;

import org.aspectj.runtime.internal.AroundClosure;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SystemManagerExtensionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the fakes in call order, so the assertions can check both which calls reached a
     * service and their sequence.
     */
    private final List<Object> calls = new ArrayList<>();

    /** LG's connectivity service, noting each call. */
    private class Connectivity extends IConnectivityManagerEx.Stub {
        /**
         * Kept so the test can fire the listener the manager registered, just as the service
         * would.
         */
        IePDGStateListener listener;
        @Override public int getLteRssi() { return -97; }
        @Override public int startusingEPDGFeature(String feature) { calls.add("start " + feature); return 1; }
        @Override public int stopusingEPDGFeature(String feature) { return 0; }
        @Override public void ePDGlisten(IePDGStateListener l, int events) { listener = l; }
        @Override public void setFQDN(boolean enable, String fqdn) { calls.add("fqdn " + fqdn); }
        @Override public int getNetPrefer(String reqtype) { return 1; }
        /**
         * Returns an array of itemnum zeros, so a request for 3 items yields length 3.
         */
        @Override public double[] getDebugInfo(int infotype, int itemnum) { return new double[itemnum]; }
        @Override public void ePDGHandOverStatus(int extendedRAT) {}
    }

    /** LG's audio service, keeping its AVRCP flags. */
    private class Audio extends IAudioServiceEx.Stub {
        /**
         * Starts true so the test can watch the twin headset switch it off and back on.
         */
        boolean avrcp = true;
        boolean twinAvrcp;
        boolean twin;
        @Override public void setSpeakerOnForMedia(boolean on) {}
        @Override public boolean isSpeakerOnForMedia() { return false; }
        @Override public int getStreamDeviceVolume(int streamType, int device) { return 0; }
        @Override public void setTwinHeadsetOn(boolean on) { twin = on; }
        @Override public boolean getTwinHeadsetAvrcpAbsVolSupported() { return twinAvrcp; }
        @Override public void setTwinHeadsetAvrcpAbsVolSupported(boolean supported) { twinAvrcp = supported; }
        @Override public boolean getAvrcpAbsVolSupported() { return avrcp; }
        @Override public void setAvrcpAbsVolSupported(boolean supported) { avrcp = supported; }
        @Override public void setAbsoluteRecoverVolume(int volume) {}
        @Override public int getSafeMediaVolumeState() { return 0; }
        @Override public void setTwinHeadsetSafeMediaVolumeDevices(boolean twinHeadset) {}
        @Override public void setStreamVolumeAll(int stream, int value, int flags) {}
        @Override public List<String> getPlayerPlayBackState() { return null; }
        @Override public List<String> getPlayerList() { return null; }
        @Override public int getActiveStreamType(int defaultStreamType) { return AudioManager.STREAM_RING; }
        @Override public boolean setBluetoothA2dpInputOn(boolean on) { return on; }
        @Override public boolean isBluetoothA2dpInputOn() { return false; }
    }

    /**
     * The manager is given a stock IConnectivityManager whose asBinder is the LG stub. The test
     * therefore expects the manager to reach the LG service through the stock service's binder.
     */
    private ConnectivityManagerEx connectivity(final Connectivity ex) {
        return new ConnectivityManagerEx(app, new IConnectivityManager.Default() {
            @Override
            public IBinder asBinder() {
                return ex;
            }
        });
    }

    @Test
    public void connectivityExtrasReachTheServiceAndMobileDataFollowsTheDefaultDataSim() {
        Connectivity ex = new Connectivity();
        ConnectivityManagerEx manager = connectivity(ex);
        assertEquals(-97, manager.getLteRssi());
        assertEquals(1, manager.startusingEPDGFeature("IMS"));
        manager.setFQDN(true, "epdg.example.net");
        // Only the start and FQDN calls note anything, so the list holds exactly these two, in
        // call order.
        assertEquals(Arrays.asList("start IMS", "fqdn epdg.example.net"), calls);
        assertEquals(3, manager.getDebugInfo(0, 3).length);

        final List<int[]> states = new ArrayList<>();
        // The app's listener is handed to the manager. The service then calls back on what it
        // stored, and the same array has to arrive here.
        manager.ePDGlisten(new ePDGStateListener() {
            @Override public void onPDPStateChanged(int[] state) { states.add(state); }
        }, 1);
        try {
            ex.listener.onPDPStateChanged(new int[] {1});
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertArrayEquals(new int[] {1}, states.get(0));

        // Before any telephony service is registered, mobile data reads as off.
        assertFalse(manager.getMobileDataEnabled());
        // The fake says data is on only for subscription 2. With the default data SIM set to 2 the
        // answer is true, and with 1 it is false, so the result follows the default data
        // subscription.
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, new ITelephony.Default() {
            @Override public boolean getDataEnabled(int subId) { return subId == 2; }
        });
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(2);
        assertTrue(manager.getMobileDataEnabled());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        assertFalse(manager.getMobileDataEnabled());

        assertEquals(ConnectivityManagerEx.Roaming.NOT_SUPPORT, manager.getGlobalRoamingCapability());
    }

    @Test
    public void theTwinHeadsetSavesAndRestoresAbsoluteVolumeAndHoldsBackAbsoluteMusicChanges() {
        ReflectionHelpers.setStaticField(AudioManagerEx.class, "sService", null);
        Audio service = new Audio();
        ShadowServiceManager.addBinderService(Context.AUDIO_SERVICE, IAudioServiceEx.class, service);
        AudioManagerEx audio = new AudioManagerEx(app);

        // Turning the twin headset on moves the AVRCP absolute-volume flag across: twinAvrcp takes
        // the old value (true) and avrcp becomes false.
        audio.setTwinHeadsetOn(true);
        assertTrue(audio.getTwinHeadsetOn());
        assertTrue(service.twin);
        assertTrue(service.twinAvrcp);
        assertFalse(service.avrcp);
        // The state change is broadcast with the extra as the string "true", not as a boolean.
        Intent state = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("android.media.TWIN_HEADSET_STATE", state.getAction());
        assertEquals("true", state.getStringExtra("android.media.extra.TWIN_HEADSET_STATE"));

        // With FLAG_ABSOLUTE_VOLUME the music change is held back and the volume stays 0. The same
        // call without the flag sets it to 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, AudioManager.FLAG_ABSOLUTE_VOLUME);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(AudioManager.STREAM_RING, audio.getActiveStreamType(AudioManager.STREAM_MUSIC));

        audio.setBluetoothA2dpOn(true);
        // Turning the headset off restores the saved flag: avrcp becomes true again and twinAvrcp
        // becomes false. A second broadcast carries "false".
        audio.setTwinHeadsetOn(false);
        assertFalse(audio.getTwinHeadsetOn());
        assertTrue(service.avrcp);
        assertFalse(service.twinAvrcp);
        assertEquals("false", shadowOf(app).getBroadcastIntents().get(1)
                .getStringExtra("android.media.extra.TWIN_HEADSET_STATE"));
    }

    @Test
    public void beforeTheAudioServiceIsThereTheTwinHeadsetExtrasAnswerTheirDefaults() {
        ReflectionHelpers.setStaticField(AudioManagerEx.class, "sService", null);
        // With no audio service, the getters answer false and 0, and the setter must return
        // without throwing.
        ShadowServiceManager.setServiceAvailability(Context.AUDIO_SERVICE, false);
        AudioManagerEx audio = new AudioManagerEx(app);

        assertFalse(audio.getTwinHeadsetAvrcpAbsVolSupported());
        assertEquals(0, audio.getSafeMediaVolumeState());
        audio.setTwinHeadsetSafeMediaVolumeDevices(true);
    }

    @Test
    public void activityExtrasReachTheActivityService() throws Exception {
        ReflectionHelpers.setStaticField(ActivityManagerEx.class, "sService", null);
        final List<RecentTaskInfoEx> recent = Collections.singletonList(new RecentTaskInfoEx());
        ShadowServiceManager.addBinderService(Context.ACTIVITY_SERVICE, IActivityManagerEx.class, new IActivityManagerEx.Stub() {
            @Override public void updateFlag(int flag, int id) { calls.add("flag " + flag + " " + id); }
            @Override public void registerActivityTrigger(IActivityTrigger trigger) { calls.add(trigger); }
            @Override public void showLockTaskToastEx() {}
            @Override public void setISStatus(int enabled) { calls.add("IS " + enabled); }
            @Override public List<RecentTaskInfoEx> getRecentTasksForUserEx(int maxNum, int flags, int userId) { return recent; }
        });
        ActivityManagerEx manager = new ActivityManagerEx(app, new Handler(Looper.getMainLooper()));
        // BLOCK_SCREEN_SHOT reaches the service as flag 1, which is why the expected note is "flag
        // 1 7".
        manager.updateFlag(ActivityManagerEx.BLOCK_SCREEN_SHOT, 7);
        manager.setISStatus(1);
        assertEquals(Arrays.asList("flag 1 7", "IS 1"), calls);
        // The service's list must come back as the same object, not as a copy.
        assertSame(recent, manager.getRecentTasksForUserEx(5, 0, 0));
    }

    /** The host's part: Robolectric 4.18.1's own shadow of WallpaperManager names a class SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class PlainWallpaperManager {
    }

    @Test
    @Config(shadows = PlainWallpaperManager.class)
    public void theRegistryGetsTheLgManagersAndTheOperatorDmServiceOnLguBuilds() {
        SystemServiceRegistryAO registry = SystemServiceRegistryAO.aspectOf();
        ContextImpl impl = (ContextImpl) app.getBaseContext();
        Handler handler = new Handler(Looper.getMainLooper());
        // Stands for proceeding to the stock registration. It answers "stock " followed by its
        // second argument, so any value starting with "stock" shows that the advice did not
        // replace the manager.
        AroundClosure stock = new AroundClosure() {
            @Override public Object run(Object[] args) { return "stock " + args[1]; }
        };
        // Each of these five advices must return the LG subclass instead of proceeding to the
        // stock factory.
        assertTrue(registry.ajc$around$android_app_SystemServiceRegistryAO$1$78411637(app, handler, stock) instanceof ActivityManagerEx);
        assertTrue(registry.ajc$around$android_app_SystemServiceRegistryAO$2$87d7151a(impl, stock) instanceof AudioManagerEx);
        assertTrue(registry.ajc$around$android_app_SystemServiceRegistryAO$3$656197fa(new IWallpaperManager.Default(), app, handler, stock) instanceof WallpaperManagerEx);
        assertTrue(registry.ajc$around$android_app_SystemServiceRegistryAO$4$183e385(app, new IConnectivityManager.Default() {
            @Override public IBinder asBinder() { return new Connectivity(); }
        }, stock) instanceof ConnectivityManagerEx);
        assertTrue(registry.ajc$around$android_app_SystemServiceRegistryAO$5$72770ccf(app, stock) instanceof StatusBarManagerEx);

        // Without the KR/LGU target, operator.dm falls through to stock.
        assertEquals("stock operator.dm", registry.ajc$around$android_app_SystemServiceRegistryAO$6$5b299152(impl, "operator.dm", stock));
        // On a KR/LGU build, operator.dm yields the LGNetworkMonitor singleton while other names
        // such as wifi still go to stock. The finally block clears the fields even when an
        // assertion fails.
        Build.CA_TARGET.COUNTRY = "KR";
        Build.CA_TARGET.OPERATOR = "LGU";
        try {
            assertSame(LGNetworkMonitor.getInstance(app),
                    registry.ajc$around$android_app_SystemServiceRegistryAO$6$5b299152(impl, "operator.dm", stock));
            assertEquals("stock wifi", registry.ajc$around$android_app_SystemServiceRegistryAO$6$5b299152(impl, "wifi", stock));
        } finally {
            Build.CA_TARGET.COUNTRY = "";
            Build.CA_TARGET.OPERATOR = "";
        }
    }

    /** An activity as ajc weaves it for ActivityAO's perthis clause. */
    public static class WovenActivity extends Activity implements ActivityAO$ajcMightHaveAspect {
        /**
         * Holds the aspect bound to this activity. The per-object get and set let ActivityAO bind
         * to it and find it again.
         */
        private ActivityAO aspect;
        @Override public ActivityAO ajc$android_app_ActivityAO$perObjectGet() { return aspect; }
        @Override public void ajc$android_app_ActivityAO$perObjectSet(ActivityAO a) { aspect = a; }
    }

    @Test
    public void theTestAgentSeesAResumedActivityUntilItPauses() {
        // Created and started only. The test calls the advices directly to play resume and pause.
        WovenActivity activity = Robolectric.buildActivity(WovenActivity.class).create().start().get();
        ActivityAO.ajc$perObjectBind(activity);
        ActivityAO aspect = ActivityAO.aspectOf(activity);
        // With the test agent switched off, the resume advice makes no view agent.
        aspect.ajc$after$android_app_ActivityAO$3$b226fad1(activity);
        assertNull(ReflectionHelpers.getField(aspect, "viewAgent"));

        // Once the agent is on, resume builds a view agent named after the activity class, rooted
        // at the decor view and marked showing. The pause advice then clears showing. Binding
        // again keeps the same aspect, and the finally block turns the agent off again.
        AtsViewAgent.IS_ETA2_ACTIVATED = true;
        try {
            aspect.ajc$after$android_app_ActivityAO$3$b226fad1(activity);
            Object agent = ReflectionHelpers.getField(aspect, "viewAgent");
            assertEquals(WovenActivity.class.getName() + "::android.app.Activity", ReflectionHelpers.getField(agent, "mName"));
            assertSame(activity.getWindow().getDecorView(), ReflectionHelpers.getField(agent, "mRoot"));
            assertTrue((Boolean) ReflectionHelpers.getField(agent, "mShowing"));
            aspect.ajc$before$android_app_ActivityAO$2$e63e8cb6(activity);
            assertFalse((Boolean) ReflectionHelpers.getField(agent, "mShowing"));
            ActivityAO.ajc$perObjectBind(activity);
            assertSame(aspect, ActivityAO.aspectOf(activity));
        } finally {
            AtsViewAgent.IS_ETA2_ACTIVATED = false;
        }
    }
}

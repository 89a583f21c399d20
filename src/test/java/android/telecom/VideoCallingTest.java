/*
 * Exercises LGVideoProvider and LGVideoCallImpl from both ends of a video call. Provider records
 * each request that reaches its handlers, and Events records each event a registered callback
 * receives, so the tests compare those lists with what was sent. Requests travel as messages to
 * the provider or as binder calls through its extended interface, and are handled once the main
 * looper is idled. Events raised on the provider reach every registered callback. The last test
 * builds the call through the creation advice and follows registration, unregistration and destroy
 * down to the provider's callback map.
 */
package android.telecom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.android.ims.LGImsCallMediaDebugInfo;
import com.android.internal.telecom.IVideoCallbackEx;
import com.android.internal.telecom.IVideoProvider;

import org.aspectj.runtime.internal.AroundClosure;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoCallingTest {

    /** A call's provider, as an IMS service subclasses it, noting each request it handles. */
    static class Provider extends LGVideoProvider {
        /**
         * Requests in the order the handlers ran them, each as short text such as "size 0 1".
         */
        final List<String> requests = new ArrayList<>();

        @Override public void onCaptureVideo(String file, int display) { requests.add("capture " + file + " " + display); }
        @Override public void onSetCameraOnOff(int state) { requests.add("camera " + state); }
        @Override public void onSwapDisplay() { requests.add("swap"); }
        @Override public void onUpdateDisplay(int display) { requests.add("update " + display); }
        @Override public void onSetDisplaySize(int display, int size) { requests.add("size " + display + " " + size); }
        @Override public void onSetMultitaskingState(int state) { requests.add("multitasking " + state); }
        @Override public void onStartBackground() { requests.add("start background"); }
        @Override public void onStopBackground() { requests.add("stop background"); }
        @Override public void onSetZoom(float value) { requests.add("zoom " + value); }
        /**
         * The hooks from here down record nothing, so the tests check only the requests listed
         * above.
         */
        @Override public void onSetCamera(String cameraId) {}
        @Override public void onSetPreviewSurface(Surface surface) {}
        @Override public void onSetDisplaySurface(Surface surface) {}
        @Override public void onSetDeviceOrientation(int rotation) {}
        @Override public void onSendSessionModifyRequest(VideoProfile from, VideoProfile to) {}
        @Override public void onSendSessionModifyResponse(VideoProfile responseProfile) {}
        @Override public void onRequestCameraCapabilities() {}
        @Override public void onRequestConnectionDataUsage() {}
        @Override public void onSetPauseImage(Uri uri) {}
    }

    /**
     * Receives the extended callbacks as a binder stub and records each one as text, in arrival
     * order.
     */
    static class Events extends IVideoCallbackEx.Stub {
        final List<String> events = new ArrayList<>();

        @Override public void changeMediaDebugInfo(LGImsCallMediaDebugInfo info) { events.add("media"); }
        @Override public void changePeerDisplayOrientation(int orientation) { events.add("orientation " + orientation); }
        @Override public void handleCallSessionEventEx(int event) { events.add("event " + event); }
        @Override public void handleCallSessionResultEvent(int event, int result) { events.add("result " + event + " " + result); }
    }

    private static void idle() {
        // Runs everything queued on the main looper, where the posted messages and binder requests
        // are handled; the assertions call it before reading the request lists.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void postedRequestsReachTheHandlersAndEventsReachEveryCallback() {
        Provider provider = new Provider();
        Events first = new Events();
        Events second = new Events();
        // As the assertions show, a message with what 101 and a callback as obj registers that
        // callback and records no request. A message with what 111 carrying arg1 0 and arg2 1
        // becomes onSetDisplaySize(0, 1).
        provider.postMessageForVideoProviderEx(Message.obtain(null, 101, first));
        provider.postMessageForVideoProviderEx(Message.obtain(null, 101, second));
        provider.postMessageForVideoProviderEx(Message.obtain(null, 111, 0, 1));
        idle();
        assertEquals(Arrays.asList("size 0 1"), provider.requests);

        // These calls reach both callbacks without idling the looper, so the events are delivered
        // before each call returns.
        provider.handleCallSessionEventEx(114);
        provider.handleCallSessionResultEvent(121, 603);
        assertEquals(Arrays.asList("event 114", "result 121 603"), first.events);
        assertEquals(first.events, second.events);

        // A message with what 115 and first removes that callback: afterwards only second hears
        // the orientation, so first keeps its two events and second gets a third.
        provider.postMessageForVideoProviderEx(Message.obtain(null, 115, first));
        idle();
        provider.changePeerDisplayOrientation(2);
        assertEquals(2, first.events.size());
        assertEquals("orientation 2", second.events.get(2));
    }

    @Test
    public void extendedAndFrameworkCallsShareTheProvidersBinder() throws Exception {
        Provider provider = new Provider();
        provider.getInterfaceEx().setDisplaySize(0, 1);
        // The binder from getInterfaceEx also answers as the framework IVideoProvider, so setZoom
        // reaches onSetZoom on the same provider.
        IVideoProvider framework = IVideoProvider.Stub.asInterface(provider.getInterfaceEx().asBinder());
        framework.setZoom(2f);
        idle();
        // Both requests run in the order sent; string concatenation prints the float 2f as 2.0.
        assertEquals(Arrays.asList("size 0 1", "zoom 2.0"), provider.requests);
    }

    @Test
    public void aVideoCallSendsItsRequestsToTheProviderAndGetsItsEventsBack() throws Throwable {
        Provider provider = new Provider();
        IVideoProvider videoProvider = IVideoProvider.Stub.asInterface(provider.getInterfaceEx().asBinder());
        // Proceeding would run this closure, which throws, so the test passes only if the advice
        // builds the call itself without proceeding; the result must also be an LGVideoCallImpl
        // for the cast below.
        VideoCallImpl created = new LGVideoCallImpl.LGVideoCallImplAO().createLGVideoCall(videoProvider,
                "com.example.incall", 35, new AroundClosure() {
                    @Override
                    public Object run(Object[] args) {
                        throw new AssertionError("the plain VideoCallImpl was built");
                    }
                });
        LGVideoCallImpl call = (LGVideoCallImpl) created;
        final List<String> heard = new ArrayList<>();
        LGVideoCall.Callback callback = new LGVideoCall.Callback() {
            @Override public void onMediaDebugInfoChanged(LGImsCallMediaDebugInfo info) { heard.add("media"); }
            @Override public void onPeerDisplayOrientationChanged(int orientation) { heard.add("orientation " + orientation); }
            @Override public void onCallSessionEventEx(int event) { heard.add("event " + event); }
            @Override public void onCallSessionResultEvent(int event, int result) { heard.add("result " + event + " " + result); }
        };
        call.registerCallbackEx(callback);
        // Each call below crosses to the provider and is handled after idle(), in the order made,
        // matching the list asserted next.
        call.captureVideo("/sdcard/clip.mp4", 1);
        call.setCameraOnOff(0);
        call.swapDisplay();
        call.updateDisplay(2);
        call.setDisplaySize(0, 1);
        call.setMultitaskingState(1);
        call.startBackground();
        call.stopBackground();
        idle();
        assertEquals(Arrays.asList("capture /sdcard/clip.mp4 1", "camera 0", "swap", "update 2", "size 0 1",
                "multitasking 1", "start background", "stop background"), provider.requests);

        // Events raised on the provider reach the registered callback once the looper has run.
        provider.changeMediaDebugInfo(new LGImsCallMediaDebugInfo());
        provider.changePeerDisplayOrientation(3);
        provider.handleCallSessionEventEx(114);
        provider.handleCallSessionResultEvent(121, 603);
        idle();
        assertEquals(Arrays.asList("media", "orientation 3", "event 114", "result 121 603"), heard);

        // unregistered and registered again, the callback hears the provider again
        call.unregisterCallbackEx(callback);
        // Unregistering and registering are each followed by idle(), so anything they queue runs
        // before the next step.
        idle();
        call.registerCallbackEx(callback);
        idle();
        provider.handleCallSessionEventEx(115);
        idle();
        assertEquals("event 115", heard.get(heard.size() - 1));

        // After destroy and a looper run, the provider's private callback map must be empty,
        // checked through reflection.
        call.destroy();
        idle();
        Map<IBinder, IVideoCallbackEx> callbacks = ReflectionHelpers.getField(provider, "mVideoCallbacks");
        assertTrue(callbacks.isEmpty());
    }
}

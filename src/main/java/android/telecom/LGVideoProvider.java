/*
 * Adds a second binder interface, IVideoProviderEx, to a Telecom video provider, so an in-call app
 * can send extra camera, display and audio requests and receive extra session events.
 * mRoutingBinder receives every incoming transaction. Transactions that carry the IVideoProviderEx
 * descriptor go to a VideoProviderBinderEx. That binder packs each request into a Message and
 * posts it through postMessageForVideoProviderEx to mHandlerEx. MessageHandler then runs the
 * matching on* hook, or adds or removes an IVideoCallbackEx, on the looper's thread. Outgoing
 * events go the other way: the public change* and handle* methods loop over mVideoCallbacks and
 * call each registered remote callback.
 */
package android.telecom;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.Rlog;

import com.android.ims.LGImsCallMediaDebugInfo;
import com.android.internal.telecom.IVideoCallbackEx;
import com.android.internal.telecom.IVideoProvider;
import com.android.internal.telecom.IVideoProviderEx;

import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.internal.lang.annotation.ajcPrivileged;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

/**
 * A provider of video calling capability to the Telecom framework. This class provides a means for
 * the Telecom framework to communicate with an application providing video call capability.
 *
 * @hide
 */
public abstract class LGVideoProvider extends Connection.VideoProvider {
    /**
     * Tag for every Rlog line written by log, loge and logImplRequired.
     */
    private static final String TAG = "LGVideoProvider";
    /**
     * A compile-time true constant, so handleMessage logs the what code of each message it
     * dispatches.
     */
    private static final boolean DBG = true;

    /**
     * The orientation of a video.
     */
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 1;
    public static final int ORIENTATION_180 = 2;
    public static final int ORIENTATION_270 = 3;

    /** Session events reported through the extended callbacks. */
    public static final int SESSION_EVENT_AUDIO_STARTED = 101;
    /**
     * Codes 101 to 106 and 111 to 124 are meant for the event argument of handleCallSessionEventEx
     * and handleCallSessionResultEvent, which pass it unchanged to every callback; no code in this
     * class reads them itself.
     */
    public static final int SESSION_EVENT_AUDIO_STOPPED = 102;
    public static final int SESSION_EVENT_MEDIA_STARTED = 103;
    public static final int SESSION_EVENT_PEER_FIRST_VIDEO_RECEIVED = 104;
    public static final int SESSION_EVENT_SURFACE_UPDATE_REQUIRED = 105;
    public static final int SESSION_EVENT_AUDIO_PAUSED = 106;
    public static final int SESSION_EVENT_SET_CAMERA_DONE = 111;
    public static final int SESSION_EVENT_SET_ZOOM_DONE = 112;
    public static final int SESSION_EVENT_SET_CAMERA_BRIGHTNESS_DONE = 113;
    public static final int SESSION_EVENT_START_BACKGROUND_DONE = 114;
    public static final int SESSION_EVENT_STOP_BACKGROUND_DONE = 115;
    public static final int SESSION_EVENT_CAPTURE_VIDEO_DONE = 116;
    public static final int SESSION_EVENT_SET_ALTERNATIVE_IMAGE_DONE = 117;
    public static final int SESSION_EVENT_CLEAR_ALTERNATIVE_IMAGE_DONE = 118;
    public static final int SESSION_EVENT_SWAP_DISPLAY_DONE = 119;
    public static final int SESSION_EVENT_UPDATE_DISPLAY_DONE = 120;
    public static final int SESSION_EVENT_SET_DISPLAY_SIZE_DONE = 121;
    public static final int SESSION_EVENT_SET_DISPLAY_ORIENTATION_DONE = 122;
    public static final int SESSION_EVENT_SET_CAMERA_ONOFF_DONE = 123;
    public static final int SESSION_EVENT_SET_MULTITASKING_STATE_DONE = 124;

    public static final int SESSION_MODIFY_REQUEST_DECLINED = 603;

    // for CaptureVideo
    public static final int DISPLAY_NEAR = 0;
    /**
     * Values meant for the display argument of captureVideo, which reaches onCaptureVideo through
     * msg.arg1.
     */
    public static final int DISPLAY_FAR = 1;
    public static final int DISPLAY_NEAR_N_FAR = 2;
    public static final int CAMERA_REAR = 0;
    public static final int CAMERA_FRONT = 1;
    public static final int CAMERA_FRONT2 = 2;
    // for SetCameraOnOff
    public static final int CAMERA_OFF = 0;
    public static final int CAMERA_ON = 1;
    // for MultitaskingState
    public static final int MULTITASKING_NONE = 0;
    public static final int MULTITASKING_ACTIVATED = 1;
    // for SetDisplaySize
    public static final int DISPLAY_SIZE_NORMAL = 0;
    public static final int DISPLAY_SIZE_FULL = 1;

    /**
     * These are what codes for mHandlerEx only. They reuse numbers from the SESSION_EVENT range,
     * but they are sent to a separate Handler, so they never reach the superclass's message
     * handling. A message whose what lies outside 101 to 115 hits the default case and is ignored.
     */
    private static final int MSG_ADD_VIDEO_CALLBACK_EX = 101;
    private static final int MSG_STOP_AUDIO = 102;
    private static final int MSG_START_BACKGROUND = 103;
    private static final int MSG_STOP_BACKGROUND = 104;
    private static final int MSG_CAPTURE_VIDEO = 105;
    private static final int MSG_SET_ALTERNATIVE_IMAGE = 106;
    private static final int MSG_CLEAR_ALTERNATIVE_IMAGE = 107;
    private static final int MSG_SET_CAMERA_BRIGHTNESS = 108;
    private static final int MSG_SWAP_DISPLAY = 109;
    private static final int MSG_UPDATE_DISPLAY = 110;
    private static final int MSG_SET_DISPLAY_SIZE = 111;
    private static final int MSG_SET_DISPLAY_ORIENTATION = 112;
    private static final int MSG_SET_CAMERA_ONOFF = 113;
    private static final int MSG_SET_MULTITASKING_STATE = 114;
    private static final int MSG_REMOVE_VIDEO_CALLBACK_EX = 115;

    /**
     * Assigned in each constructor. Binder threads only post messages to it, so all on* hooks and
     * every change to mVideoCallbacks run on this handler's looper thread.
     */
    private MessageHandler mHandlerEx;
    /**
     * Keyed by the callback's IBinder, so registering the same remote object twice stores it once.
     * The arguments set initial capacity 8, load factor 0.9 and concurrency level 1. The broadcast
     * methods may iterate it from any thread while the handler thread adds or removes entries, and
     * a ConcurrentHashMap iterator does not throw ConcurrentModificationException when that
     * happens.
     */
    private ConcurrentHashMap<IBinder, IVideoCallbackEx> mVideoCallbacks =
            new ConcurrentHashMap<>(8, 0.9f, 1);
    /**
     * As a field initializer this runs after the superclass constructor and before the constructor
     * body. The superclass's getInterface() is therefore read once the superclass is built, but
     * mHandlerEx is still null at that moment.
     */
    private final RoutingBinder mRoutingBinder = new RoutingBinder(this);

    /**
     * Creates an instance of the {@link android.telecom.LGVideoProvider}, specifying the looper to
     * use.
     *
     * @param looper The looper.
     * @hide
     */
    public LGVideoProvider(Looper looper) {
        super(looper);
        // Uses the same looper handed to the superclass, so extended requests run on that looper's
        // thread too.
        mHandlerEx = new MessageHandler(looper);
    }

    /**
     * Default Constructor: callbacks will occur on the main thread.
     */
    public LGVideoProvider() {
        // The superclass's no-argument constructor runs implicitly, and the extended requests are
        // then handled on the main looper.
        mHandlerEx = new MessageHandler(Looper.getMainLooper());
    }

    /**
     * Returns the IVideoProviderEx view of the given video provider's binder.
     * {@hide}
     */
    public static IVideoProviderEx fromVideoProvider(IVideoProvider videoProvider) {
        // Wraps whatever binder sits behind videoProvider. Extended calls through the result only
        // work if that binder forwards the IVideoProviderEx descriptor, as RoutingBinder's
        // onTransact does; other binders receive those transaction codes under a descriptor they
        // do not expect.
        return IVideoProviderEx.Stub.asInterface(videoProvider.asBinder());
    }

    /**
     * Returns binder object which can be used across IPC methods to pass object.
     * @hide
     */
    public final IVideoProviderEx getInterfaceEx() {
        // Wraps the routing binder, which carries both interfaces on one binder object. Its
        // IVideoProvider view, IVideoProvider.Stub.asInterface(getInterfaceEx().asBinder()), is
        // the provider's interface that reaches this provider's extended requests as well.
        return IVideoProviderEx.Stub.asInterface(mRoutingBinder);
    }

    /**
     * Handles a Stop Audio request from the In-Call app.
     *
     * @hide
     */
    public void onStopAudio() {
        // Every on* hook in this class only writes a debug line by default, so a request has no
        // effect unless a subclass overrides the hook. Hooks run on mHandlerEx's thread in the
        // order their messages were posted.
        logImplRequired("onStopAudio");
    }

    /**
     * Handles a Set Multitasking State request from the In-Call app.
     */
    public void onSetMultitaskingState(int stateMultitasking) {
        logImplRequired("onSetMultitaskingState");
    }

    /**
     * Handles a Start Background request from the In-Call app.
     */
    public void onStartBackground() {
        logImplRequired("onStartBackground");
    }

    /**
     * Handles a Stop Background request from the In-Call app.
     */
    public void onStopBackground() {
        logImplRequired("onStopBackground");
    }

    /**
     * @hide
     */
    public void onCaptureVideo(String file, int display) {
        logImplRequired("onCaptureVideo");
    }

    /**
     * @hide
     */
    public void onSetAlternativeImage(String file) {
        logImplRequired("onSetAlternativeImage");
    }

    /**
     * @hide
     */
    public void onClearAlternativeImage() {
        logImplRequired("onClearAlternativeImage");
    }

    /**
     * @hide
     */
    public void onSetCameraBrightness(int brightness) {
        logImplRequired("onSetCameraBrightness");
    }

    /**
     * @hide
     */
    public void onSetCameraOnOff(int state) {
        logImplRequired("onSetCameraOnOff");
    }

    /**
     * @hide
     */
    public void onSwapDisplay() {
        logImplRequired("onSwapDisplay");
    }

    /**
     * @hide
     */
    public void onUpdateDisplay(int whichDisplay) {
        logImplRequired("onUpdateDisplay");
    }

    /**
     * @hide
     */
    public void onSetDisplaySize(int whichDisplay, int displaySize) {
        logImplRequired("onSetDisplaySize");
    }

    /**
     * @hide
     */
    public void onSetDisplayOrientation(int whichDisplay, int orientationDegrees) {
        logImplRequired("onSetDisplayOrientation");
    }

    /**
     * Sends media debug information to all registered callbacks.
     *
     * @param mediaInfo
     */
    public void changeMediaDebugInfo(LGImsCallMediaDebugInfo mediaInfo) {
        // The map field is assigned at construction and never reassigned, so the loop runs every
        // time; with no callbacks registered nothing is sent. A RemoteException from one callback
        // is logged and the loop goes on to the next one. That callback stays in the map.
        if (mVideoCallbacks != null){
            for (IVideoCallbackEx callback : mVideoCallbacks.values()) {
                try {
                    callback.changeMediaDebugInfo(mediaInfo);
                } catch (RemoteException e) {
                    loge("changeMediaDebugInfo :: " + e);
                }
            }
        } else {
            loge("No callback on changeMediaDebugInfo");
        }
    }

    /**
     * Sends the peer's display orientation to all registered callbacks.
     *
     *  @hide
     *  @param degrees the orientation of the peer's display
     */
    public void changePeerDisplayOrientation(int degrees){
        // Same broadcast pattern as changeMediaDebugInfo: degrees goes unchanged to each
        // registered callback, and a failing callback is logged and skipped.
        if (mVideoCallbacks != null){
            for (IVideoCallbackEx callback : mVideoCallbacks.values()) {
                try {
                    callback.changePeerDisplayOrientation(degrees);
                } catch (RemoteException e) {
                    loge("changePeerDisplayOrientation :: " + e);
                }
            }
        } else {
            loge("No callback on changePeerDisplayOrientation");
        }
    }

    /**
     * Call session event from the video provider.
     *  @hide
     */
    public void handleCallSessionEventEx(int event) {
        // Each registered callback receives the same event code, for example
        // SESSION_EVENT_MEDIA_STARTED (103), in the map's iteration order.
        if (mVideoCallbacks != null){
            for (IVideoCallbackEx callback : mVideoCallbacks.values()) {
                try {
                    callback.handleCallSessionEventEx(event);
                } catch (RemoteException e) {
                    loge("handleCallSessionEventEx :: event=" + event
                            + ", exception=" + e);
                }
            }
        } else {
            loge("No callback on handleCallSessionEventEx; event=" + event);
        }
    }

    /**
     * @hide
     * Result event from the Provider.
     */
    public void handleCallSessionResultEvent(int event, int errorcode) {
        // Sends the pair (event, errorcode) to every callback, for example
        // (SESSION_EVENT_SET_ZOOM_DONE = 112, errorcode); a RemoteException is logged together
        // with both values.
        if (mVideoCallbacks != null){
            for (IVideoCallbackEx callback : mVideoCallbacks.values()) {
                try {
                    callback.handleCallSessionResultEvent(event, errorcode);
                } catch (RemoteException e) {
                    loge("handleCallSessionResultEvent :: event=" + event
                            + ", result=" + errorcode + ", exception=" + e);
                }
            }
        } else {
            loge("No callback on handleCallSessionResultEvent; event=" + event
                    + ", result=" + errorcode);
        }
    }

   /**
     *  @hide for processing VideoProviderEx Method
     */
    public void postMessageForVideoProviderEx(Message msg) {
        // The handler owns msg from here on. Because the Looper recycles a message after dispatch,
        // callers must not reuse or change msg after this call.
        mHandlerEx.sendMessage(msg);
    }

    /**
     * @hide Default handler used to consolidate binder method calls onto a single thread.
     */
    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // With DBG true, a setDisplaySize request logs msg=111.
            if (DBG) {
                log("[tc >> ims] handleMessage :: msg=" + msg.what);
            }
            switch (msg.what) {
                case MSG_ADD_VIDEO_CALLBACK_EX: {
                    // The registering binder travels in msg.obj. addCallback turns it into an
                    // IVideoCallbackEx on this thread.
                    IBinder binder = (IBinder) msg.obj;
                    addCallback(binder);
                    break;
                }
                case MSG_REMOVE_VIDEO_CALLBACK_EX: {
                    IBinder binder = (IBinder) msg.obj;
                    removeCallback(binder);
                    break;
                }
                case MSG_STOP_AUDIO: {
                    onStopAudio();
                    break;
                }
                case MSG_START_BACKGROUND: {
                    onStartBackground();
                    break;
                }
                case MSG_STOP_BACKGROUND: {
                    onStopBackground();
                    break;
                }
                case MSG_CAPTURE_VIDEO: {
                    // Unpacks the way captureVideo packed it: the file path in obj, the display
                    // selector in arg1.
                    onCaptureVideo((String) msg.obj, msg.arg1);
                    break;
                }
                case MSG_SET_ALTERNATIVE_IMAGE: {
                    onSetAlternativeImage((String) msg.obj);
                    break;
                }
                case MSG_CLEAR_ALTERNATIVE_IMAGE: {
                    onClearAlternativeImage();
                    break;
                }
                case MSG_SET_CAMERA_BRIGHTNESS: {
                    onSetCameraBrightness(msg.arg1);
                    break;
                }
                case MSG_SWAP_DISPLAY: {
                    onSwapDisplay();
                    break;
                }
                case MSG_UPDATE_DISPLAY: {
                    onUpdateDisplay(msg.arg1);
                    break;
                }
                case MSG_SET_DISPLAY_SIZE: {
                    // For example, setDisplaySize(DISPLAY_FAR, DISPLAY_SIZE_FULL) arrives as
                    // arg1=1 and arg2=1, and becomes onSetDisplaySize(1, 1).
                    onSetDisplaySize(msg.arg1, msg.arg2);
                    break;
                }
                case MSG_SET_DISPLAY_ORIENTATION: {
                    onSetDisplayOrientation(msg.arg1, msg.arg2);
                    break;
                }
                case MSG_SET_MULTITASKING_STATE: {
                    onSetMultitaskingState(msg.arg1);
                    break;
                }
                case MSG_SET_CAMERA_ONOFF: {
                    onSetCameraOnOff(msg.arg1);
                    break;
                }
                // Unknown codes are dropped without a log line beyond the debug one above.
                default:
                    break;
            }
        }
    }

    /**
     * @hide IVideoProviderEx stub implementation.
     */
    private static class VideoProviderBinderEx extends IVideoProviderEx.Stub {
        /**
         * Typed as the base VideoProvider, which is why every post goes through a dispatch method
         * that checks for LGVideoProvider first.
         */
        private final Connection.VideoProvider mProvider;

        public VideoProviderBinderEx(Connection.VideoProvider provider) {
            mProvider = provider;
        }

        @Override
        public void addVideoCallbackEx(IBinder videoCallbackBinder) {
            // Every request method follows this pattern: take a pooled Message, set what, pack its
            // parameters into arg1, arg2 or obj, and hand it off. The binder thread returns right
            // away and the hook runs later on the handler thread.
            Message msg = Message.obtain();
            msg.what = MSG_ADD_VIDEO_CALLBACK_EX;
            msg.obj = videoCallbackBinder;
            // Posts to mHandlerEx when mProvider is an LGVideoProvider; for any other provider the
            // message goes to an empty method and the request is not carried out.
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void removeVideoCallbackEx(IBinder videoCallbackBinder) {
            Message msg = Message.obtain();
            msg.what = MSG_REMOVE_VIDEO_CALLBACK_EX;
            msg.obj = videoCallbackBinder;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void stopAudio() {
            Message msg = Message.obtain();
            msg.what = MSG_STOP_AUDIO;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void captureVideo(String file, int display) {
            Message msg = Message.obtain();
            msg.what = MSG_CAPTURE_VIDEO;
            // display goes in arg1 and file in obj, which matches the order handleMessage reads
            // them back.
            msg.arg1 = display;
            msg.obj = file;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void setMultitaskingState(int state) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_MULTITASKING_STATE;
            msg.arg1 = state;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void startBackground() {
            Message msg = Message.obtain();
            msg.what = MSG_START_BACKGROUND;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void stopBackground() {
            Message msg = Message.obtain();
            msg.what = MSG_STOP_BACKGROUND;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void setAlternativeImage(String file) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_ALTERNATIVE_IMAGE;
            msg.obj = file;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void clearAlternativeImage() {
            Message msg = Message.obtain();
            msg.what = MSG_CLEAR_ALTERNATIVE_IMAGE;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void setCameraBrightness(int brightness) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_CAMERA_BRIGHTNESS;
            msg.arg1 = brightness;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void setCameraOnOff(int onOff) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_CAMERA_ONOFF;
            msg.arg1 = onOff;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void swapDisplay() {
            Message msg = Message.obtain();
            msg.what = MSG_SWAP_DISPLAY;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void updateDisplay(int whichDisplay) {
            Message msg = Message.obtain();
            msg.what = MSG_UPDATE_DISPLAY;
            msg.arg1 = whichDisplay;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void setDisplaySize(int whichDisplay, int displaySize) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_DISPLAY_SIZE;
            // whichDisplay always uses arg1 and the second value uses arg2; setDisplayOrientation
            // packs its arguments the same way.
            msg.arg1 = whichDisplay;
            msg.arg2 = displaySize;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }

        @Override
        public void setDisplayOrientation(int whichDisplay, int orientationDegrees) {
            Message msg = Message.obtain();
            msg.what = MSG_SET_DISPLAY_ORIENTATION;
            msg.arg1 = whichDisplay;
            msg.arg2 = orientationDegrees;
            MethodOverride.ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(mProvider,
                    msg);
        }
    }

    private void addCallback(IBinder binder) {

        // Stub.asInterface returns null for a null binder, so a null registration is logged and
        // ignored here before any map access.
        IVideoCallbackEx callbackEx = IVideoCallbackEx.Stub.asInterface(binder);

        if (callbackEx == null){
            log("VideoCall callback is null");
            return;
        }

        // Duplicate registrations of the same binder are ignored, so each remote callback gets
        // each event only once.
        if ( mVideoCallbacks.containsKey(binder) ){
            log("VideoCall callback is already present");
            return;
        }
        mVideoCallbacks.put(binder, callbackEx);
    }

    private void removeCallback(IBinder binder) {
        // Removing a binder that was never added only writes a log line.
        if ( !mVideoCallbacks.containsKey(binder)){
            log("VideoCall callback is not present");
            return;
        }

        mVideoCallbacks.remove(binder);
    }

    /**
     * Stands in for the VideoProviderBinder that the aspect extended, since android-all's class is
     * final: it holds the aspect's field and its onTransact. IVideoProvider transactions go on to
     * the provider's own binder.
     */
    static final class RoutingBinder extends Binder {
        /**
         * The provider's own IVideoProvider binder. Transactions that are not extended requests
         * are passed to it unchanged.
         */
        private final IBinder mBinder;
        /**
         * Set once by the advice call in the constructor. onTransact reads it for every incoming
         * transaction.
         */
        private VideoProviderBinderEx mBinderEx;

        RoutingBinder(Connection.VideoProvider provider) {
            // Takes the binder the superclass built for this provider, so base video requests keep
            // reaching the superclass's handling.
            mBinder = provider.getInterface().asBinder();
            // Creates and attaches this binder's VideoProviderBinderEx. If the aspect's static
            // setup failed, aspectOf throws here, and building the provider fails with it.
            MethodOverride.aspectOf().ajc$after$android_telecom_LGVideoProvider$MethodOverride$1$8dd80247(provider, this);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Every incoming transaction passes through the descriptor check in MethodOverride.
            return MethodOverride.ajc$interMethod$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$onTransact(this,
                    code, data, reply, flags);
        }
    }

    /**
     * Aspect that attaches a VideoProviderBinderEx to every VideoProviderBinder and routes
     * IVideoProviderEx transactions to it.
     */
    @ajcPrivileged
    @Aspect
    public static class MethodOverride {
        /**
         * Built once in the static initializer. It stays null if that initializer threw.
         */
        public static MethodOverride ajc$perSingletonInstance = null;
        /**
         * Keeps the failure so that aspectOf can report it as the cause of NoAspectBoundException.
         */
        private static Throwable ajc$initFailureCause;

        static {
            // Any Throwable is caught here, so loading the class never fails. The error shows up
            // later, when aspectOf is called.
            try {
                ajc$postClinit();
            } catch (Throwable e) {
                ajc$initFailureCause = e;
            }
        }

        private static void ajc$postClinit() {
            ajc$perSingletonInstance = new MethodOverride();
        }

        /**
         * Returns the single instance, or throws when the static setup did not create it.
         */
        public static MethodOverride aspectOf() {
            if (ajc$perSingletonInstance == null) {
                throw new NoAspectBoundException("android_telecom_LGVideoProvider$MethodOverride", ajc$initFailureCause);
            }
            return ajc$perSingletonInstance;
        }

        /**
         * True only when the static setup succeeded.
         */
        public static boolean hasAspect() {
            return ajc$perSingletonInstance != null;
        }

        public static void ajc$interFieldInit$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$mBinderEx(RoutingBinder binder) {}

        public static void ajc$interMethod$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(Connection.VideoProvider provider,
                Message message) {}

        /**
         * Gives obj a new VideoProviderBinderEx that wraps provider. RoutingBinder's constructor
         * calls this directly, and extended requests for that binder then reach provider.
         */
        @After(argNames = "provider,obj", value = "(execution(Connection.VideoProvider.VideoProviderBinder.new(..)) && (this(obj) && args(provider, ..)))")
        public void ajc$after$android_telecom_LGVideoProvider$MethodOverride$1$8dd80247(Connection.VideoProvider provider,
                RoutingBinder obj) {
            ajc$interFieldSetDispatch$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$mBinderEx(obj,
                    new VideoProviderBinderEx(provider));
        }

        // Transactions carrying the IVideoProviderEx descriptor go to the extended binder.
        public static boolean ajc$interMethod$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$onTransact(RoutingBinder binder,
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Skips the leading int and reads the next string as the interface descriptor. When
            // the parcel has no such string, for example an empty one, descriptor is null and the
            // transaction goes to mBinder.
            data.readInt();
            String descriptor = data.readString();
            // Rewinds the parcel so the receiving stub reads the data from the start, including
            // its own interface check; without this it would begin after the peeked values.
            data.setDataPosition(0);
            boolean ret;
            // Only a descriptor equal to IVideoProviderEx's sends the transaction to the extended
            // binder. Every other descriptor, including IVideoProvider's, falls through to the
            // provider's binder.
            if (descriptor != null
                    && ajc$interFieldGetDispatch$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$mBinderEx(binder)
                    .getInterfaceDescriptor().equals(descriptor)) {
                // The extended stub decodes the arguments and calls the matching request method,
                // which posts a Message.
                ret = ajc$interFieldGetDispatch$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$mBinderEx(binder)
                        .onTransact(code, data, reply, flags);
            } else {
                // Hands the call to the provider's own binder, as the VideoProviderBinder's
                // onTransact did before the aspect replaced it.
                ret = binder.mBinder.transact(code, data, reply, flags);
            }
            return ret;
        }

        /**
         * Reads the VideoProviderBinderEx that the advice attached to binder.
         */
        public static VideoProviderBinderEx ajc$interFieldGetDispatch$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$mBinderEx(RoutingBinder binder) {
            return binder.mBinderEx;
        }

        /**
         * Called only from the advice, once for each RoutingBinder.
         */
        public static void ajc$interFieldSetDispatch$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$mBinderEx(RoutingBinder binder,
                VideoProviderBinderEx binderEx) {
            binder.mBinderEx = binderEx;
        }

        public static boolean ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$VideoProviderBinder$onTransact(RoutingBinder binder,
                int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return binder.onTransact(code, data, reply, flags);
        }

        public static void ajc$interMethodDispatch1$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(Connection.VideoProvider provider,
                Message msg) {
            // The extended handler exists only on LGVideoProvider, so other VideoProvider
            // subclasses take the else branch, whose target method has an empty body.
            if (provider instanceof LGVideoProvider) {
                ((LGVideoProvider) provider).postMessageForVideoProviderEx(msg);
            } else {
                ajc$interMethod$android_telecom_LGVideoProvider$MethodOverride$android_telecom_Connection$VideoProvider$postMessageForVideoProviderEx(provider, msg);
            }
        }
    }

    private static void log(String s) {
        // Debug-level output, used for per-message traces and ignored registration cases.
        Rlog.d(TAG, s);
    }

    private static void loge(String s) {
        // Error-level output, used when a remote callback throws during a broadcast.
        Rlog.e(TAG, s);
    }

    private static void logImplRequired(String s) {
        // Debug-level note written by each on* hook that a subclass has not overridden, naming
        // that hook.
        log("Subclass MUST implement this method; " + s);
    }
}

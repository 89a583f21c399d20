/*
 * Extends VideoCallImpl with extra provider commands and extra provider-to-app events, carried
 * over the extended IVideoProviderEx interface on the same binder. The constructor links a death
 * recipient and registers a VideoCallbackBinder with the provider. That binder turns events
 * arriving on binder threads into messages, and MessageHandler delivers them to the one registered
 * LGVideoCall.Callback on the chosen looper. Each command method forwards to the provider and
 * prints any RemoteException instead of rethrowing it. The nested aspect puts this class in place
 * of the VideoCallImpl that ParcelableCall.getVideoCallImpl constructs.
 */
package android.telecom;

import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.Rlog;

import com.android.ims.LGImsCallMediaDebugInfo;
import com.android.internal.telecom.IVideoCallbackEx;
import com.android.internal.telecom.IVideoProvider;
import com.android.internal.telecom.IVideoProviderEx;

import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.runtime.internal.AroundClosure;

public class LGVideoCallImpl extends VideoCallImpl implements LGVideoCall {
	private static final String TAG = "LGVideoCallImpl";
	/**
	 * True on every build type except "user".
	 */
	private static final boolean DBG = !android.os.Build.TYPE.equals("user");
	private final IVideoProviderEx mVideoProvider;
	/**
	 * One binder serves the whole object's life, so each add and remove call refers to the same
	 * provider entry.
	 */
	private final VideoCallbackBinder mBinder;
	private LGVideoCall.Callback mCallback;
	/**
	 * Stays null until the first registerCallbackEx, so provider events arriving before then are
	 * dropped.
	 */
	private Handler mHandler;

	private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
		@Override
		public void binderDied() {
			// The recipient only unlinks itself and leaves the call object as it is.
			mVideoProvider.asBinder().unlinkToDeath(this, 0);
		}
	};

	private final class MessageHandler extends Handler {
		public static final int MSG_CHANGE_MEDIA_DEBUG_INFO = 101;;
		public static final int MSG_CHANGE_PEER_DISPLAY_ORIENTATION = 102;
		public static final int MSG_HANDLE_CALL_SESSION_EVENT_EX = 103;
		public static final int MSG_HANDLE_CALL_SESSION_RESULT_EVENT = 104;

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The callback is read when a message is delivered, so messages still queued after an
			// unregister are dropped.
			if (mCallback == null) {
				log("No callback");
			} else {
				if (DBG)
					log("[ims >> tc] handleMessage :: msg=" + msg.what);

				// Integer payloads travel in arg1 and arg2, and the debug info travels in obj.
				// Unknown codes are ignored.
				switch (msg.what) {
				case MSG_CHANGE_MEDIA_DEBUG_INFO:
					mCallback
							.onMediaDebugInfoChanged((LGImsCallMediaDebugInfo) msg.obj);
					break;

				case MSG_CHANGE_PEER_DISPLAY_ORIENTATION:
					mCallback.onPeerDisplayOrientationChanged(msg.arg1);
					break;

				case MSG_HANDLE_CALL_SESSION_EVENT_EX:
					mCallback.onCallSessionEventEx(msg.arg1);
					break;

				case MSG_HANDLE_CALL_SESSION_RESULT_EVENT:
					mCallback.onCallSessionResultEvent(msg.arg1, msg.arg2);
					break;
				}
			}
		}
	}

	/**
	 * Runs on binder threads and only posts messages, so the callback is only ever called on the
	 * handler's looper.
	 */
	private final class VideoCallbackBinder extends IVideoCallbackEx.Stub {
		@Override
		public void changeMediaDebugInfo(LGImsCallMediaDebugInfo mediaDebugInfo) {
			if (mHandler != null) {
				mHandler.obtainMessage(MessageHandler.MSG_CHANGE_MEDIA_DEBUG_INFO, mediaDebugInfo)
						.sendToTarget();
			}
		}

		@Override
		public void changePeerDisplayOrientation(int orientation) {
			if (mHandler != null) {
				mHandler.obtainMessage(MessageHandler.MSG_CHANGE_PEER_DISPLAY_ORIENTATION,
						orientation, 0).sendToTarget();
			}
		}

		@Override
		public void handleCallSessionEventEx(int event) {
			if (mHandler != null) {
				mHandler.obtainMessage(MessageHandler.MSG_HANDLE_CALL_SESSION_EVENT_EX, event, 0)
						.sendToTarget();
			}
		}

		@Override
		public void handleCallSessionResultEvent(int event, int result) {
			if (mHandler != null) {
				// The event goes in arg1 and the result in arg2, matching the callback's argument
				// order.
				mHandler.obtainMessage(MessageHandler.MSG_HANDLE_CALL_SESSION_RESULT_EVENT, event,
						result).sendToTarget();
			}
		}
	}

	public LGVideoCallImpl(IVideoProvider videoProvider, String callingPackageName,
			int targetSdkVersion) throws RemoteException {
		super(videoProvider, callingPackageName, targetSdkVersion);

		mVideoProvider = IVideoProviderEx.Stub.asInterface(videoProvider.asBinder());
		mBinder = new VideoCallbackBinder();
		if (mVideoProvider != null) {
			mVideoProvider.asBinder().linkToDeath(mDeathRecipient, 0);
			// The binder is registered before any callback exists, but mHandler is still null, so
			// these early events are dropped.
			mVideoProvider.addVideoCallbackEx(mBinder);
		}
		if (DBG)
			log("LGVideoCallImpl is created");

	}

	@Override
	public void destroy() {
		super.destroy();
		// Passing mCallback itself makes the equality check in unregisterCallbackEx pass, even
		// when it is null, so the binder is removed from the provider.
		this.unregisterCallbackEx(mCallback);
		// A dead provider's recipient has already let go of itself.
		if (mVideoProvider.asBinder().isBinderAlive()) {
			mVideoProvider.asBinder().unlinkToDeath(mDeathRecipient, 0);
		}
	}

	@Override
	public void registerCallbackEx(LGVideoCall.Callback callback) {
		registerCallbackEx(callback, null);
	}

	@Override
	public void registerCallbackEx(LGVideoCall.Callback callback, Handler handler) {
		// Replaces any earlier callback. A null handler delivers events on the main looper. The
		// binder goes to the provider again, since an unregister took it away; the provider keeps
		// one entry per binder.
		try {
			mVideoProvider.addVideoCallbackEx(mBinder);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mCallback = callback;
		if (handler == null) {
			// A new handler is made on each call. Messages already queued on the old one still
			// reach the current callback, because handleMessage reads mCallback when the message
			// is delivered.
			mHandler = new MessageHandler(Looper.getMainLooper());
		} else {
			mHandler = new MessageHandler(handler.getLooper());
		}
	}

	@Override
	public void unregisterCallbackEx(LGVideoCall.Callback callback) {
		// Any callback other than the current one is ignored, and the binder stays registered.
		if (callback == mCallback) {
			mCallback = null;

			try {
				mVideoProvider.removeVideoCallbackEx(mBinder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setMultitaskingState(int state) {
		try {
			// Like the commands below, this forwards unchanged, and a failed call is only printed,
			// so the caller never sees the failure.
			mVideoProvider.setMultitaskingState(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startBackground() {
		try {
			mVideoProvider.startBackground();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopBackground() {
		try {
			mVideoProvider.stopBackground();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void captureVideo(String file, int display) {
		try {
			mVideoProvider.captureVideo(file, display);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setCameraOnOff(int onOff) {
		try {
			mVideoProvider.setCameraOnOff(onOff);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void swapDisplay() {
		try {
			mVideoProvider.swapDisplay();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateDisplay(int display) {
		try {
			mVideoProvider.updateDisplay(display);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDisplaySize(int display, int size) {
		try {
			mVideoProvider.setDisplaySize(display, size);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private static void log(String msg) {
		Rlog.d(TAG, msg);
	}

	@Aspect
	public static class LGVideoCallImplAO {
		/**
		 * Constructions of VideoCallImpl inside ParcelableCall.getVideoCallImpl(String, int) are
		 * replaced by LGVideoCallImpl.
		 */
		@Around(argNames = "videoProvider,callingPackageName,targetSdkVersion,closure",
				value = "withincode(VideoCallImpl ParcelableCall.getVideoCallImpl(String, int)) "
				+ "&& call(VideoCallImpl.new(IVideoProvider, String, int)) "
				+ "&& args(videoProvider, callingPackageName, targetSdkVersion)")
		public VideoCallImpl createLGVideoCall(IVideoProvider videoProvider,
				String callingPackageName, int targetSdkVersion, AroundClosure closure)
				throws Throwable {
			try {
				// Any exception from the constructor, such as a RemoteException from linkToDeath
				// or addVideoCallbackEx, leads to the plain VideoCallImpl below.
				return new LGVideoCallImpl(videoProvider, callingPackageName, targetSdkVersion);
			} catch (Exception e) {
				// Falls back to the original constructor.
			}
			// The closure proceeds with the same arguments.
			return (VideoCallImpl) closure.run(
					new Object[] { videoProvider, callingPackageName, targetSdkVersion });
		}
	}
}

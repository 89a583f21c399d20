/*
 * Extends the platform AudioManager with extra audio controls, most of which fetch a cached
 * IAudioServiceEx binder through getServiceEx and forward the call. When the binder is missing or
 * the call throws RemoteException, these methods log and return a fixed default instead of
 * throwing. Other methods call LGAudioSystem or AudioSystem statics directly. Twin headset state
 * ties several methods together: setTwinHeadsetOn updates the native flag, forced routing, the
 * service's AVRCP absolute-volume flags and a broadcast, while setStreamVolume reads
 * getTwinHeadsetOn to decide whether to drop a volume change.
 */
package android.media;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.lge.config.ConfigBuildFlags;

import java.io.FileDescriptor;
import java.util.List;

public class AudioManagerEx extends AudioManager {

	private static final String TAG = "AudioManagerEx";

	/**
	 * Static, so one binder is shared by every instance once a lookup succeeds; it stays null
	 * after a failed lookup, so the next call looks it up again.
	 */
	private static IAudioServiceEx sService;

	/**
	 * Kept only so setTwinHeadsetOn can send its state broadcast.
	 */
	private final Context mContext;

	public static final int STREAM_INCALL_MUSIC = 10;

	/**
	 * Consecutive effect ids from 10 through 23, one per sound.
	 */
	public static final int FX_SWITCH_ON = 10;
	public static final int FX_SWITCH_OFF = 11;
	public static final int FX_Back = 12;
	public static final int FX_Home = 13;
	public static final int FX_Menu = 14;
	public static final int FX_Message = 15;
	public static final int FX_Phonebook = 16;
	public static final int FX_IM = 17;
	public static final int FX_Shift = 18;
	public static final int FX_Navi = 19;
	public static final int FX_Call = 20;
	public static final int FX_Clear = 21;
	public static final int FX_End = 22;
	public static final int FX_Keypad = 23;

	public static final String SPEAKER_PHONE_CHANGED_ACTION = "com.lge.media.SPEAKER_PHONE_CHANGED_ACTION";
	public static final String ACTION_HEADSET_PLUG_IN = "com.lge.media.HEADSET_PLUG_IN";

	public static final String ACTION_AUDIO_STOP_NOTIFICATION = "com.lge.media.STOP_NOTIFICATION";

	/**
	 * Single-bit flags at bits 11 to 14 that can be ORed together; for example
	 * FLAG_EXPAND_VOLUME_PANEL is 8192 and FLAG_IGNORE_QUIET_MODE_WARNING is 2048.
	 */
	public static final int FLAG_EXPAND_VOLUME_PANEL = 1 << 13;
	public static final int FLAG_KEEP_RINGER_MODES = 1 << 12;
	public static final int FLAG_IGNORE_QUIET_MODE_WARNING = 1 << 11;
	public static final int FLAG_TURNOFF_ALL_SOUNDS = 1 << 14;

	/**
	 * Not a bit flag: a negative value that getActiveStreamType returns when the service is
	 * missing or the call fails.
	 */
	public static final int FLAG_DEAD_OBJECT = -100;

	public AudioManagerEx(Context context) {
		super(context);
		this.mContext = context;
		Log.i(TAG, "AudioManagerEx created");
	}

	protected static IAudioServiceEx getServiceEx() {
		if (sService != null) {
			return sService;
		}
		try {
			// A lookup that yields no binder leaves sService null rather than caching a failure.
			sService = IAudioServiceEx.Stub.asInterface(ServiceManager.getService(Context.AUDIO_SERVICE));
		} catch (NullPointerException e) {
			Log.e(TAG, "AudioServiceEx is null", e);
			return null;
		}
		return sService;
	}

	public boolean isRecording() {
		String parameter = AudioSystem.getParameters("audiorecording_state");
		// A reply containing "off" gives false; any other reply, including an empty one, gives
		// true.
		return !parameter.contains("off");
	}

	// speaker on for Media
	public void setSpeakerOnForMedia(boolean on) {
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				service.setSpeakerOnForMedia(on);
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in setSpeakerOnForMedia", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in setSpeakerOnForMedia");
		}
	}

	public boolean isSpeakerOnForMedia() {
		// False is also what a missing service or a failed call yields, so false alone does not
		// prove the speaker is off.
		boolean isSpeakerForMedia = false;
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				isSpeakerForMedia = service.isSpeakerOnForMedia();
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in isSpeakerOnForMedia", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in isSpeakerOnForMedia");
		}
		return isSpeakerForMedia;
	}

	// set MABL enable
	public void setMABLEnable(int enable) throws UnsupportedOperationException {
		com.lge.media.LGAudioSystem.setMABLEnable(enable);
	}

	// set MABL control; the maximum level is always passed as 62
	public void setMABLControl(int currentLevel, int levelMax) throws UnsupportedOperationException {
		com.lge.media.LGAudioSystem.setMABLControl(currentLevel, 62);
	}

	// Skip absolute volume changes for music while the twin headset is on
	public void setStreamVolume(int streamType, int index, int flags) {
		// All three conditions must hold: a music change carrying FLAG_ABSOLUTE_VOLUME is dropped
		// while the twin headset is on, but the same change without that flag, or on another
		// stream, reaches the base class.
		if (this.getTwinHeadsetOn() && (flags & AudioManager.FLAG_ABSOLUTE_VOLUME) != 0 && streamType == AudioManager.STREAM_MUSIC) {
			Log.v(TAG, "absolute volume case skip () AudioManager.setStreamVolume(stream: " + streamType + " / index" + index + ")");
		} else {
			super.setStreamVolume(streamType, index, flags);
		}
	}

	public int getStreamDeviceVolume(int streamType, int device) {
		int volumeIndex = 0;

		IAudioServiceEx service = getServiceEx();
		if (service == null) {
			Log.e(TAG, "AudioService is null in getStreamDeviceVolume");
			// A missing service gives -1, while a failed remote call gives 0, so callers can tell
			// these two cases apart.
			return -1;
		} else {
			try {
				volumeIndex = service.getStreamDeviceVolume(streamType, device);
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in getStreamDeviceVolume", e);
			}
		}
		return volumeIndex;
	}

	// Store twin headset on or off and broadcast the new state
	public int setTwinHeadsetOn(boolean on) {
		// Holds the "true" or "false" text sent as the broadcast extra at the end.
		String str = "";
		IAudioServiceEx service = getServiceEx();
		int returnVal = 0;

		if (on)
			str = "true";
		else
			str = "false";

		Log.v(TAG, "setTwinHeadsetOn() On  " + on);

		// Off path order: clear the native flag, drop the twin headset forced routing, then mark
		// the service off before restoring the absolute-volume flags.
		if (!on) {
			returnVal = com.lge.media.LGAudioSystem.setTwinHeadsetOn(on);
			Log.v(TAG, "setTwinHeadsetOn off setForceUse FOR_TWIN_HEADSET, FORCE_NONE");
			AudioSystem.setForceUse(com.lge.media.LGAudioSystem.FOR_TWIN_HEADSET, AudioSystem.FORCE_NONE); // set
																							// force_use
			try {
				if (service == null) {
					Log.e(TAG, "AudioService is null in setTwinHeadsetOn Off Case");
					// Returning here skips the state broadcast below, although the native flag and
					// forced routing have already changed.
					return returnVal;
				} else {
					service.setTwinHeadsetOn(false);
					boolean absVolSupport = service.getTwinHeadsetAvrcpAbsVolSupported();
					// When the twin headset had taken over absolute volume, plain AVRCP support is
					// given back only if A2DP is still on, and the twin flag is then cleared.
					if (absVolSupport) {
						boolean bta2dpOn = isBluetoothA2dpOn();
						if (bta2dpOn) {
							Log.v(TAG, "avrcpSupportsAbsoluteVolume(true), setTwinHeadsetAvrcpAbsVolSupported(false)");
							service.setAvrcpAbsVolSupported(true);
						} else {
							Log.v(TAG, "service.setAvrcpAbsVolSupported(false), setTwinHeadsetAvrcpAbsVolSupported(false)");
							service.setAvrcpAbsVolSupported(false);
						}
						service.setTwinHeadsetAvrcpAbsVolSupported(false);
					}
				}
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in Off Case", e);
			}
		} else {
			returnVal = com.lge.media.LGAudioSystem.setTwinHeadsetOn(on);
			Log.v(TAG, "setTwinHeadsetOn setForceUse FOR_MEDIA, FORCE_NONE");
			AudioSystem.setForceUse(android.media.AudioSystem.FOR_MEDIA, AudioSystem.FORCE_NONE); // set
																									// force_use
			try {
				if (service == null) {
					Log.e(TAG, "AudioService is null in setTwinHeadsetOn On Case");
					return returnVal;
				} else {
					// On path: any plain AVRCP absolute-volume support is moved to the twin flag,
					// so while the twin headset is on the plain flag reads false, before the
					// service is marked on.
					boolean supported = service.getAvrcpAbsVolSupported();
					if (supported) {
						Log.v(TAG, "setTwinHeadsetAvrcpAbsVolSupported(true), avrcpSupportsAbsoluteVolume(false)");
						service.setTwinHeadsetAvrcpAbsVolSupported(true);
						service.setAvrcpAbsVolSupported(false);
					}

					service.setTwinHeadsetOn(true);
				}
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in Off Case", e);
			}
		}

		// Sent whenever the service exists, even if a remote call above threw.
		Intent intent = new Intent();
		intent.setAction("android.media.TWIN_HEADSET_STATE");
		intent.putExtra("android.media.extra.TWIN_HEADSET_STATE", str);
		mContext.sendBroadcast(intent);

		// The result of the native LGAudioSystem call, not of any service call.
		return returnVal;
	}

	// remember the current volume value
	public void setAbsoluteRecoverVolume(int volume) {
		Log.d(TAG, "setAbsoluteRecoverVolume volume " + volume);
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				service.setAbsoluteRecoverVolume(volume);
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in setAbsoluteRecoverVolume", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in setAbsoluteRecoverVolume");
		}
	}

	public boolean getAvrcpAbsVolSupported() {
		boolean supported = false;
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				supported = service.getAvrcpAbsVolSupported();
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in getAvrcpAbsVolSupported", e);
			}
			Log.d(TAG, "getAvrcpAbsVolSupported " + supported);
			// False on a failed call, the same as on a missing service.
			return supported;
		} else {
			Log.e(TAG, "AudioService is null in getAvrcpAbsVolSupported");
			return false;
		}
	}

	public boolean getTwinHeadsetAvrcpAbsVolSupported() {
		boolean supported = false;
		IAudioServiceEx service = getServiceEx();
		if (service == null) {
			Log.e(TAG, "AudioService is null in getTwinHeadsetAvrcpAbsVolSupported");
			return false;
		}
		try {
			supported = service.getTwinHeadsetAvrcpAbsVolSupported();
		} catch (RemoteException e) {
			Log.e(TAG, "Dead object in getTwinHeadsetAvrcpAbsVolSupported", e);
		}
		Log.d(TAG, "getTwinHeadsetAvrcpAbsVolSupported " + supported);
		return supported;
	}

	public boolean getTwinHeadsetOn() {
		Log.d(TAG, "getTwinHeadsetOn() " + com.lge.media.LGAudioSystem.getTwinHeadsetOn());
		// The returned value comes from a second native read, not the one written to the log.
		return com.lge.media.LGAudioSystem.getTwinHeadsetOn();
	}

	// twin headset popup
	public int setTwinHeadsetPopupOn(boolean on) {
		Log.d(TAG, "setTwinHeadsetPopupOn() " + on);
		return com.lge.media.LGAudioSystem.setTwinHeadsetPopupOn(on);
	}

	public boolean getTwinHeadsetPopupOn() {
		Log.d(TAG, "getTwinHeadsetPopupOn() " + com.lge.media.LGAudioSystem.getTwinHeadsetPopupOn());
		return com.lge.media.LGAudioSystem.getTwinHeadsetPopupOn();
	}

	// safe media volume handling for the twin headset
	public int getSafeMediaVolumeState() {
		// Zero is returned both for a missing service and for a failed call.
		int result = 0;
		IAudioServiceEx service = getServiceEx();
		if (service == null) {
			Log.e(TAG, "AudioService is null in getSafeMediaVolumeState");
			return result;
		}
		try {
			result = service.getSafeMediaVolumeState();
		} catch (RemoteException e) {
			Log.e(TAG, "Dead object in getSafeMediaVolumeState", e);
		}
		Log.v(TAG, "[twin_headset] getSafeMediaVolumeState " + result);
		return result;
	}

	public void setTwinHeadsetSafeMediaVolumeDevices(boolean twinHeadset) {
		IAudioServiceEx service = getServiceEx();
		Log.v(TAG, "[twin_headset] setTwinHeadsetSafeMediaVolumeDevices " + twinHeadset);
		if (service == null) {
			Log.e(TAG, "AudioService is null in setTwinHeadsetSafeMediaVolumeDevices");
			return;
		}
		try {
			service.setTwinHeadsetSafeMediaVolumeDevices(twinHeadset);
		} catch (RemoteException e) {
			Log.e(TAG, "Dead object in setTwinHeadsetSafeMediaVolumeDevices", e);
		}
		return;
	}

	// DSDP dual audio control
	public int setDSDPDualAudioControl(int on) {
		Log.d(TAG, "setDSDPDualAudioControl On " + on);
		// The native result is returned; the routing and volume steps below run whatever value on
		// holds.
		int ret = com.lge.media.LGAudioSystem.setDSDPDualAudioControl(on);

		// Clears forced use slot 5 on every call, whether dual audio is being turned on or off.
		AudioSystem.setForceUse(5, AudioSystem.FORCE_NONE);
		// Only when that device is reported connected is its music index raised to the stream's
		// maximum.
		if (AudioSystem.getDeviceConnectionState(32768, "") == 1) {
			AudioSystem.setStreamVolumeIndexAS(AudioSystem.STREAM_MUSIC,
					getStreamMaxVolume(STREAM_MUSIC),
					32768);
		}
		Log.v(TAG, "setDSDPDualAudioControl On " + on
				+ ", return " + ret);
		return ret;
	}

	public FileDescriptor openRecordHooking(int samplerate, int channel) {
		// The leading 1 enables hooking; closeRecordHooking passes 0 to disable it.
		return com.lge.media.LGAudioSystem.setRecordHookingEnabled(1, samplerate, channel);
	}

	public void closeRecordHooking(FileDescriptor fd) {
		// The descriptor only gates the disable call and is not otherwise used here.
		if (fd != null) {
			com.lge.media.LGAudioSystem.setRecordHookingEnabled(0, 0, 0);
		}
	}

	public void setStreamVolumeAll(int stream, int value, int flags) {
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				service.setStreamVolumeAll(stream, value, flags);
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in setStreamVolumeAll", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in getVoiceActivationState");
		}
	}

	public int getDevicesForStream(int stream) {
		// Delegates unchanged to the base class.
		return super.getDevicesForStream(stream);
	}

	public List<String> getPlayerPlayBackState() {
		// Stays null when the service is missing or the call fails, so callers must check for
		// null.
		List<String> list = null;
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				list = service.getPlayerPlayBackState();
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in getPlayerPlayBackState", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in getPlayerPlayBackState");
		}
		return list;
	}

	public List<String> getPlayerList() {
		List<String> list = null;
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				list = service.getPlayerList();
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in getPlayerList", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in getPlayerList");
		}
		return list;
	}

	public int getActiveStreamType(int defaultStreamType) {
		// Starts at FLAG_DEAD_OBJECT (-100), which is returned unless the service answers.
		int streamType = FLAG_DEAD_OBJECT;
		IAudioServiceEx service = getServiceEx();
		if (service != null) {
			try {
				streamType = service.getActiveStreamType(defaultStreamType);
			} catch (RemoteException e) {
				Log.e(TAG, "Dead object in getActiveStreamType", e);
			}
		} else {
			Log.e(TAG, "AudioService is null in getActiveStreamType");
		}
		return streamType;
	}

	public boolean setBluetoothA2dpInputOn(boolean on) {
		// Build-time switch: with A2DP sink disabled this always returns false without contacting
		// the service.
		if ( ConfigBuildFlags.CAPP_AUDIO_A2DP_SINK ){
			IAudioServiceEx service = getServiceEx();
			if (service != null) {
				try {
					return service.setBluetoothA2dpInputOn(on);
				} catch (RemoteException e) {
					Log.e(TAG, "Dead object in setBluetoothA2dpInputOn", e);
				}
			} else {
				Log.e(TAG, "AudioServiceEx is null in setBluetoothA2dpInputOn");
			}
		} else {
			Log.e(TAG, "Don't support this API. Disable A2dp Sink.");
		}
		// False covers the unsupported build, a missing service and a failed call alike.
		return false;
	}

	public boolean isBluetoothA2dpInputOn() {
		// Same gating and defaults as setBluetoothA2dpInputOn.
		if ( ConfigBuildFlags.CAPP_AUDIO_A2DP_SINK ){
			IAudioServiceEx service = getServiceEx();
			if (service != null) {
				try {
					return service.isBluetoothA2dpInputOn();
				} catch (RemoteException e) {
					Log.e(TAG, "Dead object in isBluetoothScoOn", e);
				}
			} else {
				Log.e(TAG, "AudioServiceEx is null in isBluetoothA2dpInputOn");
			}
		} else {
			Log.e(TAG, "Don't support this API. Disable A2dp Sink.");
		}
		return false;
	}
	
	public boolean setBluetoothDualMode(boolean isDualMode) {
		Log.d(TAG, "setMusicShareDualMode() isDualMode = " + isDualMode);
		com.lge.media.LGAudioSystem.setMusicShareDualPath(isDualMode);
		// Returns its own argument, not any result from LGAudioSystem.
		return isDualMode;
	}
}

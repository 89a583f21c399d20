/*
 * Stand-in for LG's audio service interface android.media.IAudioServiceEx (not served by any
 * registry), which LG's audio service offers on the audio binder: the calls AudioManagerEx makes.
 */
package android.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IAudioServiceEx extends IInterface {
    void setSpeakerOnForMedia(boolean on) throws RemoteException;

    boolean isSpeakerOnForMedia() throws RemoteException;

    int getStreamDeviceVolume(int streamType, int device) throws RemoteException;

    void setTwinHeadsetOn(boolean on) throws RemoteException;

    boolean getTwinHeadsetAvrcpAbsVolSupported() throws RemoteException;

    void setTwinHeadsetAvrcpAbsVolSupported(boolean supported) throws RemoteException;

    boolean getAvrcpAbsVolSupported() throws RemoteException;

    void setAvrcpAbsVolSupported(boolean supported) throws RemoteException;

    void setAbsoluteRecoverVolume(int volume) throws RemoteException;

    int getSafeMediaVolumeState() throws RemoteException;

    void setTwinHeadsetSafeMediaVolumeDevices(boolean twinHeadset) throws RemoteException;

    void setStreamVolumeAll(int stream, int value, int flags) throws RemoteException;

    List<String> getPlayerPlayBackState() throws RemoteException;

    List<String> getPlayerList() throws RemoteException;

    int getActiveStreamType(int defaultStreamType) throws RemoteException;

    boolean setBluetoothA2dpInputOn(boolean on) throws RemoteException;

    boolean isBluetoothA2dpInputOn() throws RemoteException;

    /**
     * The service's side. Its binder is found in this process; a binder without it gives null,
     * the answer for an absent service.
     */
    abstract class Stub extends Binder implements IAudioServiceEx {
        private static final String DESCRIPTOR = "android.media.IAudioServiceEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioServiceEx asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAudioServiceEx ? (IAudioServiceEx) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Sends video-call control commands from a client to a video call provider across Binder.
 * Stub.asInterface hands back either the local Stub subclass or a Proxy. Each Proxy method writes
 * the interface token and its arguments into a Parcel and sends them as a one-way transaction
 * under a fixed code. On the receiving side, Stub.onTransact matches that code, checks the token,
 * reads the arguments back in the same order and calls the implementor's method. Because every
 * Proxy call is one-way, the caller does not wait for the provider and gets no reply, so an
 * exception thrown by the implementation does not reach it.
 */
package com.android.ims.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IImsVideoCallProviderEx extends IInterface {
    /**
     * The proxy sends the callback as a binder, and the receiving side turns it back into an
     * IImsVideoCallCallbackEx through that interface's own Stub.asInterface.
     */
    public abstract void setCallbackEx(IImsVideoCallCallbackEx callback) throws RemoteException;

    public abstract void stopAudio() throws RemoteException;

    /**
     * On the wire the string goes first and the int second; the proxy names these parameters path
     * and ext.
     */
    public abstract void captureVideo(String name, int location) throws RemoteException;

    public abstract void setMultitaskingState(int state) throws RemoteException;

    public abstract void startBackground() throws RemoteException;

    public abstract void stopBackground() throws RemoteException;

    public abstract void setAlternativeImage(String path) throws RemoteException;

    public abstract void clearAlternativeImage() throws RemoteException;

    public abstract void setCameraBrightness(int brightness) throws RemoteException;

    public abstract void setCameraOnOff(int onoff) throws RemoteException;

    public abstract void swapDisplay() throws RemoteException;

    public abstract void updateDisplay(int localSurface) throws RemoteException;

    /**
     * Both ints travel in declaration order, so the first one received is always taken as the
     * surface.
     */
    public abstract void setDisplaySize(int surface, int size) throws RemoteException;

    public abstract void setDisplayOrientation(int surface, int orientation) throws RemoteException;

    public abstract class Stub extends Binder implements IImsVideoCallProviderEx {
        /**
         * The proxy writes this as the interface token, and every dispatched case in onTransact
         * checks it with enforceInterface before reading any argument.
         */
        private static final String DESCRIPTOR = "com.android.ims.internal.IImsVideoCallProviderEx";

        /**
         * The transaction codes run from 1 to 14 in the order the methods are declared in the
         * interface. Proxy and onTransact must agree on each value, and a peer built with
         * different numbers would dispatch a call to the wrong method.
         */
        static final int TRANSACTION_captureVideo = 3;

        static final int TRANSACTION_clearAlternativeImage = 8;

        static final int TRANSACTION_setAlternativeImage = 7;

        static final int TRANSACTION_setCallbackEx = 1;

        static final int TRANSACTION_setCameraBrightness = 9;

        static final int TRANSACTION_setCameraOnOff = 10;

        static final int TRANSACTION_setDisplayOrientation = 14;

        static final int TRANSACTION_setDisplaySize = 13;

        static final int TRANSACTION_setMultitaskingState = 4;

        static final int TRANSACTION_startBackground = 5;

        static final int TRANSACTION_stopAudio = 2;

        static final int TRANSACTION_stopBackground = 6;

        static final int TRANSACTION_swapDisplay = 11;

        static final int TRANSACTION_updateDisplay = 12;

        public Stub() {
            // After attachInterface, queryLocalInterface with this descriptor returns this object,
            // which is what lets asInterface skip the Proxy for in-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.android.ims.internal.IImsVideoCallProviderEx
         * interface, generating a proxy if needed.
         */
        public static IImsVideoCallProviderEx asInterface(IBinder obj) {
            IImsVideoCallProviderEx ex;
            // A null binder gives null, and a binder whose local interface is this type is
            // returned directly. Any other binder gets a fresh Proxy; nothing is cached, so two
            // calls on the same remote binder return two distinct Proxy objects.
            if (obj == null) {
                ex = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if ((iin) == null || (iin instanceof IImsVideoCallProviderEx) == false) {
                    ex = new Proxy(obj);
                } else {
                    ex = (IImsVideoCallProviderEx) iin;
                }
            }
            return ex;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case mirrors one Proxy method: it checks the token, reads the arguments in the
            // order the proxy wrote them, and calls the abstract method on this object.
            switch (code) {
                // This case answers a descriptor query with the descriptor string and runs no
                // enforceInterface check.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_setCallbackEx:
                    data.enforceInterface(DESCRIPTOR);
                    // readStrongBinder returns whatever binder the proxy wrote, including null
                    // when the client passed no callback.
                    this.setCallbackEx(com.android.ims.internal.IImsVideoCallCallbackEx.Stub
                            .asInterface(data.readStrongBinder()));
                    // Nothing is written to reply in any case here, which matches the proxy
                    // sending every call one-way with no reply Parcel.
                    return true;
                case TRANSACTION_stopAudio:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopAudio();
                    return true;
                case TRANSACTION_captureVideo:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must match the proxy's writes: the string comes first, then
                    // the int. Swapping them would read the string's bytes as the int.
                    this.captureVideo(data.readString(), data.readInt());
                    return true;
                case TRANSACTION_setMultitaskingState:
                    data.enforceInterface(DESCRIPTOR);
                    this.setMultitaskingState(data.readInt());
                    return true;
                case TRANSACTION_startBackground:
                    data.enforceInterface(DESCRIPTOR);
                    this.startBackground();
                    return true;
                case TRANSACTION_stopBackground:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopBackground();
                    return true;
                case TRANSACTION_setAlternativeImage:
                    data.enforceInterface(DESCRIPTOR);
                    this.setAlternativeImage(data.readString());
                    return true;
                case TRANSACTION_clearAlternativeImage:
                    data.enforceInterface(DESCRIPTOR);
                    this.clearAlternativeImage();
                    return true;
                case TRANSACTION_setCameraBrightness:
                    data.enforceInterface(DESCRIPTOR);
                    this.setCameraBrightness(data.readInt());
                    return true;
                case TRANSACTION_setCameraOnOff:
                    data.enforceInterface(DESCRIPTOR);
                    this.setCameraOnOff(data.readInt());
                    return true;
                case TRANSACTION_swapDisplay:
                    data.enforceInterface(DESCRIPTOR);
                    this.swapDisplay();
                    return true;
                case TRANSACTION_updateDisplay:
                    data.enforceInterface(DESCRIPTOR);
                    this.updateDisplay(data.readInt());
                    return true;
                case TRANSACTION_setDisplaySize:
                    data.enforceInterface(DESCRIPTOR);
                    // The order is significant: for example, setDisplaySize(0, 2) on the proxy
                    // writes 0 then 2, and here the first readInt yields surface 0 and the second
                    // yields size 2.
                    this.setDisplaySize(data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_setDisplayOrientation:
                    data.enforceInterface(DESCRIPTOR);
                    // As with setDisplaySize, the first int is the surface and the second is the
                    // orientation, in the order the proxy wrote them.
                    this.setDisplayOrientation(data.readInt(), data.readInt());
                    return true;
            }
            // Codes that match no case, including unknown ones, fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IImsVideoCallProviderEx {
            /**
             * mRemote is the binder from asInterface, and every Proxy method sends its transaction
             * through it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Interface token
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void setCallbackEx(IImsVideoCallCallbackEx callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is sent as a null binder rather than skipped, so the
                    // receiver always reads exactly one binder slot.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // With FLAG_ONEWAY and a null reply, transact returns without waiting for the
                    // provider. That is why, unlike a two-way call, no readException follows.
                    this.mRemote.transact(TRANSACTION_setCallbackEx, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The request parcel is recycled in finally, so it goes back to the pool even
                    // when transact throws RemoteException.
                    _data.recycle();
                }
            }

            public void stopAudio() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stopAudio, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void captureVideo(String path, int ext) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    _data.writeInt(ext);
                    // The path and ext values are written as a string then an int, the order
                    // TRANSACTION_captureVideo's case reads them back.
                    this.mRemote.transact(TRANSACTION_captureVideo, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setMultitaskingState(int state) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(state);
                    // The state int is passed through unchanged; this layer puts no range on it,
                    // so the provider alone decides what values mean.
                    this.mRemote.transact(TRANSACTION_setMultitaskingState, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void startBackground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_startBackground, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void stopBackground() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stopBackground, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setAlternativeImage(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    this.mRemote.transact(TRANSACTION_setAlternativeImage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void clearAlternativeImage() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_clearAlternativeImage, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setCameraBrightness(int brightness) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(brightness);
                    // The brightness value is sent as is, with no clamping here, so any int the
                    // caller passes reaches the provider.
                    this.mRemote.transact(TRANSACTION_setCameraBrightness, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setCameraOnOff(int onoff) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(onoff);
                    // The on/off value is a plain int, not a boolean, so the provider receives
                    // whatever number the caller chose.
                    this.mRemote.transact(TRANSACTION_setCameraOnOff, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void swapDisplay() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_swapDisplay, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void updateDisplay(int localSurface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(localSurface);
                    // The single localSurface int is the only payload, read back by one readInt in
                    // onTransact.
                    this.mRemote.transact(TRANSACTION_updateDisplay, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setDisplaySize(int surface, int size) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(surface);
                    _data.writeInt(size);
                    // Surface is written before size, matching the two readInt calls in
                    // onTransact.
                    this.mRemote.transact(TRANSACTION_setDisplaySize, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setDisplayOrientation(int surface, int orientation) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(surface);
                    _data.writeInt(orientation);
                    // Like every other command here, this one is one-way, so a failure inside the
                    // provider is not reported back to the caller.
                    this.mRemote.transact(TRANSACTION_setDisplayOrientation, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}

/*
 * Stand-in for LG's framework interface com.android.internal.telecom.IVideoCallbackEx (not served
 * by any registry): the provider's extended video-call events to the in-call side, one-way.
 */
package com.android.internal.telecom;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.ims.LGImsCallMediaDebugInfo;

/**
 * Binder plumbing for four one-way callbacks. asInterface returns the in-process object when the
 * binder belongs to this process, and a Proxy otherwise. The Proxy writes the interface token and
 * the arguments into a Parcel and sends it with FLAG_ONEWAY, so no reply is awaited.
 * Stub.onTransact checks the token, reads the arguments in the same order and calls the matching
 * method. A null media info travels as a 0 flag with no body.
 */
public interface IVideoCallbackEx extends IInterface {
    void changeMediaDebugInfo(LGImsCallMediaDebugInfo info) throws RemoteException;

    void changePeerDisplayOrientation(int orientation) throws RemoteException;

    void handleCallSessionEventEx(int event) throws RemoteException;

    void handleCallSessionResultEvent(int event, int result) throws RemoteException;

    abstract class Stub extends Binder implements IVideoCallbackEx {
        private static final String DESCRIPTOR = "com.android.internal.telecom.IVideoCallbackEx";
        static final int TRANSACTION_changeMediaDebugInfo = FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_changePeerDisplayOrientation = FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_handleCallSessionEventEx = FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_handleCallSessionResultEvent = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVideoCallbackEx asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVideoCallbackEx) {
                return (IVideoCallbackEx) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_changeMediaDebugInfo:
                    data.enforceInterface(DESCRIPTOR);
                    changeMediaDebugInfo(data.readInt() != 0
                            ? LGImsCallMediaDebugInfo.CREATOR.createFromParcel(data) : null);
                    return true;
                case TRANSACTION_changePeerDisplayOrientation:
                    data.enforceInterface(DESCRIPTOR);
                    changePeerDisplayOrientation(data.readInt());
                    return true;
                case TRANSACTION_handleCallSessionEventEx:
                    data.enforceInterface(DESCRIPTOR);
                    handleCallSessionEventEx(data.readInt());
                    return true;
                case TRANSACTION_handleCallSessionResultEvent:
                    data.enforceInterface(DESCRIPTOR);
                    handleCallSessionResultEvent(data.readInt(), data.readInt());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVideoCallbackEx {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void changeMediaDebugInfo(LGImsCallMediaDebugInfo info) throws RemoteException {
                Parcel data = obtain();
                if (info != null) {
                    data.writeInt(1);
                    info.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(TRANSACTION_changeMediaDebugInfo, data);
            }

            @Override
            public void changePeerDisplayOrientation(int orientation) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(orientation);
                send(TRANSACTION_changePeerDisplayOrientation, data);
            }

            @Override
            public void handleCallSessionEventEx(int event) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(event);
                send(TRANSACTION_handleCallSessionEventEx, data);
            }

            @Override
            public void handleCallSessionResultEvent(int event, int result) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(event);
                data.writeInt(result);
                send(TRANSACTION_handleCallSessionResultEvent, data);
            }
        }
    }
}

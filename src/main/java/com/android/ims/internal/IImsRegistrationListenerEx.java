/*
 * Carries dialog-state change notifications across Binder to an IMS registration listener. A
 * caller holding an IBinder goes through Stub.asInterface, which returns the local implementation
 * when the binder lives in the same process and a Proxy otherwise. The Proxy flattens the state
 * into a Parcel behind a presence flag and sends transaction 1. On the receiving side,
 * Stub.onTransact rebuilds the state and calls the implementor's imsDialogStateChanged. The call
 * waits for a reply, and the proxy rethrows any exception the receiver recorded in it.
 */
package com.android.ims.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.ims.LGImsDialogState;

public abstract interface IImsRegistrationListenerEx extends IInterface {
    public abstract void imsDialogStateChanged(LGImsDialogState state)
            throws RemoteException;

    public static abstract class Stub extends Binder implements IImsRegistrationListenerEx {
        /**
         * The proxy writes this string as the interface token, and onTransact checks it with
         * enforceInterface before reading arguments, so both ends must use the same value.
         */
        private static final String DESCRIPTOR = "com.android.ims.internal.IImsRegistrationListenerEx";
        static final int TRANSACTION_imsDialogStateChanged = 1;

        public Stub() {
            // Registering this object under the descriptor makes queryLocalInterface return it, so
            // in-process callers skip Parcel marshalling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IImsRegistrationListenerEx asInterface(IBinder obj) {
            IImsRegistrationListenerEx ex;
            if (obj == null) {
                ex = null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                // A binder from another process yields no local interface, so it is wrapped in a
                // Proxy that marshals each call; a same-process Stub is returned as is.
                if ((iin) == null || (iin instanceof IImsRegistrationListenerEx) == false) {
                    ex = new Proxy(obj);
                } else {
                    ex = (IImsRegistrationListenerEx) iin;
                }
            }
            return ex;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This case answers a descriptor query with the descriptor string and does not
                // check an interface token first.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    LGImsDialogState _arg0;
                    // The leading int is the presence flag written by the proxy: 0 means the state
                    // was null, and any other value means a parcelled state follows.
                    if (0 != data.readInt()) {
                        _arg0 = LGImsDialogState.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.imsDialogStateChanged(_arg0);
                    // Writing the no-exception marker lets the proxy's readException return
                    // normally instead of rethrowing.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IImsRegistrationListenerEx {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void imsDialogStateChanged(LGImsDialogState _arg0) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (_arg0 != null) {
                        _data.writeInt(1);
                        _arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

/*
 * Binder callback interface with one method, onDeviceLockedWithSecure, which carries a boolean;
 * Proxy and Stub use the same parcel layout. Unlike the calls in IKeyguardServiceEx, this call is
 * synchronous: the Proxy waits for a reply and rethrows any exception that the reply reports.
 */
package com.android.internal.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeyguardStateCallbackEx extends IInterface {

    public static abstract class Stub extends Binder implements IKeyguardStateCallbackEx {
        private static final String DESCRIPTOR = "com.android.internal.policy.IKeyguardStateCallbackEx";
        static final int TRANSACTION_onDeviceLockedWithSecure = 1;

        private static class Proxy implements IKeyguardStateCallbackEx {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends secure as int 1 or 0 with flags 0, so the caller blocks until the remote side
             * returns. readException rethrows an exception written into the reply, and both
             * parcels are recycled in finally.
             */
            public void onDeviceLockedWithSecure(boolean secure) throws RemoteException {
                int i = 0;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (secure) {
                        i = 1;
                    }
                    _data.writeInt(i);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when in-process. Otherwise it wraps
         * the binder in a Proxy.
         */
        public static IKeyguardStateCallbackEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IKeyguardStateCallbackEx)) {
                return new Proxy(obj);
            }
            return (IKeyguardStateCallbackEx) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * After a normal return, writeNoException gives the Proxy's readException a status to
         * read.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onDeviceLockedWithSecure /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    onDeviceLockedWithSecure(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // Descriptor query: answers with DESCRIPTOR.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onDeviceLockedWithSecure(boolean isSecure) throws RemoteException;
}

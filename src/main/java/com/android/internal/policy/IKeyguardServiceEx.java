/*
 * Binder interface whose Stub serves calls and whose Proxy makes them. It carries four one-way
 * calls: removing a state callback, adding or removing an extended state callback, and passing an
 * unlock-disabled flag with a caller string. The Proxy writes the descriptor token and the
 * arguments into a Parcel and transacts with codes 1 to 4. Stub.onTransact checks the token, reads
 * the same arguments in the same order and calls the matching abstract method, so both sides must
 * keep codes and argument order in step.
 */
package com.android.internal.policy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IKeyguardServiceEx extends IInterface {

    /**
     * Service-side base class. Subclasses implement the four methods, and the constructor
     * registers this object under DESCRIPTOR so that asInterface in the same process returns it
     * directly.
     */
    public static abstract class Stub extends Binder implements IKeyguardServiceEx {
        private static final String DESCRIPTOR = "com.android.internal.policy.IKeyguardServiceEx";
        /**
         * The Proxy methods pass the same numbers as literals, so changing a value here alone
         * would break the match.
         */
        static final int TRANSACTION_addStateMonitorCallbackEx = 2;
        static final int TRANSACTION_doKeyguardUnlockDisabled = 4;
        static final int TRANSACTION_removeStateMonitorCallback = 1;
        static final int TRANSACTION_removeStateMonitorCallbackEx = 3;

        private static class Proxy implements IKeyguardServiceEx {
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

            public void removeStateMonitorCallback(IKeyguardStateCallback callback) throws RemoteException {
                // A null callback is sent as a null binder. Flag 1 (IBinder.FLAG_ONEWAY) with no
                // reply parcel makes the call return without waiting, so remote failures are not
                // reported back.
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(1, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void addStateMonitorCallbackEx(IKeyguardStateCallbackEx callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            public void removeStateMonitorCallbackEx(IKeyguardStateCallbackEx callback) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (callback != null) {
                        iBinder = callback.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    this.mRemote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * The boolean travels as int 1 or 0 and is read back on the Stub side as nonzero
             * meaning true. who is written after it and must be read in that order.
             */
            public void doKeyguardUnlockDisabled(boolean on, String who) throws RemoteException {
                int i = 1;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!on) {
                        i = 0;
                    }
                    _data.writeInt(i);
                    _data.writeString(who);
                    this.mRemote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when it lives in this process.
         * Otherwise it wraps the binder in a Proxy.
         */
        public static IKeyguardServiceEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IKeyguardServiceEx)) {
                return new Proxy(obj);
            }
            return (IKeyguardServiceEx) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case enforces the interface token before reading arguments, so a parcel with a
         * different descriptor is rejected. Codes 1 to 4 write no reply, which matches the one-way
         * Proxy calls.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_removeStateMonitorCallback /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    removeStateMonitorCallback(com.android.internal.policy.IKeyguardStateCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_addStateMonitorCallbackEx /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    addStateMonitorCallbackEx(com.android.internal.policy.IKeyguardStateCallbackEx.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_removeStateMonitorCallbackEx /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    removeStateMonitorCallbackEx(com.android.internal.policy.IKeyguardStateCallbackEx.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_doKeyguardUnlockDisabled /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    doKeyguardUnlockDisabled(data.readInt() != 0, data.readString());
                    return true;
                // Descriptor query: answers with DESCRIPTOR in the reply.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void addStateMonitorCallbackEx(IKeyguardStateCallbackEx callback) throws RemoteException;

    void doKeyguardUnlockDisabled(boolean disableUnlock, String packageName) throws RemoteException;

    void removeStateMonitorCallback(IKeyguardStateCallback callback) throws RemoteException;

    void removeStateMonitorCallbackEx(IKeyguardStateCallbackEx callback) throws RemoteException;
}

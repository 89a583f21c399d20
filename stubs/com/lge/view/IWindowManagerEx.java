/*
 * Stand-in for LG's window manager binder interface com.lge.view.IWindowManagerEx (not served by
 * any registry): the split-window focus call this project makes.
 */
package com.lge.view;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IWindowManagerEx extends IInterface {
    /** A window of the split screen took (true) or lost (false) the focus. */
    void sendSplitWindowFocusChanged(IBinder token, boolean focused) throws RemoteException;

    abstract class Stub extends Binder implements IWindowManagerEx {
        private static final String DESCRIPTOR = "com.lge.view.IWindowManagerEx";
        static final int TRANSACTION_sendSplitWindowFocusChanged = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWindowManagerEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IWindowManagerEx) {
                return (IWindowManagerEx) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_sendSplitWindowFocusChanged) {
                data.enforceInterface(DESCRIPTOR);
                sendSplitWindowFocusChanged(data.readStrongBinder(), data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IWindowManagerEx {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendSplitWindowFocusChanged(IBinder token, boolean focused) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(token);
                    data.writeInt(focused ? 1 : 0);
                    mRemote.transact(TRANSACTION_sendSplitWindowFocusChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

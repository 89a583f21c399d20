/*
 * Defines a binder callback interface for EPDG state events, with both ends of the transport. Stub
 * is the receiving end: it decodes each incoming transaction and calls the matching method on the
 * local object. Proxy is the sending end: it writes the interface token and the arguments into a
 * parcel and sends them as a one-way transaction. One-way means the sender does not wait, gets no
 * reply and sees no exception raised by the receiver. Both ends must agree on the descriptor, the
 * transaction codes and the order and encoding of the arguments.
 */
package android.net;

public interface IePDGStateListener extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IePDGStateListener {
        /**
         * The proxy writes this string as the interface token, and each receiving case checks it
         * with enforceInterface, which rejects a parcel that carries another token.
         */
        private static final String DESCRIPTOR = "android.net.IePDGStateListener";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return the object
            // itself, so a caller in the same process gets it directly without a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IePDGStateListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns the local object when the binder lives in this process; otherwise it returns
            // null and the binder is wrapped in a Proxy.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IePDGStateListener))) {
                return ((IePDGStateListener)iin);
            }
            return new Proxy(obj);
        }

        @Override public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads its arguments in the order the matching proxy method wrote them. No case
         * writes a reply, because every call arrives as one-way.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the standard request for the interface descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onPDPStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int[] _arg0;
                    // An array written with writeIntArray, including a null one, is rebuilt here
                    // with the same length and contents.
                    _arg0 = data.createIntArray();
                    this.onPDPStateChanged(_arg0);
                    return true;
                }

                case TRANSACTION_onWiFiStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value
                    // reads as true.
                    _arg0 = (0 != data.readInt());
                    this.onWiFiStatusChanged(_arg0);
                    return true;
                }

                case TRANSACTION_onErrorStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onErrorStatusChanged(_arg0);
                    return true;
                }

                case TRANSACTION_onConnectionParamStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String[] _arg0;
                    // String arrays use the same length-prefixed form that writeStringArray
                    // produces.
                    _arg0 = data.createStringArray();
                    this.onConnectionParamStatus(_arg0);
                    return true;
                }

                case TRANSACTION_onCBSErrorStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onCBSErrorStatusChanged(_arg0);
                    return true;
                }

                case TRANSACTION_onePDGBlockStatusChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    this.onePDGBlockStatusChanged(_arg0);
                    return true;
                }
            }
            // Codes not listed fall through to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Holds the remote binder and turns each interface call into a parcel sent over it.
         */
        private static class Proxy implements IePDGStateListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override public void onPDPStateChanged(int[] serviceState) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeIntArray(serviceState);
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver, so no
                    // reply parcel is passed and any failure inside the receiver never reaches the
                    // sender.
                    mRemote.transact(Stub.TRANSACTION_onPDPStateChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }
            @Override public void onWiFiStatusChanged(boolean mWF) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encodes true as 1 and false as 0, matching the nonzero check on the
                    // receiving side.
                    _data.writeInt(((mWF) ? (1) : (0)));
                    mRemote.transact(Stub.TRANSACTION_onWiFiStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            @Override public void onErrorStatusChanged(int reason) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onErrorStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
            @Override public void onConnectionParamStatus(String[] ConParam) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringArray(ConParam);
                    mRemote.transact(Stub.TRANSACTION_onConnectionParamStatus, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void onCBSErrorStatusChanged(int reason) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(reason);
                    mRemote.transact(Stub.TRANSACTION_onCBSErrorStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override public void onePDGBlockStatusChanged(int status) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    mRemote.transact(Stub.TRANSACTION_onePDGBlockStatusChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, and both ends must number them in the
         * same order. Renumbering breaks any peer built with the old order, because its calls
         * would be sent to different methods.
         */
        static final int TRANSACTION_onPDPStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onWiFiStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onErrorStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onConnectionParamStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onCBSErrorStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onePDGBlockStatusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    }
    /**
     * Every method is delivered asynchronously, so implementations run on the receiver's binder
     * thread, and the caller cannot get a result from them.
     */
    public void onPDPStateChanged(int[] state) throws android.os.RemoteException;
    public void onWiFiStatusChanged(boolean mWF) throws android.os.RemoteException;
    public void onErrorStatusChanged(int reason) throws android.os.RemoteException;
    public void onConnectionParamStatus(String[] ConParam) throws android.os.RemoteException;
    public void onCBSErrorStatusChanged(int reason) throws android.os.RemoteException;
    public void onePDGBlockStatusChanged(int reason) throws android.os.RemoteException;
}

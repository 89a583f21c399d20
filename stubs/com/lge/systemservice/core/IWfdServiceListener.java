/*
 * Stand-in for LG's interface com.lge.systemservice.core.IWfdServiceListener (not served by any
 * registry): a listener of LG's Wi-Fi Display service for peer discovery and connection, carried
 * as a binder. Its callbacks are LG's and unknown here, so it has none.
 */
package com.lge.systemservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IWfdServiceListener extends IInterface {

    abstract class Stub extends Binder implements IWfdServiceListener {
        private static final String DESCRIPTOR = "com.lge.systemservice.core.IWfdServiceListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWfdServiceListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWfdServiceListener) {
                return (IWfdServiceListener) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

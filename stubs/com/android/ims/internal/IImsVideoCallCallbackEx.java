/*
 * Stand-in for LG's IMS interface com.android.ims.internal.IImsVideoCallCallbackEx (not served by
 * any registry): only what IImsVideoCallProviderEx uses, the binder of a callback and its
 * asInterface.
 */
package com.android.ims.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IImsVideoCallCallbackEx extends IInterface {

    abstract class Stub extends Binder implements IImsVideoCallCallbackEx {
        private static final String DESCRIPTOR = "com.android.ims.internal.IImsVideoCallCallbackEx";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IImsVideoCallCallbackEx asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IImsVideoCallCallbackEx) {
                return (IImsVideoCallCallbackEx) local;
            }
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

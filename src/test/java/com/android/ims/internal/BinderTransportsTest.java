package com.android.ims.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.IePDGStateListener;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.android.ims.LGImsDialogState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderTransportsTest {

    /** A binder of another process's stub: asInterface on it gives the marshalling Proxy. */
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void callsCrossTheBinderWithTheirArguments() throws Exception {
        final List<Object> calls = new ArrayList<>();
        IImsVideoCallProviderEx.Stub ims = new IImsVideoCallProviderEx.Stub() {
            @Override public void setCallbackEx(IImsVideoCallCallbackEx callback) { calls.add(callback.asBinder()); }
            @Override public void stopAudio() {}
            @Override public void captureVideo(String name, int location) { calls.add(name + " " + location); }
            @Override public void setMultitaskingState(int state) {}
            @Override public void startBackground() {}
            @Override public void stopBackground() {}
            @Override public void setAlternativeImage(String path) {}
            @Override public void clearAlternativeImage() {}
            @Override public void setCameraBrightness(int brightness) {}
            @Override public void setCameraOnOff(int onoff) {}
            @Override public void swapDisplay() {}
            @Override public void updateDisplay(int localSurface) {}
            @Override public void setDisplaySize(int surface, int size) { calls.add("size " + surface + " " + size); }
            @Override public void setDisplayOrientation(int surface, int orientation) {}
        };
        IImsVideoCallProviderEx provider = IImsVideoCallProviderEx.Stub.asInterface(remote(ims));
        IImsVideoCallCallbackEx.Stub callback = new IImsVideoCallCallbackEx.Stub() {};
        provider.setCallbackEx(callback);
        provider.captureVideo("/sdcard/clip.mp4", 1);
        provider.setDisplaySize(0, 1);
        assertSame(callback, calls.get(0));
        assertEquals("/sdcard/clip.mp4 1", calls.get(1));
        assertEquals("size 0 1", calls.get(2));

        calls.clear();
        IImsRegistrationListenerEx listener = IImsRegistrationListenerEx.Stub.asInterface(remote(
                new IImsRegistrationListenerEx.Stub() {
                    @Override public void imsDialogStateChanged(LGImsDialogState state) { calls.add(state); }
                }));
        listener.imsDialogStateChanged(new LGImsDialogState());
        listener.imsDialogStateChanged(null);
        assertNotNull(calls.get(0));
        assertNull(calls.get(1));

        calls.clear();
        IePDGStateListener epdg = IePDGStateListener.Stub.asInterface(remote(new IePDGStateListener.Stub() {
            @Override public void onPDPStateChanged(int[] state) { calls.add(state); }
            @Override public void onWiFiStatusChanged(boolean wifi) { calls.add(wifi); }
            @Override public void onErrorStatusChanged(int reason) {}
            @Override public void onConnectionParamStatus(String[] params) { calls.add(params); }
            @Override public void onCBSErrorStatusChanged(int reason) {}
            @Override public void onePDGBlockStatusChanged(int status) { calls.add(status); }
        }));
        epdg.onPDPStateChanged(new int[] {1, 0});
        epdg.onWiFiStatusChanged(true);
        epdg.onConnectionParamStatus(null);
        epdg.onePDGBlockStatusChanged(2);
        assertArrayEquals(new int[] {1, 0}, (int[]) calls.get(0));
        assertEquals(true, calls.get(1));
        assertNull(calls.get(2));
        assertEquals(2, calls.get(3));
    }
}

/*
 * Checks that several AIDL interfaces carry calls and answers across a binder. remote wraps each
 * service stub in a second Binder that forwards its transactions, so asInterface returns the
 * marshalling proxy instead of the stub, and every argument and result goes through a Parcel. Each
 * fake service records what it receives. The assertions compare those records with what the caller
 * sent: strings, ints, arrays, parcelables, nulls, booleans and listener binders.
 */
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
import com.lge.systemservice.core.IWfdManager;
import com.lge.systemservice.core.IWfdMediaCmdListener;
import com.lge.systemservice.core.IWfdServiceListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BinderTransportsTest {

    /** A binder of another process's stub: asInterface on it gives the marshalling Proxy. */
    private static IBinder remote(final Binder stub) {
        // The outer binder never has an interface attached, so queryLocalInterface on it finds
        // nothing; onTransact hands the raw transaction to the stub, which unmarshals it and
        // writes any reply.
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
        // Only the callback's binder, the capture arguments and the display size are recorded; the
        // other methods do nothing.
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
        // The three calls are made in order, so their records sit at list positions 0, 1 and 2.
        provider.setCallbackEx(callback);
        provider.captureVideo("/sdcard/clip.mp4", 1);
        provider.setDisplaySize(0, 1);
        // The callback stub crosses as a binder and, in the same process, arrives as the same
        // object, so assertSame holds.
        assertSame(callback, calls.get(0));
        assertEquals("/sdcard/clip.mp4 1", calls.get(1));
        assertEquals("size 0 1", calls.get(2));

        // Clears the list so the records for each interface below start at index 0.
        calls.clear();
        IImsRegistrationListenerEx listener = IImsRegistrationListenerEx.Stub.asInterface(remote(
                new IImsRegistrationListenerEx.Stub() {
                    @Override public void imsDialogStateChanged(LGImsDialogState state) { calls.add(state); }
                }));
        // A dialog state arrives as a non-null object, and null arrives as null.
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
        // The int array arrives with the same contents, the boolean as true, the null String array
        // as null and the int as a boxed 2, at indices 0 to 3.
        epdg.onPDPStateChanged(new int[] {1, 0});
        epdg.onWiFiStatusChanged(true);
        epdg.onConnectionParamStatus(null);
        epdg.onePDGBlockStatusChanged(2);
        assertArrayEquals(new int[] {1, 0}, (int[]) calls.get(0));
        assertEquals(true, calls.get(1));
        assertNull(calls.get(2));
        assertEquals(2, calls.get(3));
    }

    @Test
    public void wifiDisplayCallsCrossTheBinderWithTheirAnswers() throws Exception {
        final List<Object> calls = new ArrayList<>();
        // Only requestConnect, registerWfdMediaController and cancelP2pConnect record anything;
        // the others give fixed answers or echo their argument.
        IWfdManager wfd = IWfdManager.Stub.asInterface(remote(new IWfdManager.Stub() {
            @Override public void cancelP2pConnect(IWfdServiceListener listener) { calls.add(listener); }
            @Override public boolean cancelWifiDisplayConnect() { return false; }
            @Override public boolean checkIfInSavedList(String addr) { return "02:00:00:00:00:01".equals(addr); }
            @Override public void discoverWfdPeers(IWfdServiceListener listener) {}
            @Override public int getRtspState() { return 0; }
            @Override public int getWfdMode() { return 0; }
            @Override public int getWfdState() { return 3; }
            @Override public void informConnectionRequstedUdn(String reqUdn) {}
            @Override public boolean registerWfdMediaController(IWfdMediaCmdListener listener) { calls.add(listener.asBinder()); return true; }
            @Override public void releaseWfdMediaController() {}
            @Override public void requestConnect(String peerAddr, int wpsMethod, IWfdServiceListener listener) {
                calls.add(peerAddr + " " + wpsMethod);
                calls.add(listener.asBinder());
            }
            @Override public boolean setTransportType(int transportType) { return false; }
            @Override public void setUiStateOff(int id) {}
            @Override public int setUiStateOn() { return 0; }
            @Override public boolean setWfdSinkEnabled(boolean enabled) { return false; }
            @Override public boolean setWifiDisplayEnabled(boolean enabled) { return enabled; }
            @Override public boolean setWifiDisplayEnabledWithPopUp(boolean enabled) { return false; }
        }));
        // Return values cross back too: setWifiDisplayEnabled echoes true, getWfdState answers 3
        // and checkIfInSavedList matches the given address.
        assertEquals(true, wfd.setWifiDisplayEnabled(true));
        assertEquals(3, wfd.getWfdState());
        assertEquals(true, wfd.checkIfInSavedList("02:00:00:00:00:01"));
        IWfdServiceListener.Stub listener = new IWfdServiceListener.Stub() {};
        // requestConnect records two entries: the address and method as one string, then the
        // listener's binder, which is the same stub object.
        wfd.requestConnect("02:00:00:00:00:01", 0, listener);
        IWfdMediaCmdListener.Stub media = new IWfdMediaCmdListener.Stub() {};
        assertEquals(true, wfd.registerWfdMediaController(media));
        // A null listener crosses as null and is recorded at index 3, after the media listener's
        // binder at index 2.
        wfd.cancelP2pConnect(null);
        assertEquals("02:00:00:00:00:01 0", calls.get(0));
        assertSame(listener, calls.get(1));
        assertSame(media, calls.get(2));
        assertNull(calls.get(3));
    }
}

package android.net.wifi.p2p;

import android.os.Parcel;

/**
 * A Wi-Fi P2p device with the peer's IP address as the supplicant reports it.
 */
public class WifiP2pDeviceEx extends WifiP2pDevice {
    /** @hide */
    public String mIpAddr;

    /** @hide */
    public WifiP2pDeviceEx() {
        super();
    }

    /** @hide */
    public WifiP2pDeviceEx(WifiP2pDevice source) {
        super(source);
    }

    /** @hide */
    public WifiP2pDeviceEx(WifiP2pDeviceEx source) {
        super(source);
        if (source != null) {
            mIpAddr = source.mIpAddr;
        }
    }

    /** @hide */
    public WifiP2pDeviceEx(String string) throws IllegalArgumentException {
        super(string);
    }

    /** @hide */
    public void update(WifiP2pDeviceEx device) {
        super.update(device);
        mIpAddr = device.mIpAddr;
    }

    /** The framework's fields, then the IP address. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mIpAddr);
    }
}

/*
 * Adds an out-of-band type and optional LGP2P service info to a WifiP2pDeviceEx. The constructors
 * copy a framework device, which sets DIRECT unless a type is given, or copy another LGP2pDevice
 * with its own service info. The string constructor also parses LGP2P event lines into service
 * info. getWifiP2pDeviceEx gives a plain base copy, which update uses to refresh the base fields.
 * writeToParcel and CREATOR must keep the same order of base fields, OOB type, an int presence
 * flag and service info.
 */
package com.lge.wifi.p2p;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceEx;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class representing a Wi-Fi P2p device.
 *
 * {@see WifiP2pManager}
 */
public class LGP2pDevice extends WifiP2pDeviceEx implements Parcelable {

    private static final String TAG = "LGP2pDevice";

    /** @hide */
    public LGP2pOobType mOobType = LGP2pOobType.UNKNOWN;

    /** @hide */
    public LGP2pServiceInfo mServiceInfo = null;

    /** @hide */
    public LGP2pDevice() {
        // Leaves mOobType UNKNOWN and mServiceInfo null.
        super();
    }

    /** @hide */
    public LGP2pDevice(WifiP2pDevice source) {
        super(source);
        mOobType = LGP2pOobType.DIRECT;
    }

    /** @hide */
    public LGP2pDevice(WifiP2pDevice source, LGP2pOobType sourceOobType) {
        super(source);
        mOobType = sourceOobType;
    }

    /** @hide */
    public LGP2pDevice(WifiP2pDeviceEx source) {
        super(source);
        mOobType = LGP2pOobType.DIRECT;
    }

    /** @hide */
    public LGP2pDevice(WifiP2pDeviceEx source, LGP2pOobType sourceOobType) {
        super(source);
        mOobType = sourceOobType;
    }

    /** @hide */
    public LGP2pDevice(LGP2pDevice source) {
        super(source);
        // Takes the source's OOB type and a separate copy of its service info; a null source keeps
        // the defaults.
        copyLGP2pDeviceInfo(source);
    }

    /** @hide */
    public LGP2pDevice(LGP2pDevice source, LGP2pOobType sourceOobType) {
        super(source);
        copyLGP2pDeviceInfo(source);
        mOobType = sourceOobType;
    }

    /** @hide */
    public LGP2pDevice(String string) throws IllegalArgumentException {
        super(string);

        // Splits on single spaces or newlines, so "a b\nc" gives three tokens.
        String[] tokens = string.split("[ \n]");

        // Lines of up to four tokens are parsed only by the base constructor and keep UNKNOWN and
        // null service info.
        switch (tokens.length) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                // Only LGP2P device-found and provision-request events get service info; a
                // five-token line of any other kind falls through unchanged.
                if ((!tokens[0].startsWith("LGP2P-DEVICE-FOUND"))
                    && (!tokens[0].startsWith("LGP2P-PROV-DISC-REQ"))) {
                    break;
                }
                status = 3;
                mOobType = LGP2pOobType.DIRECT;
                mServiceInfo = new LGP2pServiceInfo();
                // Token 0 is the event name; every later token is offered to parseLGP2pInfo, which
                // ignores names it doesn't know.
                for (int i = 1; i < tokens.length; ++i) {
                    parseLGP2pInfo(tokens[i]);
                }
                break;
        }
    }

    /**
     * The value is everything after the first "=": "lgp2p_serv_name=Printer" sets the name to
     * "Printer". A token with no "=" keeps the whole token, because indexOf gives -1 and -1+1 is
     * 0. A repeated name overwrites the earlier value.
     */
    private void parseLGP2pInfo(String token) {
        if (token.startsWith("lgp2p_serv_name")) {
            mServiceInfo.mServiceName = token.substring((token.indexOf("=")+1));
        } else if (token.startsWith("service_info")) {
            mServiceInfo.mServiceInfo = token.substring((token.indexOf("=")+1));
        }
    }

    private void copyLGP2pDeviceInfo(LGP2pDevice source) {
        if (source != null) {
            mOobType = source.mOobType;
            if (source.mServiceInfo != null) {
                mServiceInfo = new LGP2pServiceInfo(source.mServiceInfo);
            }
        }
    }

    /** @hide */
    public void update(LGP2pDevice device) {
        // The base fields go through a fresh copy, but the other device's service info object is
        // shared, not copied.
        super.update(device.getWifiP2pDeviceEx());
        mOobType = device.mOobType;
        mServiceInfo = device.mServiceInfo;
    }

    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();

        sbuf.append(super.toString());
        sbuf.append("\n OobType: ").append(mOobType.toString());
        if (mServiceInfo != null) {
            sbuf.append("\n ServiceInfo");
            sbuf.append("\n ").append(mServiceInfo.toString());
        }

        return sbuf.toString();
    }

    /** @hide */
    public WifiP2pDeviceEx getWifiP2pDeviceEx() {
        // wfdInfo is copied into a new WifiP2pWfdInfo; the other fields are assigned directly.
        WifiP2pDeviceEx dst = new WifiP2pDeviceEx();
        if (dst != null) {
            dst.deviceName = deviceName;
            dst.deviceAddress = deviceAddress;
            dst.primaryDeviceType = primaryDeviceType;
            dst.secondaryDeviceType = secondaryDeviceType;
            dst.wpsConfigMethodsSupported = wpsConfigMethodsSupported;
            dst.deviceCapability = deviceCapability;
            dst.groupCapability = groupCapability;
            dst.status = status;
            dst.wfdInfo = new WifiP2pWfdInfo(wfdInfo);
            dst.mIpAddr = mIpAddr;    
        } else {
            dst = null;
        }
        return dst;
    }

    /** Implement the Parcelable interface */
    public int describeContents() {
        return 0;
    }

    /** Implement the Parcelable interface */
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads in this same order, so a change here must be matched there.
        super.writeToParcel(dest, flags);
        mOobType.writeToParcel(dest, flags);
        if (mServiceInfo != null) {
            dest.writeInt(1);
            mServiceInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /** Implement the Parcelable interface */
    public static final Creator<LGP2pDevice> CREATOR = new Creator<LGP2pDevice>() {
            public LGP2pDevice createFromParcel(Parcel in) {
                // The framework's fields come first, as WifiP2pDevice writes them, then the IP
                // address, the OOB type and the service info flag.
                LGP2pDevice device = new LGP2pDevice(WifiP2pDevice.CREATOR.createFromParcel(in),
                        LGP2pOobType.UNKNOWN);
                device.mIpAddr = in.readString();
                device.mOobType = LGP2pOobType.CREATOR.createFromParcel(in);
                // Read with readInt to match writeInt; any value other than 1 leaves the service
                // info null.
                if (in.readInt() == 1) {
                    device.mServiceInfo = LGP2pServiceInfo.CREATOR.createFromParcel(in);
                }
                return device;
            }

            public LGP2pDevice[] newArray(int size) {
                return new LGP2pDevice[size];
            }
        };
}

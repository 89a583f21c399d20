package com.lge.wifi.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The IP information of a Wi-Fi Direct connection: this device's address in the group.
 */
public class LGP2pIpInfo implements Parcelable {
    private InetAddress mMyAddress;

    /** @hide */
    public LGP2pIpInfo() {
    }

    /** A null source gives empty IP information. @hide */
    public LGP2pIpInfo(LGP2pIpInfo source) {
        if (source != null) {
            mMyAddress = source.mMyAddress;
        }
    }

    /** @hide */
    public void setMyAddress(InetAddress address) {
        mMyAddress = address;
    }

    @Override
    public String toString() {
        return "MyAddress: " + (mMyAddress != null ? mMyAddress.getHostAddress() : null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mMyAddress != null ? mMyAddress.getAddress() : null);
    }

    public static final Creator<LGP2pIpInfo> CREATOR = new Creator<LGP2pIpInfo>() {
        public LGP2pIpInfo createFromParcel(Parcel in) {
            LGP2pIpInfo info = new LGP2pIpInfo();
            byte[] address = in.createByteArray();
            if (address != null) {
                try {
                    info.mMyAddress = InetAddress.getByAddress(address);
                } catch (UnknownHostException e) {
                    // a written address always has a valid length
                }
            }
            return info;
        }

        public LGP2pIpInfo[] newArray(int size) {
            return new LGP2pIpInfo[size];
        }
    };
}

/*
 * Carries one advertised LG service between processes as a Parcelable. writeToParcel and the
 * CREATOR must agree on the field order, which is name first and then info. Either field may be
 * null.
 */
package com.lge.wifi.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The LG service a peer advertises: its name (lgp2p_serv_name) and information (service_info).
 */
public class LGP2pServiceInfo implements Parcelable {
    /** @hide */
    public String mServiceName;

    /** @hide */
    public String mServiceInfo;

    /** @hide */
    public LGP2pServiceInfo() {
    }

    /** @hide */
    public LGP2pServiceInfo(LGP2pServiceInfo source) {
        // The source must not be null. The Strings are shared, which is harmless because Strings
        // are immutable.
        mServiceName = source.mServiceName;
        mServiceInfo = source.mServiceInfo;
    }

    @Override
    public String toString() {
        // Unset fields print as "null".
        return "ServiceName: " + mServiceName + " ServiceInfo: " + mServiceInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in createFromParcel. Parcel's writeString keeps a null,
        // so a null name comes back as null.
        dest.writeString(mServiceName);
        dest.writeString(mServiceInfo);
    }

    public static final Creator<LGP2pServiceInfo> CREATOR = new Creator<LGP2pServiceInfo>() {
        public LGP2pServiceInfo createFromParcel(Parcel in) {
            // Reads in the same order they were written: name, then info.
            LGP2pServiceInfo info = new LGP2pServiceInfo();
            info.mServiceName = in.readString();
            info.mServiceInfo = in.readString();
            return info;
        }

        public LGP2pServiceInfo[] newArray(int size) {
            return new LGP2pServiceInfo[size];
        }
    };
}

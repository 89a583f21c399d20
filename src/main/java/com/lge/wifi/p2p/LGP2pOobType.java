package com.lge.wifi.p2p;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a peer was discovered: UNKNOWN, or DIRECT for Wi-Fi Direct discovery. An enum, so a type read
 * back from a Parcel is the same instance and compares with ==.
 */
public enum LGP2pOobType implements Parcelable {
    UNKNOWN,
    DIRECT;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<LGP2pOobType> CREATOR = new Creator<LGP2pOobType>() {
        public LGP2pOobType createFromParcel(Parcel in) {
            return LGP2pOobType.valueOf(in.readString());
        }

        public LGP2pOobType[] newArray(int size) {
            return new LGP2pOobType[size];
        }
    };
}

/*
 * Stand-in for LG's com.lge.wifi.impl.WifiExtInfo (not served by any registry): the extended
 * information of a Wi-Fi connection, sent as a broadcast extra. Its fields are LG's and unknown
 * here, so it carries none.
 */
package com.lge.wifi.impl;

import android.os.Parcel;
import android.os.Parcelable;

public class WifiExtInfo implements Parcelable {

    public static final Creator<WifiExtInfo> CREATOR = new Creator<WifiExtInfo>() {
        @Override
        public WifiExtInfo createFromParcel(Parcel in) {
            return new WifiExtInfo();
        }

        @Override
        public WifiExtInfo[] newArray(int size) {
            return new WifiExtInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}

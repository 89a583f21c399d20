package com.lge.wifi.p2p;

import android.net.NetworkUtils;
import android.net.wifi.p2p.WifiP2pGroup;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class representing details of connection to a WIFI Direct network of
 * WIFI P2P framework.
 */
public class LGP2pConnectionInfo implements Parcelable {

    /** @hide */
    private boolean mGroupFormed;

    /** @hide */
    private WifiP2pGroup mWifiP2pGroup;

    /** @hide */
    private LGP2pIpInfo mLGP2pIpInfo;

    /**
     * Creates a {@code LGP2pConnectionInfo} object
     *
     * @hide
     */
    public LGP2pConnectionInfo() {
        // Group and IP info stay null here; toString and writeToParcel both allow that.
        mGroupFormed = false;
    }

    /**
     * Creates a {@code LGP2pConnectionInfo} object from an event string
     * and populate it with information from the event. An event string
     * is of the form:
     *     P2P-GROUP-STARTED
     *     P2P-GROUP-STARTED 02:00:00:00:00:01 p2p-wlan0-0 client ssid="DIRECT-LD"
     *     freq=2437 go_dev_addr=02:00:00:00:00:01 ip_addr=192.168.48.2
     *     mask=255.255.255.0 go_ip_addr=192.168.48.1
     * @param (eventString) Event string
     *        Event string from Supplicant
     * @hide
     */
    public LGP2pConnectionInfo(String eventString) {
        mLGP2pIpInfo = new LGP2pIpInfo();
        mWifiP2pGroup = new WifiP2pGroup(eventString);
        // Only a P2P-GROUP-STARTED event counts as a formed group; any other event string gives
        // false.
        if (eventString.startsWith("P2P-GROUP-STARTED")) {
            mGroupFormed = true;
        } else {
            mGroupFormed = false;
        }

        String[] tokens = eventString.split(" ");
        for (String token : tokens) {
            String[] nameValue = token.split("=");
            if (nameValue[0].equals("ip_addr")) {
                String ipAddress = nameValue[1];
                mLGP2pIpInfo.setMyAddress(
                        NetworkUtils.numericToInetAddress(ipAddress));
            }
        }
    }

    /**
     * Copy constructor
     *
     * @hide
     */
    public LGP2pConnectionInfo(LGP2pConnectionInfo source) {
        // A null source yields an unformed connection with null group and null IP info.
        if (source != null) {
            mGroupFormed = source.mGroupFormed;
            mWifiP2pGroup = new WifiP2pGroup(source.mWifiP2pGroup);
            mLGP2pIpInfo = new LGP2pIpInfo(source.mLGP2pIpInfo);
        } else {
            mGroupFormed = false;
        }
    }

    /**
     * Returns if the group has been formed
     *
     * @return true if the group has been formed
     */
    public boolean isGroupFormed() {
        return mGroupFormed;
    }

    /** @hide */
    public void setGroupFormed(boolean groupFormed) {
        mGroupFormed = groupFormed;
    }

    /**
     * Returns a {@code WifiP2pGroup} containing the group details.
     * @return WifiP2pGroup object.
     */
    public WifiP2pGroup getWifiP2pGroup() {
        return mWifiP2pGroup;
    }

    /** @hide */
    public void setWifiP2pGroup(WifiP2pGroup wifiP2pGroup) {
        mWifiP2pGroup = wifiP2pGroup;
    }

    /**
     * Returns the IP information of the group
     */
    public LGP2pIpInfo getLGP2pIpInfo() {
        return mLGP2pIpInfo;
    }

    /** @hide */
    public void setLGP2pIpInfo(LGP2pIpInfo lgP2pIpInfo) {
        mLGP2pIpInfo = lgP2pIpInfo;
    }

    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("mGroupFormed: ").append(mGroupFormed);
        if (mWifiP2pGroup != null) {
            sbuf.append("\n ").append(mWifiP2pGroup.toString());
        }
        if (mLGP2pIpInfo != null) {
            sbuf.append("\n ").append(mLGP2pIpInfo.toString());
        }
        return sbuf.toString();
    }

    /** Implement the Parcelable interface */
    public int describeContents() {
        return 0;
    }

    /** Implement the Parcelable interface */
    public static final Creator<LGP2pConnectionInfo> CREATOR =
        new Creator<LGP2pConnectionInfo>() {
            public LGP2pConnectionInfo createFromParcel(Parcel in) {
                LGP2pConnectionInfo connInfo = new LGP2pConnectionInfo();
                // Fields are read in the order writeToParcel writes them. Each nested object is
                // preceded by a presence byte, 1 for present and 0 for null.
                connInfo.mGroupFormed = in.readByte() == 1;

                if (in.readByte() == 1) {
                    connInfo.mWifiP2pGroup = WifiP2pGroup.CREATOR.createFromParcel(in);
                }

                if (in.readByte() == 1) {
                    connInfo.mLGP2pIpInfo = LGP2pIpInfo.CREATOR.createFromParcel(in);
                }

                return connInfo;
            }

            public LGP2pConnectionInfo[] newArray(int size) {
                return new LGP2pConnectionInfo[size];
            }
        };

    /** Implement the Parcelable interface */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mGroupFormed ? 1 : 0));

        if (mWifiP2pGroup != null) {
            dest.writeByte((byte) 1);
            mWifiP2pGroup.writeToParcel(dest, flags);
        } else {
            dest.writeByte((byte) 0);
        }

        if (mLGP2pIpInfo != null) {
            dest.writeByte((byte) 1);
            mLGP2pIpInfo.writeToParcel(dest, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }
}

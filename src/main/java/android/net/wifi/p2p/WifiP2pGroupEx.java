/*
 * Adds a static-IP flag to a Wi-Fi P2P group. The flag is set when a supplicant group event
 * carries an ip_addr field, or through the setter, and it is kept through copying, toString and
 * parceling. The parcel holds the parent's fields followed by one byte for the flag. CREATOR reads
 * the parent's fields back one by one itself, so its read order must match what the parent's
 * writeToParcel writes.
 */
package android.net.wifi.p2p;

import android.net.wifi.ParcelUtil;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class representing a Wi-Fi P2p group.
 */
public class WifiP2pGroupEx extends WifiP2pGroup implements Parcelable {
    /**
     * False unless an ip_addr token is parsed or the setter is called.
     */
    private boolean mUseStaticIp = false;

    /** @hide */
    public WifiP2pGroupEx() {
        super();
    }

    /** @hide */
    public WifiP2pGroupEx(WifiP2pGroupEx source) {
        super(source);
        if (source != null) {
            mUseStaticIp = source.mUseStaticIp;
        }
    }

    /**
     * Create a Group object from a supplicant string.
     */
    /** @hide */
    public WifiP2pGroupEx(String supplicantEvent) throws IllegalArgumentException {
        super(supplicantEvent);

        // Splits on single spaces, so two spaces in a row give an empty token, which cannot match.
        String[] tokens = supplicantEvent.split(" ");

        // Only events whose first token starts with P2P-GROUP are scanned. Any token whose name
        // before '=' is ip_addr sets the flag, whatever its value; a bare ip_addr token with no
        // '=' also matches, because split then returns the whole token.
        if (tokens[0].startsWith("P2P-GROUP")) {
            for (String str : tokens) {
                String[] nameValue = str.split("=");
                if (nameValue[0].equals("ip_addr")) {
                    mUseStaticIp =  true;
                }
            }

        }
    }

    /** @hide */
    public boolean getUseStaticIp() {
        return mUseStaticIp;
    }

    /** @hide */
    public void setUseStaticIp(boolean useStaticIp) {
        mUseStaticIp = useStaticIp;
    }

    /** @hide */
    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(super.toString());
        sbuf.append("\n UseStaticIp: ").append(mUseStaticIp);
        return sbuf.toString();
    }

    /** Implement the Parcelable interface */
    @Override
    public int describeContents() {
        return 0;
    }

    /** Implement the Parcelable interface */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag goes last, as a single byte, after every field the parent writes.
        dest.writeByte((byte) (mUseStaticIp ? 1 : 0));
    }

    /** Implement the Parcelable interface */
    public static final Creator<WifiP2pGroupEx> CREATOR =
        new Creator<WifiP2pGroupEx>() {
            @Override
            public WifiP2pGroupEx createFromParcel(Parcel in) {
                // Starts from an empty group and fills it through setters, in the same order the
                // fields were written.
                WifiP2pGroupEx group = new WifiP2pGroupEx();
                group.setNetworkName(in.readString());
                group.setOwner((WifiP2pDevice) in.readParcelable(null));
                group.setIsGroupOwner(in.readByte() == 1);
                // The client count comes first, followed by exactly that many device entries.
                int devNum = in.readInt();
                for (int i=0; i<devNum; i++) {
                    group.addClient((WifiP2pDevice)in.readParcelable(null));
                }
                group.setPassphrase(in.readString());
                group.setInterface(in.readString());
                group.setNetworkId(in.readInt());
                // Android 15 writes the frequency and the vendor data after the network id.
                group.setFrequency(in.readInt());
                group.setVendorData(ParcelUtil.readOuiKeyedDataList(in));
                // Reads the byte written last by writeToParcel; only the value 1 counts as true.
                group.setUseStaticIp(in.readByte() == 1);

                return group;
            }

            @Override
            public WifiP2pGroupEx[] newArray(int size) {
                return new WifiP2pGroupEx[size];
            }
        };
}

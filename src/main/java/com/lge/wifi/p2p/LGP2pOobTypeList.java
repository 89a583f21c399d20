/*
 * Holds an ordered list of OOB types with no duplicates, used as the per-address type set of a
 * device list. It is parcelled as a count followed by each type, and reading it back goes through
 * add.
 */
package com.lge.wifi.p2p;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LGP2pOobTypeList implements Parcelable {
    /**
     * Keeps insertion order; add is the only path that grows the list and it refuses a type
     * already present.
     */
    private List<LGP2pOobType> mOobTypeList = new ArrayList<LGP2pOobType>();

    public LGP2pOobTypeList() {
    }

    public LGP2pOobTypeList(LGP2pOobType oobType) {
        mOobTypeList.add(oobType);
    }

    public LGP2pOobTypeList(LGP2pOobTypeList typeList) {
        // Copies the elements into this object's own list; a null argument gives an empty list.
        if (typeList != null) mOobTypeList.addAll(typeList.getList());
    }

    public void clear() {
        mOobTypeList.clear();
    }

    public void add(LGP2pOobType oobType) {
        if (mOobTypeList.contains(oobType) == false) {
            mOobTypeList.add(oobType);
        }
    }

    public void remove(LGP2pOobType oobType) {
        if (mOobTypeList.contains(oobType) == true ) {
            // As add allows no duplicates, this removes the single match; an absent type is
            // ignored.
            mOobTypeList.remove(oobType);
        }
    }

    public boolean contains(LGP2pOobType oobType) {
        return mOobTypeList.contains(oobType);
    }

    public List<LGP2pOobType> getList() {
        // The subList over the full range is a view backed by this list, not a copy: changes made
        // through it reach this list, and adding or removing through this object while the view is
        // held makes later use of the view throw ConcurrentModificationException.
        return mOobTypeList.subList(0, mOobTypeList.size());
    }

    public int size() {
        return mOobTypeList.size();
    }

    @Override
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("mOobTypeList[").append(mOobTypeList.size()).append("]");
        if (mOobTypeList.size() > 0) {
            Iterator<LGP2pOobType> iter = mOobTypeList.iterator();
            while(iter.hasNext()) {
                sbuf.append("\n [").append(((LGP2pOobType)iter.next()).toString()).append("]");
            }
        }
        return sbuf.toString();
    }

    /** @hide */
    @Override
    public int describeContents() {
        return 0;
    }

    /** @hide */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOobTypeList.size());
        Iterator<LGP2pOobType> iter = mOobTypeList.iterator();
        while(iter.hasNext()) {
            dest.writeParcelable(iter.next(), flags);
        }
    }

    /** @hide */
    public static final Creator<LGP2pOobTypeList> CREATOR =
        new Creator<LGP2pOobTypeList>() {
            public LGP2pOobTypeList createFromParcel(Parcel in) {
                LGP2pOobTypeList devices = new LGP2pOobTypeList();
                int count = in.readInt();
                for (int i = 0; i < count; i++) {
                    // Goes through add, so duplicate types in the parcel collapse to one; the
                    // count must be read first to match writeToParcel.
                    devices.add((LGP2pOobType)in.readParcelable(null));
                }
                return devices;
            }

            public LGP2pOobTypeList[] newArray(int size) {
                return new LGP2pOobTypeList[size];
            }
        };
}

/*
 * Stand-in for LG's IMS class com.android.ims.LGImsDialogState (not served by any registry): the
 * state of an IMS dialog, carried through a Parcel. Its fields are LG's and unknown here, so it
 * carries none.
 */
package com.android.ims;

import android.os.Parcel;
import android.os.Parcelable;

public class LGImsDialogState implements Parcelable {

    public static final Creator<LGImsDialogState> CREATOR = new Creator<LGImsDialogState>() {
        @Override
        public LGImsDialogState createFromParcel(Parcel in) {
            return new LGImsDialogState();
        }

        @Override
        public LGImsDialogState[] newArray(int size) {
            return new LGImsDialogState[size];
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

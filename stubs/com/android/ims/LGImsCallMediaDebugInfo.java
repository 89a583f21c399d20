/*
 * Stand-in for LG's IMS class com.android.ims.LGImsCallMediaDebugInfo (not served by any
 * registry): the media debug information of an IMS call, carried through a Parcel. Its fields are
 * LG's and unknown here, so it carries none.
 */
package com.android.ims;

import android.os.Parcel;
import android.os.Parcelable;

public class LGImsCallMediaDebugInfo implements Parcelable {

    public static final Creator<LGImsCallMediaDebugInfo> CREATOR = new Creator<LGImsCallMediaDebugInfo>() {
        @Override
        public LGImsCallMediaDebugInfo createFromParcel(Parcel in) {
            return new LGImsCallMediaDebugInfo();
        }

        @Override
        public LGImsCallMediaDebugInfo[] newArray(int size) {
            return new LGImsCallMediaDebugInfo[size];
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

/*
 * Stand-in for LG's com.lge.telephony.LGNetworkMonitor (not served by any registry), the
 * "operator.dm" service of KR LGU builds: one monitor per process, on the context it was first
 * asked for.
 */
package com.lge.telephony;

import android.content.Context;

public class LGNetworkMonitor {
    private static LGNetworkMonitor sInstance;

    private final Context mContext;

    private LGNetworkMonitor(Context context) {
        mContext = context;
    }

    public static synchronized LGNetworkMonitor getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LGNetworkMonitor(context);
        }
        return sInstance;
    }
}

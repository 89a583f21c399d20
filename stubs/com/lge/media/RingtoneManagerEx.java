/*
 * Stand-in for LG's com.lge.media.RingtoneManagerEx (not served by any registry): the default
 * ringtones, handed on to Android's RingtoneManager.
 */
package com.lge.media;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

public class RingtoneManagerEx {

    public static Uri getActualDefaultRingtoneUri(Context context, int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }

    public static int getDefaultType(Uri defaultRingtoneUri) {
        return RingtoneManager.getDefaultType(defaultRingtoneUri);
    }
}

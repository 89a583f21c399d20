package com.lge.app.permission;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * What an app widget shows while its permissions are missing.
 */
public interface AppWidgetUiProvider extends GuideUiProvider {
    CharSequence getGuideMessageForAppWidget(Context context, String[] permissions);

    /** Views showing message; a tap fires pendingIntent. */
    RemoteViews getRemoteViews(Context context, String[] permissions, PendingIntent pendingIntent, CharSequence message);
}

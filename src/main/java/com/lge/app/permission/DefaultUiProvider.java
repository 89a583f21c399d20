/*
 * Supplies the default texts and views for a permission request: the app's label as the name, the
 * sorted permission group names as the reason, and an app widget screen whose button fires a given
 * PendingIntent. The app widget message, the widget title and the disabled features all come from
 * getAppName, so overriding that one method changes the name everywhere.
 */
package com.lge.app.permission;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.lge.internal.R;

import java.util.Set;
import java.util.TreeSet;

/**
 * The ui provider used when a caller gives none: the app's label, the permission group names as
 * the reason, and the no-permission screen's views for app widgets. Subclass it to change a text.
 */
public class DefaultUiProvider implements AppWidgetUiProvider {

    @Override
    public Class<? extends RequestPermissionsActivity> getRequestPermissionsActivity() {
        // The base request activity is used unless a subclass returns its own.
        return RequestPermissionsActivity.class;
    }

    @Override
    public CharSequence getAppName(Context context, String[] permissions) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager());
    }

    @Override
    public CharSequence getReasonForRequestingPermissions(Context context, String[] permissions) {
        // A TreeSet drops duplicates and sorts, so two permissions in one group give a single
        // entry, and the text does not depend on the order of the array; groups B and A give "A,
        // B", and an empty array gives an empty string.
        Set<String> groupNames = new TreeSet<String>();
        for (String p : permissions) {
            try {
                groupNames.add(String.valueOf(RequestPermissionsHelper.getPermissionGroupName(context, p)));
            } catch (IllegalArgumentException e) {
                // A permission whose group cannot be looked up is shown by its own name instead.
                groupNames.add(p);
            }
        }
        return TextUtils.join(", ", groupNames);
    }

    @Override
    public CharSequence getDisabledFeatures(Context context, String[] permissions) {
        // The app label stands in for the disabled features.
        return getAppName(context, permissions);
    }

    @Override
    public CharSequence getGuideMessageForAppWidget(Context context, String[] permissions) {
        // The reason_for_permission string takes two format arguments: the app label first, then
        // the joined group names.
        return context.getString(R.string.reason_for_permission, getAppName(context, permissions),
                getReasonForRequestingPermissions(context, permissions));
    }

    @Override
    public RemoteViews getRemoteViews(Context context, String[] permissions, PendingIntent pendingIntent,
            CharSequence message) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.activity_no_permission);
        views.setTextViewText(R.id.activity_no_permission_title, getAppName(context, permissions));
        views.setTextViewText(R.id.activity_no_permission_message, message);
        // The sub message is hidden, so the widget shows only the title, the message and the
        // button.
        views.setViewVisibility(R.id.activity_no_permission_sub_message, View.GONE);
        views.setTextViewText(R.id.activity_no_permission_button, context.getText(R.string.allow_access));
        views.setOnClickPendingIntent(R.id.activity_no_permission_button, pendingIntent);
        return views;
    }
}

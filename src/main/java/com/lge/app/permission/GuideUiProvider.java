package com.lge.app.permission;

import android.content.Context;

import java.io.Serializable;

/**
 * Texts and the request screen used while permissions are requested. It travels in intents and
 * bundles, so an implementation must be Serializable.
 *
 * @see DefaultUiProvider
 */
public interface GuideUiProvider extends Serializable {
    /** The activity that asks for the permissions. */
    Class<? extends RequestPermissionsActivity> getRequestPermissionsActivity();

    CharSequence getAppName(Context context, String[] permissions);

    /** Why the app needs the permissions, shown before asking. */
    CharSequence getReasonForRequestingPermissions(Context context, String[] permissions);

    /** What stops working without the permissions, shown when they can't be asked for again. */
    CharSequence getDisabledFeatures(Context context, String[] permissions);
}

package com.lge.friendsmanager.utils;

import android.content.Context;
import android.preference.PreferenceCategory;

/**
 * Customize PreferenceCategory
 */

public class CustomizePreferenceCategory extends PreferenceCategory {

    public CustomizePreferenceCategory(Context context) {
        super(context);
    }

    /**
     * PreferenceCategory normally reports itself as disabled; this override replaces that default.
     */
    @Override
    public boolean isEnabled() {
        // The category is always reported as enabled.
        return true;
    }

}

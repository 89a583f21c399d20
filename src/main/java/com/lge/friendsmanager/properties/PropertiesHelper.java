/*
 * Stores two boolean flags, already-run and BLE-notice-accepted, through BasePropertiesHelper;
 * both read false until set.
 */
package com.lge.friendsmanager.properties;

import android.content.Context;

/**
 * Helper class saving and loading the application's config data.
 */
public class PropertiesHelper extends BasePropertiesHelper {

    /**
     * Builds a new helper on every call; all instances share the same preferences file, so values
     * agree across them.
     */
    public static synchronized PropertiesHelper getInstance(Context context) {
        return new PropertiesHelper(context);
    }

    private Context mContext;

    private static final String ALREADY_RUN = "already_run";

    private static final String BLE_NOTICE_OK = "ble_notice_ok";

    private PropertiesHelper(Context context) {
        super(context);
        mContext = context;
    }

    public void setAlreadyRun() {
        put(ALREADY_RUN, true);
    }

    /**
     * Writes false explicitly rather than removing the key; reads give false either way.
     */
    public void initAlreadyRun() {
        put(ALREADY_RUN, false);
    }

    public boolean getAlreadyRun() {
        return get(ALREADY_RUN, false);
    }

    public void setBleNoticeOk(boolean isOk) {
        put(BLE_NOTICE_OK, isOk);
    }

    public boolean getBleNoticeOk() {
        return get(BLE_NOTICE_OK, false);
    }
}

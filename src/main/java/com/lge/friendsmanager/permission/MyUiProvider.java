/*
 * Supplies the permission-rationale text from a string resource, the same text whatever
 * permissions are requested, on top of DefaultUiProvider's behaviour.
 */
package com.lge.friendsmanager.permission;

import android.content.Context;

import com.lge.app.permission.DefaultUiProvider;
import com.lge.friendsmanager.R;

public class MyUiProvider extends DefaultUiProvider {
    @Override
    public CharSequence getReasonForRequestingPermissions(Context context, String[] permissions) {
        return context.getResources().getString(R.string.friendsmanager_runtime_permissions_info_text);
    }
}

/*
 * Stand-in for LG's framework class com.lge.resource.ResourceUtils (not served by any registry):
 * only the member this project calls.
 */
package com.lge.resource;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

public class ResourceUtils {

    /** Gives a shown dialog's message the body text style. */
    public static void setDialogMessageTextType(Context context, DialogInterface dialog) {
        if (dialog instanceof Dialog) {
            TextView message = (TextView) ((Dialog) dialog).findViewById(android.R.id.message);
            if (message != null) {
                message.setTextAppearance(android.R.style.TextAppearance_Material_Subhead);
            }
        }
    }
}

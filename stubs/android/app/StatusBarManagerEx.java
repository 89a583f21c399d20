/*
 * Stand-in for LG's android.app.StatusBarManagerEx (not served by any registry): the status bar
 * manager, with nothing added.
 */
package android.app;

import android.content.Context;

public class StatusBarManagerEx extends StatusBarManager {

    public StatusBarManagerEx(Context context) {
        super(context);
    }
}

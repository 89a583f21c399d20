/*
 * Stand-in for LG's interface com.lge.frameworks.IActivityTrigger (not served by any registry):
 * the trigger an app registers with LG's activity service, handed on as it is.
 */
package com.lge.frameworks;

import android.os.IInterface;

public interface IActivityTrigger extends IInterface {
}

/*
 * Stand-in for LG's framework resource class com.lge.internal.R.dimen (not served by any
 * registry), as the code imports it: its size ships in stubs/res.
 */
package com.lge.internal;

public final class R$dimen {
    public static final int action_bar_stacked_tab_expanded_max_width = com.lge.friendsmanager.R.dimen.action_bar_stacked_tab_expanded_max_width;
}
